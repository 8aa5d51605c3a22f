package photovideo.creator.photovideomakerwithmusic.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;

import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_PicEdit;
import photovideo.creator.photovideomakerwithmusic.editingimage.Utils_Data;
import photovideo.creator.photovideomakerwithmusic.model.Model_Image;
import photovideo.creator.photovideomakerwithmusic.utils_files.MyApplication;

/**
 * Shows the images chosen for the video from MyApplication's shared selected-image list, so any
 * change here changes that list directly. Each cell can open Activity_PicEdit for the image with
 * request code 100, or remove the image. A removal also lowers the image's img_Count, sets
 * MyApplication.isBreak, records the lowest affected position in min_pos and tells the optional
 * click listener. The swap method reorders the shared list for drag moves.
 */
public class Adapter_ImageEdit extends RecyclerView.Adapter<Adapter_ImageEdit.Holder> {

    private RequestManager requestManager;
    private LayoutInflater layoutInflater;
    Context ctx;

    private OnItemClickListner<Object> clickListner;
    private MyApplication myApplication = MyApplication.getInstance();
    final int TYPE_BLANK = 1;
    final int TYPE_IMAGE = 0;

    public void setOnItemClickListner(OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }

    /**
     * Lowest position touched by removals, starting at Integer.MAX_VALUE. Removing position 3 sets
     * it to 2, and removing position 0 sets it to 0.
     */
    public int min_pos = Integer.MAX_VALUE;

    public Adapter_ImageEdit(Context ctx) {
        this.ctx = ctx;
        this.layoutInflater = LayoutInflater.from(ctx);
        this.requestManager = Glide.with(ctx);
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call, so it always reflects other
        // changes to the selection.
        return myApplication.getSelectedImages().size();
    }

    /**
     * Positions at or past the end are ignored, and the removed image's selection count drops by
     * one.
     */
    public void removeSelectedImage(int pos) {
        if (pos < myApplication.getSelectedImages().size()) {
            Model_Image removed = myApplication.getSelectedImages().remove(pos);
            removed.img_Count--;
        }
    }

    public Model_Image getItem(int i) {
        ArrayList<Model_Image> selectedImages = myApplication.getSelectedImages();
        // Out-of-range positions get an empty Model_Image rather than throwing, so a bind that
        // runs after a removal still works.
        if (selectedImages.size() <= i) {
            return new Model_Image();
        } else {
            return selectedImages.get(i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int pos) {
        holder.parent.setVisibility(View.VISIBLE);
        requestManager.load(getItem(pos).imagePath).into(holder.ivThumb);
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host receives the result in onActivityResult with request code 100; the
                // extras carry the image path and its list position.
                Intent intent = new Intent(ctx, Activity_PicEdit.class);
                intent.putExtra(Utils_Data.editedImg, getItem(pos).getImagePath());
                intent.putExtra("position", pos);
                ((Activity) ctx).startActivityForResult(intent, 100);
            }
        });

        holder.iv_removeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the row before the removed one, clamped at 0, as the earliest position to
                // revisit.
                min_pos = Math.min(min_pos, Math.max(0, pos - 1));
                MyApplication.isBreak = true;
                removeSelectedImage(pos);
                if (clickListner != null) {
                    clickListner.onItemClick(view, android.R.attr.data);
                }
                // Every row is rebound because the click listeners capture pos, and positions
                // after the removed item shift down by one.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.selecteditem_grid, viewGroup, false);
        Holder holder = new Holder(view);
        if (getItemViewType(i) == TYPE_BLANK)
            view.setVisibility(View.INVISIBLE);
        else
            view.setVisibility(View.VISIBLE);

        return holder;
    }


    /**
     * Synchronized so that two swaps cannot interleave on the shared list; notifyItemMoved
     * animates the move without rebinding every row.
     */
    public synchronized void swap(int fromPosition, int toPosition) {
        Collections.swap(myApplication.getSelectedImages(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView ivThumb, img_edit, iv_removeimage;
        View parent;

        public Holder(View view) {
            super(view);
            this.parent = view;
            ivThumb = view.findViewById(R.id.iv_Thubm);
            img_edit = view.findViewById(R.id.iv_editImage);
            iv_removeimage = view.findViewById(R.id.iv_removeimage);
        }
    }
}
