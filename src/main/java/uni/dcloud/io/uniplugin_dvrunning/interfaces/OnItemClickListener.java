/*
 * Callback reporting taps and long presses on a list item, with its view and position.
 */
package uni.dcloud.io.uniplugin_dvrunning.interfaces;

import android.view.View;

/**
 * 列表项的点击与长按。
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
