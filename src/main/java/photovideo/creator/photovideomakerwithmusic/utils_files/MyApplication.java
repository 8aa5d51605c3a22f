/*
 * Application object that the screens and the service reach through getInstance; at start it sets
 * up FileUti, and it holds the shared picture selection and the current progress receiver. The
 * selection list is final and handed out as is, so all callers change the same list in place.
 */
package photovideo.creator.photovideomakerwithmusic.utils_files;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import photovideo.creator.photovideomakerwithmusic.FFmpegLib.FileUti;
import photovideo.creator.photovideomakerwithmusic.model.Model_Image;
import photovideo.creator.photovideomakerwithmusic.videoutils.OnProgressReceiver;

public class MyApplication extends Application {
    /**
     * Video size in pixels; every picture is cropped to it.
     */
    public static final int VIDEO_width = 320, VIDEO_height = 240;
    public static boolean isBreak;
    private static MyApplication instance;
    private final ArrayList<Model_Image> selectedImages = new ArrayList<>();
    private OnProgressReceiver onProgressReceiver;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance gives null until this line has run.
        instance = this;
        FileUti.init(this);
    }

    public ArrayList<Model_Image> getSelectedImages() {
        return selectedImages;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name; if no running service has that class, the result is false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
