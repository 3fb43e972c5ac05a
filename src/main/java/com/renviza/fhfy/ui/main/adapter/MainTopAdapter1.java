/*
 * Picks one of nine item providers for each RecommendFile by view type, so a single list can mix
 * the layouts of the providers registered below. Entries with id 0 get a fixed view type of their
 * own, and all other entries are routed by their typeId.
 */
package com.renviza.fhfy.ui.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.renviza.fhfy.ui.main.adapter.provider.BookItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.CxkItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.HdfyItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.HdwdItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.ImgItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.RdwdItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.TextItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.VideoItemProvider;
import com.renviza.fhfy.ui.main.adapter.provider.ZttjItemProvider;
import com.renviza.greendao.RecommendFile;

import java.util.List;

public class MainTopAdapter1 extends MultipleItemRvAdapter<RecommendFile, BaseViewHolder> {
  public MainTopAdapter1(List<RecommendFile> data) {
    super(data);
    // finishInitialize must follow super(data): it runs registerItemProvider, and the adapter
    // cannot choose a provider before that.
    finishInitialize();
  }

  // id 为 0 的条目使用单独的视图类型
  @Override
  protected int getViewType(RecommendFile file) {
    if (file.getId() == 0) {
      // 1010 is returned whatever the typeId; any other file's view type is its typeId, which must
      // match a type a registered provider declares.
      return 1010;
    }
    return file.getTypeId();
  }

  @Override
  public void registerItemProvider() {
    // Results of getViewType are matched against the view types these providers declare.
    mProviderDelegate.registerProvider(new TextItemProvider());
    mProviderDelegate.registerProvider(new VideoItemProvider());
    mProviderDelegate.registerProvider(new ZttjItemProvider());
    mProviderDelegate.registerProvider(new BookItemProvider());
    mProviderDelegate.registerProvider(new CxkItemProvider());
    mProviderDelegate.registerProvider(new HdfyItemProvider());
    mProviderDelegate.registerProvider(new HdwdItemProvider());
    mProviderDelegate.registerProvider(new RdwdItemProvider());
    mProviderDelegate.registerProvider(new ImgItemProvider());
  }
}
