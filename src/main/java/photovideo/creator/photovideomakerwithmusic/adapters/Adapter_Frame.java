/*
 * Lists the frame overlays the user can put on the video, with a "no frame" entry first. The
 * chosen resource id lives in Activity_EditVideo through setFrame and getFrame, and the checkbox
 * of each row is derived from it. Picking a real frame decodes it, center-crops it to the video
 * size and writes it as a PNG to FileUti.frameFile. If any of these steps throws, the selection
 * falls back to no frame.
 */
package photovideo.creator.photovideomakerwithmusic.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.FileOutputStream;

import photovideo.creator.photovideomakerwithmusic.FFmpegLib.FileUti;
import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_EditVideo;
import photovideo.creator.photovideomakerwithmusic.utils_files.MyApplication;
import photovideo.creator.photovideomakerwithmusic.videoutils.ScalingUtilities;

public class Adapter_Frame extends RecyclerView.Adapter<Adapter_Frame.Holder> {

    private Activity_EditVideo editVideoActivity;
    private LayoutInflater layoutInflater;

    /**
     * Twenty-six entries: index 0 holds the -1 sentinel meaning no frame, and indices 1 to 25 are
     * frame drawables.
     */
    private int[] drawable = new int[]{-1,R.drawable.frm1,R.drawable.frm2,R.drawable.frm3,R.drawable.frm4,R.drawable.frm5,
            R.drawable.frm6,R.drawable.frm7,R.drawable.frm8,R.drawable.frm9,R.drawable.frm10,R.drawable.frm11,R.drawable.frm12
            ,R.drawable.frm13,R.drawable.frm14,R.drawable.frm15,R.drawable.frm16,R.drawable.frm17,R.drawable.frm18,R.drawable.frm19,R.drawable.frm20,R.drawable.frm21,
            R.drawable.frm22,R.drawable.frm23,R.drawable.frm24,R.drawable.frm25};

    public Adapter_Frame(Activity_EditVideo editVideoActivity) {
        this.editVideoActivity = editVideoActivity;
        // Resets the activity to no frame, so a new adapter starts with the first row checked.
        this.editVideoActivity.setFrame(-1);
        layoutInflater = LayoutInflater.from(editVideoActivity);
    }

    @NonNull
    @Override
    public Adapter_Frame.Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Adapter_Frame.Holder(layoutInflater.inflate(R.layout.frame_item, viewGroup, false));
    }

    /**
     * Position of the row checked last. It starts at 0, the no-frame row, which matches the -1 set
     * in the constructor.
     */
    int lastPos = 0;
    private MyApplication myApplication = MyApplication.getInstance();

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int i) {
        final int frame = drawable[i];
        holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide loads the thumbnail with the application context; the -1 sentinel goes through the
        // same call.
        Glide.with(myApplication).load(frame).into(holder.ivThumb);

        // A row is checked exactly when its resource id equals the frame stored in the activity.
        holder.checkbox_select.setChecked(frame == editVideoActivity.getFrame());

        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing.
                if (frame != editVideoActivity.getFrame()) {

                    editVideoActivity.setFrame(frame);

                    if (frame != -1) {
                        // Rebinds both the previous and the new row, so only the new checkbox
                        // stays checked.
                        notifyItemChanged(lastPos);
                        notifyItemChanged(i);
                        lastPos = i;

                        Bitmap resizedImage;
                        // The old frame file is deleted before the new one is written, so a failed
                        // write leaves no earlier frame behind.
                        FileUti.deleteFile(FileUti.frameFile);
                        try {

                            Bitmap decoded = BitmapFactory
                                    .decodeResource(editVideoActivity.getResources(), frame);

                            // Scaled to MyApplication.VIDEO_width by VIDEO_height so the overlay
                            // matches the video's pixel size.
                            resizedImage = ScalingUtilities.scaleCenterCrop(decoded,
                                    MyApplication.VIDEO_width, MyApplication.VIDEO_height);

                            FileOutputStream fileOutputStream = new FileOutputStream(FileUti.frameFile);
                            // PNG keeps the frame's transparency; for this lossless format the
                            // quality value 100 has no effect.
                            resizedImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            resizedImage.recycle();
                            System.gc();
                        } catch (Exception e) {
                            // Nothing was written: back to no frame
                            editVideoActivity.setFrame(-1);
                            // A full refresh is needed because the checked row must return to
                            // position 0, whatever lastPos held.
                            notifyDataSetChanged();
                            lastPos = 0;
                        }
                    } else {
                        // Choosing no frame only updates the rows; no file is written or deleted
                        // here.
                        notifyItemChanged(lastPos);
                        notifyItemChanged(i);
                        lastPos = i;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawable.length;
    }

    public class Holder extends RecyclerView.ViewHolder {

        CheckBox checkbox_select;
        private ImageView ivThumb;
        private View clickableView;
        private View mainView;

        public Holder(View mainView) {
            super(mainView);
            checkbox_select = mainView.findViewById(R.id.cb_Selection);
            ivThumb = mainView.findViewById(R.id.iv_Thubm);
            clickableView = mainView.findViewById(R.id.clickableView);

            this.mainView = mainView;
        }
    }

}
