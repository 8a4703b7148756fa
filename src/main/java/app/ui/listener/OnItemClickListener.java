/*
 * Receives the clicked item's view and its position in the list.
 */
package app.ui.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
