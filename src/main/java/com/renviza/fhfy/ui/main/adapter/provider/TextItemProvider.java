/*
 * Binds a section header that shows the category name and a "more" label, and on tap posts an
 * event carrying the category's typeId for whatever listens on the event bus.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.greendao.RecommendFile;

public class TextItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {

    @Override
    public int layout() {

        return R.layout.item_provider_text;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile data, int position) {
        TextView textView = helper.getView(R.id.item_provider_more);
        // INVISIBLE rather than GONE keeps the label's space, so headers with typeId 101 keep the
        // same title layout as the rest.
        textView.setVisibility(data.getTypeId() == 101 ? View.INVISIBLE : View.VISIBLE);

        // The title comes from getTypeName, the category, not the item's own name.
        helper.setText(R.id.item_provider_title,data.getTypeName());
    }

    @Override
    public int viewType() {
        return 1010;
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile data, int position) {
        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromTextItemProvider(),data.getTypeId(), 0));
    }
}
