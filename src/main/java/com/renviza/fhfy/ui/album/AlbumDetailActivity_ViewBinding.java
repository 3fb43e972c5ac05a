/*
 * Binds the views of an AlbumDetailActivity to its fields and sends clicks on five of them to the
 * activity's single onViewClicked handler. The constructor looks up each view by id under a root
 * view and assigns it to the matching field. Views that take a click are also kept in this object,
 * so unbind can take their listeners off later. Create the binding once the layout is set, and
 * call unbind at most once.
 */
package com.renviza.fhfy.ui.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;
import com.renviza.fhfy.view.tab.CommonTabLayout;

public class AlbumDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set only while the binding is live; unbind clears it and uses null to detect a second call.
   */
  private AlbumDetailActivity target;

  /**
   * Held only so unbind can detach the listener.
   */
  private View txtTitleIcon2View;

  private View infoCollectView;

  private View btnReturnView;

  private View infoDownView;

  private View infoSelectView;

  /**
   * Searches from the window's decor view, so ids from anywhere in the set content view can be
   * found.
   */
  public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumDetailActivity_ViewBinding(final AlbumDetailActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing or the view has the wrong type, and the
    // quoted text names the field or method in that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // This view is both a field and a click source, so it is looked up once, cast for the field,
    // and kept raw for unbind.
    view = Utils.findRequiredView(source, R.id.txt_title_icon_2, "field 'txtTitleIcon2' and method 'onViewClicked'");
    target.txtTitleIcon2 = Utils.castView(view, R.id.txt_title_icon_2, "field 'txtTitleIcon2'", ImageView.class);
    txtTitleIcon2View = view;
    // The debouncing listener forwards a click only if no other debounced click has just been
    // handled, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.infoImgBg = Utils.findRequiredViewAsType(source, R.id.info_img_bg, "field 'infoImgBg'", ImageView.class);
    target.infoImg = Utils.findRequiredViewAsType(source, R.id.info_img, "field 'infoImg'", ImageView.class);
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.infoAuthor = Utils.findRequiredViewAsType(source, R.id.info_author, "field 'infoAuthor'", TextView.class);
    target.infoDate = Utils.findRequiredViewAsType(source, R.id.info_date, "field 'infoDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.info_collect, "field 'infoCollect' and method 'onViewClicked'");
    target.infoCollect = Utils.castView(view, R.id.info_collect, "field 'infoCollect'", ImageView.class);
    infoCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.commonTabLayout = Utils.findRequiredViewAsType(source, R.id.common_tab_layout, "field 'commonTabLayout'", CommonTabLayout.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", LinearLayout.class);
    // Return, download and select are bound only for clicks, so the activity gets no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onViewClicked'");
    btnReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_down, "method 'onViewClicked'");
    infoDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_select, "method 'onViewClicked'");
    infoSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailActivity target = this.target;
    // A second unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtTitleIcon2 = null;
    target.infoImgBg = null;
    target.infoImg = null;
    target.infoTitle = null;
    target.infoAuthor = null;
    target.infoDate = null;
    target.infoCollect = null;
    target.viewPager = null;
    target.commonTabLayout = null;
    target.layoutTop = null;

    // Removing the listeners drops the anonymous classes' hold on the target, so the activity is
    // no longer reachable through its views.
    txtTitleIcon2View.setOnClickListener(null);
    txtTitleIcon2View = null;
    infoCollectView.setOnClickListener(null);
    infoCollectView = null;
    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    infoDownView.setOnClickListener(null);
    infoDownView = null;
    infoSelectView.setOnClickListener(null);
    infoSelectView = null;
  }
}
