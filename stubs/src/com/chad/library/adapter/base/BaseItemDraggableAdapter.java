/* Small replacement for BaseRecyclerViewAdapterHelper 2.x (BaseItemDraggableAdapter), written for this app's callers; no dragging is called for. */
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
