/*
 * Shows the progress of a video being built and hands the finished file to the share screen. On
 * resume the activity registers itself with the shared MyApplication instance as the
 * OnProgressReceiver, and on stop it unregisters. Image-preparation progress fills the first
 * quarter of the circle and text, and video-encoding progress fills the rest. When
 * onProgressFinish delivers the output path, it is stored in the static videoPath and passed to
 * ShareActivity, with an interstitial shown first when ads are enabled and one is loaded.
 */
package photovideo.creator.photovideomakerwithmusic.activity_screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.Second;
import photovideo.creator.photovideomakerwithmusic.ShareActivity;
import photovideo.creator.photovideomakerwithmusic.services.VideoService;
import photovideo.creator.photovideomakerwithmusic.utils_files.MyApplication;
import photovideo.creator.photovideomakerwithmusic.videoutils.OnProgressReceiver;

public class Activity_VideoCreate extends AppCompatActivity implements OnProgressReceiver {
    private TextView pathTxt;
    /**
     * Static, so it keeps the path of the last finished video after this activity is gone, and
     * other classes can read it.
     */
    public static String videoPath;
    private MyApplication application;
    private AnimatedCircleLoadingView animatedcircleloadingview;
    private TextView tvProgress;
    /**
     * Last overall percent from encoding, written on the UI thread by onVideoProgressFrameUpdate.
     */
    int percent;


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress);
        // Keeps the display awake while this screen is visible, so the device does not sleep
        // during a long encode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((AdView) findViewById(R.id.adview)).loadAd(new AdRequest.Builder().build());
        application = MyApplication.getInstance();
        tvProgress = findViewById(R.id.txtProgress);
        pathTxt = findViewById(R.id.pathTxt);
        animatedcircleloadingview = findViewById(R.id.circle_loading_view);
        // Puts the circle view in determinate mode so that later setPercent calls drive it.
        startLoading();
        startPercentMockThread();

    }

    private void startLoading() {
        animatedcircleloadingview.startDeterminate();
    }

    /**
     * Runs on a plain background thread so its sleeps never block the UI thread.
     */
    private void startPercentMockThread() {
        new Thread(new PercentMockRunnable()).start();
    }

    /**
     * The percent argument is not read; each call only posts an EmptyRunnable to the UI thread.
     */
    private void changePercent(int percent) {
        Runnable r = new EmptyRunnable();
        runOnUiThread(r);
    }

    class PercentMockRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Waits 400 ms, then calls changePercent 101 times (x from 0 to 100) at 40 ms
                // intervals, about 4 seconds in all.
                Thread.sleep(400);
                int x = 0;
                while (x <= 100) {
                    Thread.sleep(40);
                    changePercent(x);
                    x++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    class EmptyRunnable implements Runnable {
        @Override
        public void run() {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and cleared in onStop, so progress callbacks reach only a visible
        // activity.
        application.setOnProgressReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.setOnProgressReceiver(null);
        // If VideoService is still running when the activity stops, the activity closes itself
        // instead of staying in the back stack.
        if (MyApplication.isMyServiceRunning(this, VideoService.class))
            finish();
    }

    @Override
    public void onProgressFinish(String path) {
        // Stored before loadVideoPlay, which reads the static field when building the intent.
        videoPath = path;
        loadVideoPlay();
    }

    @Override
    public void onImageProgressFrameUpdate(final float progress) {
        // The update is posted with runOnUiThread because views may only be touched on the UI
        // thread, and the callback is not guaranteed to run there.
        if (animatedcircleloadingview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Image preparation covers the first 25% of the overall progress
                    int percent = (int) ((progress*25)/100);
                    // Example: progress 50 gives (50*25)/100 = 12.5, which is truncated to 12.
                    animatedcircleloadingview.setPercent(percent);
                    tvProgress.setText(String.format("Preparing Video %02d%%", percent));
                }
            });

        }

    }


    @Override
    public void onVideoProgressFrameUpdate(final float progress) {
        if (animatedcircleloadingview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Video encoding covers the remaining 75% of the overall progress
                    percent = (int) (progress * 75 / 100 + 25);
                    animatedcircleloadingview.setPercent(percent);
                    tvProgress.setText(String.format("Creating Video %02d%%", percent));
                }
            });

        }


    }

    /**
     * All three branches open ShareActivity with the same intent (NEW_TASK plus CLEAR_TOP, path in
     * the "videoPath" extra). They differ only in whether the interstitial is shown, which happens
     * just when Second.ads is true and the ad is loaded.
     */
    private void loadVideoPlay() {

        if (!Second.ads) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("videoPath", videoPath);
            startActivity(intent);

        } else {
            if (Second.interstitialAd.isLoaded()) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
                // Shown after startActivity, so the ad appears over the share screen as it opens.
                Second.interstitialAd.show();

            } else {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
            }
        }
    }

    /**
     * Empty body, so the Back key does nothing while the video is being created.
     */
    @Override
    public void onBackPressed() {

    }



}
