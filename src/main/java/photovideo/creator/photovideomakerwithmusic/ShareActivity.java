/*
 * Plays the video whose path comes in the videoPath extra and, on the share button, hands it to a
 * chooser as video/mp4. The file goes out as a content URI from the provider whose authority is
 * the package name plus .provider, not as a raw path.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final String videoPath = getIntent().getStringExtra("videoPath");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                        getPackageName() + ".provider", new File(videoPath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen app read the content URI, which it could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
    }
}
