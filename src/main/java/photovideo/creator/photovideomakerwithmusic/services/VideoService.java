/*
 * Builds the slideshow video on a background thread from a copy of the shared selection. Each
 * picture is center-cropped to the video size, gets the frame picture drawn over it when that file
 * exists, and is then encoded by JCodec as a run of equal frames. Progress goes to whatever
 * receiver MyApplication holds at each call, first for preparing and then for encoding, and the
 * finished path is reported last. The service stops itself afterwards, also after a failure.
 */
package photovideo.creator.photovideomakerwithmusic.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.IBinder;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import photovideo.creator.photovideomakerwithmusic.FFmpegLib.FileUti;
import photovideo.creator.photovideomakerwithmusic.model.Model_Image;
import photovideo.creator.photovideomakerwithmusic.utils_files.MyApplication;
import photovideo.creator.photovideomakerwithmusic.videoutils.OnProgressReceiver;
import photovideo.creator.photovideomakerwithmusic.videoutils.ScalingUtilities;

public class VideoService extends Service {
    /**
     * Each picture lasts FRAMES_PER_IMAGE / FPS = 1 second, so 3 pictures make 30 frames and 3
     * seconds.
     */
    static final int FPS = 10, FRAMES_PER_IMAGE = 10;
    private MyApplication application = MyApplication.getInstance();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand returns at once, so receiver calls come from this thread, not the main
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    createVideo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void createVideo() throws IOException {
        ArrayList<Model_Image> images = new ArrayList<>(application.getSelectedImages());
        // decodeFile gives null for a missing file, and then no frame is drawn.
        Bitmap frame = BitmapFactory.decodeFile(FileUti.frameFile.getPath());
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (Model_Image image : images) {
            Bitmap bitmap = ScalingUtilities.scaleCenterCrop(BitmapFactory.decodeFile(image.imagePath),
                    MyApplication.VIDEO_width, MyApplication.VIDEO_height);
            if (frame != null)
                new Canvas(bitmap).drawBitmap(frame, 0, 0, null);
            bitmaps.add(bitmap);
            OnProgressReceiver receiver = application.getOnProgressReceiver();
            if (receiver != null)
                receiver.onImageProgressFrameUpdate(100f * bitmaps.size() / images.size());
        }
        File video = new File(FileUti.VIDEO_DIRECTORY, "video_" + System.currentTimeMillis() + ".mp4");
        AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(video, FPS);
        int total = bitmaps.size() * FRAMES_PER_IMAGE;
        for (int i = 0; i < total; i++) {
            // Frames 0 to 9 show picture 0, frames 10 to 19 show picture 1, and so on.
            encoder.encodeImage(bitmaps.get(i / FRAMES_PER_IMAGE));
            OnProgressReceiver receiver = application.getOnProgressReceiver();
            if (receiver != null)
                receiver.onVideoProgressFrameUpdate(100f * (i + 1) / total);
        }
        encoder.finish();
        OnProgressReceiver receiver = application.getOnProgressReceiver();
        if (receiver != null)
            receiver.onProgressFinish(video.getPath());
    }
}
