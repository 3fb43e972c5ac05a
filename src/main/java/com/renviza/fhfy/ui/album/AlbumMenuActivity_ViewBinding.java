/*
 * Binds AlbumMenuActivity's title text and list fields and sends clicks on the return button and
 * the third title icon to onViewClicked. The constructor wires views under a root view and keeps
 * the two clickable ones. unbind clears the activity's fields and listeners, and throws if it is
 * called a second time.
 */
package com.renviza.fhfy.ui.album;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;

public class AlbumMenuActivity_ViewBinding implements Unbinder {
  private AlbumMenuActivity target;

  private View btnReturnView;

  private View txtTitleIcon3View;

  public AlbumMenuActivity_ViewBinding(AlbumMenuActivity target) {
    // Uses the decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumMenuActivity_ViewBinding(final AlbumMenuActivity target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Both click views are bound only for their listener and kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onViewClicked'");
    btnReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_title_icon_3, "method 'onViewClicked'");
    txtTitleIcon3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumMenuActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.recyclerView = null;

    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    txtTitleIcon3View.setOnClickListener(null);
    txtTitleIcon3View = null;
  }
}
