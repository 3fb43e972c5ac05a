/*
 * ButterKnife binding for the activity: it looks up the three annotated views by id, assigns them
 * to its fields, and clears them again when unbound.
 */
package com.renviza.fhfy.ui.book;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;
import com.renviza.fhfy.view.RoundTextProgressBar;

public class ReadBookActivity_ViewBinding implements Unbinder {
  private ReadBookActivity target;

  /**
   * Binds against the window's decor view.
   */
  public ReadBookActivity_ViewBinding(ReadBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReadBookActivity_ViewBinding(ReadBookActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", RoundTextProgressBar.class);
    target.txtSeed = Utils.findRequiredViewAsType(source, R.id.txtSeed, "field 'txtSeed'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReadBookActivity target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.txtSeed = null;
    target.layoutProgress = null;
  }
}
