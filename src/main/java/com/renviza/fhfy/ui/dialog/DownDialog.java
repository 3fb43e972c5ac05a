/*
 * Offers two download choices for an album; the chosen position (0 or 1) goes to the
 * OnClickTheItemListener and the dialog closes. downType 3 is a video album, 1 has audio and video.
 */
package com.renviza.fhfy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renviza.fhfy.R;
import com.renviza.fhfy.interfaces.OnClickTheItemListener;

public class DownDialog extends Dialog {

    private OnClickTheItemListener mListener;

    public DownDialog(Context context, int albumId, int downType) {
        super(context, R.style.Theme_No_Title_Dialog);
        setContentView(R.layout.dialog_down);
        TextView item0 = findViewById(R.id.dialog_down_item_0);
        TextView item1 = findViewById(R.id.dialog_down_item_1);
        item0.setText(downType == 3 ? "下载视频" : "下载音频");
        item1.setText(downType == 3 ? "批量下载视频" : "下载视频");
        item0.setOnClickListener(new ItemClick(0));
        item1.setOnClickListener(new ItemClick(1));
    }

    public void setOnItemSelectedListener(OnClickTheItemListener listener) {
        mListener = listener;
    }

    private class ItemClick implements View.OnClickListener {
        private final int mPosition;

        ItemClick(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (mListener != null) {
                mListener.OnClickTheItem(mPosition);
            }
        }
    }
}
