/*
 * Callback for a row click, given the clicked view and its item.
 */
package photovideo.creator.photovideomakerwithmusic.adapters;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T item);
}
