/* Small replacement for BaseRecyclerViewAdapterHelper 2.x (BaseItemProvider), written for this app's callers. */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/** layout() runs at registration, before mContext is set; mContext is set before convert and onClick, mData before convert. */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    public void onClick(V helper, T data, int position) {
    }
}
