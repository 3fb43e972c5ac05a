/*
 * Connects LogOffActivity's fields to the views in its layout through ButterKnife. It routes taps
 * on btn_exit to onClick through a debouncing listener, and unbind reverses both steps and may run
 * only once.
 */
package com.renviza.fhfy.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;

public class LogOffActivity_ViewBinding implements Unbinder {
    private LogOffActivity target;

    private View btnExitClickView;

    public LogOffActivity_ViewBinding(LogOffActivity target) {
        // Uses the window's decor view as the root, so all five ids must be present in the content
        // view set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public LogOffActivity_ViewBinding(final LogOffActivity target, View source) {
        this.target = target;

        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtDes1 = Utils.findRequiredViewAsType(source, R.id.txtDes1, "field 'txtDes1'", TextView.class);
        target.txtDes2 = Utils.findRequiredViewAsType(source, R.id.txtDes2, "field 'txtDes2'", TextView.class);
        View view;
        // The view is looked up once and kept in btnExitClickView, because unbind needs that same
        // view to drop its click listener after the field is nulled.
        view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
        target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", TextView.class);
        btnExitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        LogOffActivity target = this.target;
        // A second call fails here instead of clearing the fields of an activity that is no longer
        // bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtName = null;
        target.txtDes1 = null;
        target.txtDes2 = null;
        target.btnExit = null;
        target.imgLogo = null;

        btnExitClickView.setOnClickListener(null);
        btnExitClickView = null;
    }
}
