/* Stand-in for the CYFlowLayout library (not served by any registry): only the members this app calls. */
package com.cy.cyflowlayoutlibrary;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Supplies the item views of a FlowLayout; a null list counts as empty. */
public abstract class FlowLayoutAdapter<T> {
    private final List<T> list;
    private FlowLayout flowLayout;

    public FlowLayoutAdapter(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void onItemClick(int position, T bean);

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    /** Rebuilds the item views of the FlowLayout this adapter is set on. */
    public void notifyDataSetChanged() {
        if (flowLayout != null) {
            flowLayout.rebuild();
        }
    }

    int getCount() {
        return list.size();
    }

    T getItem(int position) {
        return list.get(position);
    }

    void attach(FlowLayout layout) {
        flowLayout = layout;
    }

    /** Holds one item view and finds its children by id. */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }

        public ViewHolder setText(int id, String text) {
            TextView tv = getView(id);
            tv.setText(text);
            return this;
        }
    }
}
