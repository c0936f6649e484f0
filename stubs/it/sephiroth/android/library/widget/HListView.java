/*
 * Stand-in for the HListView library (it.sephiroth.android.library.widget), which no registry
 * serves: shows its header views, then one view per adapter item, side by side.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AbsHListView {

    private final List<View> headerViews = new ArrayList<>();
    /** The view each position last got from the adapter, handed back as its convertView. */
    private final List<View> itemViews = new ArrayList<>();
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        strip.addView(view, headerViews.size());
        headerViews.add(view);
    }

    public boolean removeHeaderView(View view) {
        if (!headerViews.remove(view)) return false;
        strip.removeView(view);
        return true;
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        // No dividers are drawn between the views.
    }

    public void setFooterDividersEnabled(boolean enabled) {
        // No dividers are drawn between the views.
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        itemViews.clear();
        if (adapter != null) adapter.registerDataSetObserver(observer);
        layoutItems();
    }

    private void layoutItems() {
        strip.removeViews(headerViews.size(), strip.getChildCount() - headerViews.size());
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            View convertView = position < itemViews.size() ? itemViews.get(position) : null;
            View view = adapter.getView(position, convertView, strip);
            if (position < itemViews.size()) itemViews.set(position, view); else itemViews.add(view);
            if (view.getParent() != null) ((android.view.ViewGroup) view.getParent()).removeView(view);
            strip.addView(view);
        }
        while (itemViews.size() > count) itemViews.remove(itemViews.size() - 1);
    }
}
