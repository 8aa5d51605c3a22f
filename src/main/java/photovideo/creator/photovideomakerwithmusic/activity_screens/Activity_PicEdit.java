/*
 * Shows the picture whose path comes in the editedImg extra, turns it a quarter at each press of
 * rotate, and on done saves it as a new PNG in the app's files folder. The result gives the new
 * path under the same key and echoes the position extra, defaulting to 0, so the caller can update
 * that row; the source file is left as it was.
 */
package photovideo.creator.photovideomakerwithmusic.activity_screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photovideo.creator.photovideomakerwithmusic.FFmpegLib.FileUti;
import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.editingimage.Utils_Data;

public class Activity_PicEdit extends AppCompatActivity {
    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_edit);
        imageView = findViewById(R.id.iv_image);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(Utils_Data.editedImg));
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Each turn is 90 degrees clockwise into a new bitmap, so width and height swap: a
                // 40x260 picture becomes 260x40.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(FileUti.APP_DIRECTORY, "edit_" + System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    setResult(RESULT_OK, new Intent().putExtra(Utils_Data.editedImg, file.getPath())
                            .putExtra("position", getIntent().getIntExtra("position", 0)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }
}
