/*
 * A ListView that keeps a header ViewGroup given to init, so subclasses in this package can read
 * it through getHeaderView. Its setter is private, so init is the only way to set it.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class SortableListView extends ListView {
    private ViewGroup headerView;

    public SortableListView(Context context) {
        super(context);
    }

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setHeaderView(ViewGroup headerView) {
        this.headerView = headerView;
    }

    /**
     * Returns null until init has been called.
     */
    ViewGroup getHeaderView() {
        return headerView;
    }

    /**
     * Only stores the header; it does not add it to the list.
     */
    void init(ViewGroup headerview) {
        setHeaderView(headerview);
    }
}
