/*
 * A message with a left and a right button. The left button defaults to cancel, the right to
 * confirm; a tap reports to the button's listener (with null) and closes the dialog.
 * getInstance keeps one shared dialog in mTipDialog (BaseService clears it on dismiss).
 */
package com.renviza.fhfy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renviza.fhfy.R;
import com.renviza.fhfy.interfaces.ISureBtnClickListener;

/**
 * Buttons keep their listeners until they are replaced; each tap closes the dialog and then
 * reports to the tapped button's listener.
 */
public class MsgDialog extends Dialog {

    /**
     * A public static field; getInstance builds it only when it is null, so later callers share
     * the first dialog and the context it was built with.
     */
    public static MsgDialog mTipDialog;

    private TextView mTxtMsg;
    private TextView mBtnLeft;
    private TextView mBtnRight;
    private ISureBtnClickListener mLeftListener;
    private ISureBtnClickListener mRightListener;

    public static MsgDialog getInstance(Context context) {
        if (mTipDialog == null) {
            // Built with an empty message, so callers give the text through showDialog.
            mTipDialog = new MsgDialog(context, "");
        }
        return mTipDialog;
    }

    public MsgDialog(Context context, int messageResId) {
        // Resolves the string resource and then uses the String constructor.
        this(context, context.getString(messageResId));
    }

    public MsgDialog(Context context, String message) {
        super(context, R.style.Theme_No_Title_Dialog);
        setContentView(R.layout.dialog_msg);
        mTxtMsg = findViewById(R.id.dialog_msg_text);
        mBtnLeft = findViewById(R.id.dialog_btn_left);
        mBtnRight = findViewById(R.id.dialog_btn_right);
        mTxtMsg.setText(message);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (mLeftListener != null) {
                    // The listener always receives null here.
                    mLeftListener.onSureBtnClicked(null);
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRightListener != null) {
                    mRightListener.onSureBtnClicked(null);
                }
            }
        });
    }

    public void showDialog(String content) {
        // The text is replaced even when the dialog is already visible, and show() is called only
        // when it is not, so a repeated call just updates the message.
        mTxtMsg.setText(content);
        if (!isShowing()) {
            show();
        }
    }

    public void setLeftText(String text) {
        mBtnLeft.setText(text);
    }

    public void setRightText(String text) {
        mBtnRight.setText(text);
    }

    public void setOnLeftBtnClickListener(ISureBtnClickListener listener) {
        // Leaving a listener null makes that button only close the dialog.
        mLeftListener = listener;
    }

    public void setOnRightBtnClickListener(ISureBtnClickListener listener) {
        mRightListener = listener;
    }
}
