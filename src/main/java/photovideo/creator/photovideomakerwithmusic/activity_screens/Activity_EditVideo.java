/*
 * Gathers pictures into the shared selection held by MyApplication and lets the user reorder them,
 * edit one and pick an overlay frame, then starts VideoService and the progress screen. With an
 * empty selection the system picker opens at once, and if nothing is selected when the picker
 * returns, the screen closes. Picked pictures are copied into the app's files folder so later
 * steps read plain file paths.
 */
package photovideo.creator.photovideomakerwithmusic.activity_screens;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import photovideo.creator.photovideomakerwithmusic.FFmpegLib.FileUti;
import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.adapters.Adapter_Frame;
import photovideo.creator.photovideomakerwithmusic.adapters.Adapter_ImageEdit;
import photovideo.creator.photovideomakerwithmusic.adapters.OnItemClickListner;
import photovideo.creator.photovideomakerwithmusic.editingimage.Utils_Data;
import photovideo.creator.photovideomakerwithmusic.model.Model_Image;
import photovideo.creator.photovideomakerwithmusic.services.VideoService;
import photovideo.creator.photovideomakerwithmusic.utils_files.MyApplication;

public class Activity_EditVideo extends AppCompatActivity {
    /**
     * Request code of the picker; results with code 100 come from the picture editor.
     */
    static final int REQUEST_PICK = 1;
    private MyApplication application;
    private Adapter_ImageEdit adapter;
    /**
     * Chosen frame; -1 means none, which makes create delete the frame picture.
     */
    private int frame = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        application = MyApplication.getInstance();

        RecyclerView rvImages = findViewById(R.id.rv_images);
        adapter = new Adapter_ImageEdit(this);
        adapter.setOnItemClickListner(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                // A row click reopens the picker only when nothing is selected.
                if (application.getSelectedImages().isEmpty())
                    pickImages();
            }
        });
        rvImages.setAdapter(adapter);
        // Rows drag left and right only; the swipe flags are 0, so rows are never swiped away and
        // onSwiped never runs.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Called for each row the dragged one passes, so a long drag is a chain of
                // neighbour swaps; returning true tells ItemTouchHelper the move happened.
                adapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // The rows keep the positions they were bound with, so all are bound again on drop.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                adapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(rvImages);

        RecyclerView rvFrames = findViewById(R.id.rv_frames);
        rvFrames.setAdapter(new Adapter_Frame(this));

        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideoService draws any frame file it finds, so with no frame chosen the file is
                // removed to keep it off every picture.
                if (frame == -1)
                    FileUti.deleteFile(FileUti.frameFile);
                // The service copies the selection on its own thread, and any progress it reports
                // while no receiver is set is dropped.
                startService(new Intent(Activity_EditVideo.this, VideoService.class));
                startActivity(new Intent(Activity_EditVideo.this, Activity_VideoCreate.class));
            }
        });

        if (application.getSelectedImages().isEmpty())
            pickImages();
    }

    private void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With several pictures the result comes as ClipData; a single one may come only through
        // getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK && data != null) {
                ClipData clipData = data.getClipData();
                try {
                    // Every ClipData item is copied in order; getData is read only when there is
                    // no ClipData, so one pick is never added twice.
                    for (int i = 0; clipData != null && i < clipData.getItemCount(); i++)
                        addImage(clipData.getItemAt(i).getUri());
                    if (clipData == null && data.getData() != null)
                        addImage(data.getData());
                } catch (IOException e) {
                    // A failed copy ends the loop; pictures copied before it stay selected and are
                    // shown.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
            // This runs on cancel too, so cancelling the first pick, with nothing selected, closes
            // the screen.
            if (application.getSelectedImages().isEmpty())
                finish();
        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // The editor echoes back the position it was given and returns a new file's path; the
            // row keeps its place and only its path changes.
            int position = data.getIntExtra("position", 0);
            adapter.getItem(position).imagePath = data.getStringExtra(Utils_Data.editedImg);
            adapter.notifyItemChanged(position);
        }
    }

    private void addImage(Uri uri) throws IOException {
        // nanoTime keeps apart the names of copies made in one loop; the file gets no extension.
        File file = new File(FileUti.APP_DIRECTORY, "img_" + System.nanoTime());
        InputStream in = getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0)
            out.write(buffer, 0, read);
        in.close();
        out.close();
        Model_Image image = new Model_Image();
        image.imagePath = file.getAbsolutePath();
        image.img_Count = 1;
        // Each copy is appended, so picking order becomes video order.
        application.getSelectedImages().add(image);
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
