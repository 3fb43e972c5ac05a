/* Small replacement for BaseRecyclerViewAdapterHelper 2.x (MultipleItemRvAdapter), written for this app's callers. */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * Each row's view type comes from getViewType(item) and picks the provider registered for it.
 * A row tap goes to the provider's onClick unless an OnItemClickListener is set. A view type
 * with no provider gets an empty row.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;
    private SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();
    private final SparseIntArray mLayouts = new SparseIntArray();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
        for (int i = 0; i < mItemProviders.size(); i++) {
            mLayouts.put(mItemProviders.keyAt(i), mItemProviders.valueAt(i).layout());
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = mLayouts.get(viewType);
        // A view type with no registered provider gets an empty Space row in this stub, unlike
        // BaseRecyclerViewAdapterHelper, which looks up a not-found layout id for it and fails
        // when inflating.
        return layout == 0 ? createBaseViewHolder(new Space(parent.getContext())) : createBaseViewHolder(parent, layout);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        BaseItemProvider provider = mItemProviders.get(helper.getItemViewType());
        if (provider != null) {
            provider.mContext = helper.itemView.getContext();
            provider.mData = mData;
            provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onItemViewClick(V holder, View view, int position) {
        BaseItemProvider provider = mItemProviders.get(holder.getItemViewType());
        if (getOnItemClickListener() != null || provider == null) {
            super.onItemViewClick(holder, view, position);
        } else {
            provider.mContext = holder.itemView.getContext();
            provider.onClick(holder, getItem(position), position);
        }
    }
}
