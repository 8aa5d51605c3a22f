/*
 * Keeps the app's working locations in static fields; init, called from MyApplication at start,
 * fills them and creates the videos folder.
 */
package photovideo.creator.photovideomakerwithmusic.FFmpegLib;

import android.content.Context;

import java.io.File;

public class FileUti {
    public static File APP_DIRECTORY;
    public static File VIDEO_DIRECTORY;
    public static File frameFile;

    public static void init(Context context) {
        APP_DIRECTORY = context.getFilesDir();
        VIDEO_DIRECTORY = new File(APP_DIRECTORY, "videos");
        VIDEO_DIRECTORY.mkdirs();
        frameFile = new File(APP_DIRECTORY, "frame.png");
    }

    public static void deleteFile(File file) {
        // A missing file only makes delete return false, and that result is ignored.
        file.delete();
    }
}
