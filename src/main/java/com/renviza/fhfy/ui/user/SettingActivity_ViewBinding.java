/*
 * Binds SettingActivity's title, menu container and exit button, and sends clicks on the return
 * and exit buttons to onViewClicked. Written by hand in the form ButterKnife generates, since the
 * build runs no annotation processor. unbind clears the fields and listeners and may run once.
 */
package com.renviza.fhfy.ui.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View btnExitClickView;
    private View btnReturnClickView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
        target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", TextView.class);
        btnExitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_return, "method 'onViewClicked'");
        btnReturnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        target.layoutContent = null;
        target.btnExit = null;

        btnExitClickView.setOnClickListener(null);
        btnExitClickView = null;
        btnReturnClickView.setOnClickListener(null);
        btnReturnClickView = null;
    }
}
