/*
 * Binds XFDHActivity's recyclerView and easyRefreshLayout fields to views found by id, either in
 * the activity's decor view or in a given root view, and clears them in unbind.
 * findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.renviza.fhfy.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;

public class XFDHActivity_ViewBinding implements Unbinder {
  private XFDHActivity target;

  public XFDHActivity_ViewBinding(XFDHActivity target) {
    // With no root given, views are searched in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public XFDHActivity_ViewBinding(XFDHActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.easyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.easy_refresh_layout, "field 'easyRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    XFDHActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.easyRefreshLayout = null;
  }
}
