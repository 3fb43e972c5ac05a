/*
 * Wires LoginActivity's layout to its fields and its single click handler using ButterKnife
 * utilities. Four views are assigned to fields, and five clickable views, one of them the privacy
 * label, get debouncing listeners that all call onViewClicked with the tapped view. Each clickable
 * view is kept in its own field so unbind can remove its listener later. unbind clears the target
 * first and can run only once.
 */
package com.renviza.fhfy.ui.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginBtnPrivacyClickView;
    private View btnReturnClickView;
    private View loginBtnWxClickView;
    private View loginBtnQqClickView;
    private View loginBtnWbClickView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Binds against the activity's decor view, which holds the content layout.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.loginBtnText = Utils.findRequiredViewAsType(source, R.id.login_btn_text, "field 'loginBtnText'", TextView.class);
        target.loginBtnTip = Utils.findRequiredViewAsType(source, R.id.login_btn_tip, "field 'loginBtnTip'", TextView.class);
        target.loginCheckBox = Utils.findRequiredViewAsType(source, R.id.login_check_box, "field 'loginCheckBox'", CheckBox.class);
        View view;
        // The privacy label is both a field and a click source. It is fetched once with
        // findRequiredView, cast to TextView for the field, and then given the listener.
        view = Utils.findRequiredView(source, R.id.login_btn_privacy, "field 'loginBtnPrivacy' and method 'onViewClicked'");
        target.loginBtnPrivacy = Utils.castView(view, R.id.login_btn_privacy, "field 'loginBtnPrivacy'", TextView.class);
        loginBtnPrivacyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the tapped view through, since onViewClicked picks its branch by view id.
                target.onViewClicked(p0);
            }
        });
        // The return button and the three platform buttons have no fields on the activity. They
        // are looked up only to attach listeners, and a missing id makes binding fail right away.
        view = Utils.findRequiredView(source, R.id.btn_return, "method 'onViewClicked'");
        btnReturnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn_wx, "method 'onViewClicked'");
        loginBtnWxClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn_qq, "method 'onViewClicked'");
        loginBtnQqClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn_wb, "method 'onViewClicked'");
        loginBtnWbClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginBtnText = null;
        target.loginBtnTip = null;
        target.loginCheckBox = null;
        target.loginBtnPrivacy = null;

        // Listeners are removed so the views no longer call into an activity whose fields were
        // just cleared.
        loginBtnPrivacyClickView.setOnClickListener(null);
        loginBtnPrivacyClickView = null;
        btnReturnClickView.setOnClickListener(null);
        btnReturnClickView = null;
        loginBtnWxClickView.setOnClickListener(null);
        loginBtnWxClickView = null;
        loginBtnQqClickView.setOnClickListener(null);
        loginBtnQqClickView = null;
        loginBtnWbClickView.setOnClickListener(null);
        loginBtnWbClickView = null;
    }
}
