/*
 * One selected picture: its file path and a count kept with it.
 */
package photovideo.creator.photovideomakerwithmusic.model;

public class Model_Image {
    public String imagePath;
    public int img_Count;

    public String getImagePath() {
        return imagePath;
    }
}
