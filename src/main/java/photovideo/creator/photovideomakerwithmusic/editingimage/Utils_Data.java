/*
 * Extra key for a picture path passed to and from the editor.
 */
package photovideo.creator.photovideomakerwithmusic.editingimage;

public class Utils_Data {
    public static final String editedImg = "editedImg";
}
