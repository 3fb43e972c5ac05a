/*
 * Binds NewVersionDialog's texts, progress row and two buttons, and routes the buttons to
 * onLeftBtnClicked and onRightBtnClicked. Written by hand in the form ButterKnife generates, since
 * the build runs no annotation processor. unbind clears the fields and listeners and may run once.
 */
package com.renviza.fhfy.util.version;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renviza.fhfy.R;

public class NewVersionDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check there relies on it to reject a second call.
     */
    private NewVersionDialog target;

    /**
     * The two button views are kept separately because unbind nulls the dialog's button fields
     * before it detaches the click listeners through these.
     */
    private View btnLeftClickView;
    private View btnRightClickView;

    /**
     * Every lookup is required: ButterKnife's Utils throws with the given description when source
     * lacks one of the eight ids or the view has another type, so the layout must provide all of
     * them.
     */
    public NewVersionDialog_ViewBinding(final NewVersionDialog target, View source) {
        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txtMsg, "field 'txtMsg'", TextView.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
        target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.txtSeed = Utils.findRequiredViewAsType(source, R.id.txtSeed, "field 'txtSeed'", TextView.class);
        View view;
        // The button is looked up once as a plain View so the same reference fills the typed
        // field, is saved for unbind and carries the listener.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onLeftBtnClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", Button.class);
        btnLeftClickView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run again, so
        // a fast double tap reaches onLeftBtnClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftBtnClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onRightBtnClicked'");
        target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", Button.class);
        btnRightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightBtnClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NewVersionDialog target = this.target;
        // The first unbind set this.target to null, so any second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        target.txtMsg = null;
        target.txtContent = null;
        target.layoutProgress = null;
        target.progressBar = null;
        target.txtSeed = null;
        target.btnLeft = null;
        target.btnRight = null;

        // Each listener holds the dialog, so a listener left in place would keep the dialog
        // reachable from its views after unbind.
        btnLeftClickView.setOnClickListener(null);
        btnLeftClickView = null;
        btnRightClickView.setOnClickListener(null);
        btnRightClickView = null;
    }
}
