/*
 * Shows a full-width dialog anchored to the bottom of the screen with three tappable text options.
 * Each tap passes a type constant to an optional listener and then closes the dialog. onCreate
 * inflates the layout and configures the window. It then looks up the three views before attaching
 * their click handlers, because the handlers are set on those looked-up references. The copy
 * option also shows a confirmation toast before dismissing.
 */
package com.ixleria.android.kooreader.fhfy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.renviza.kdmsp.tool.MyToast;
import com.ixleria.android.kooreader.KooReader;
import com.ninestars.android.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView mTxtCopyUrl;
	private TextView mTxtWeixin;
	private TextView mTxtWxFriend;

	/**
	 * These are the type codes passed to the listener: 0, 2 or 4, one per option.
	 */
	public static final int TYPE_WX = 0;
	public static final int TYPE_WXFriend = 2;
	public static final int TYPE_COPY_URL = 4;
	
	/**确认按钮的点击接口信息*/
	private KooReader.ISureBtnClickListener mISureBtnClickListener;

	/**
	 * Can be set any time before a tap. If it stays null, taps still close the dialog but report
	 * nothing.
	 */
	public void setOnSureBtnClickListener(
			KooReader.ISureBtnClickListener listener) {
		mISureBtnClickListener = listener;
	}

	public ShareDialog(Context context) {
		super(context, R.style.Theme_No_Title_Dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		Window w = getWindow();
		w.setWindowAnimations(R.style.bottom_menu_anim);
		w.setGravity(Gravity.BOTTOM);
		// The width matches the screen and the height wraps the content, which pairs with the
		// bottom gravity above.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getView();
		setListener();
		init();
	}

	/* 获取界面控件 */
	private void getView() {
		mTxtCopyUrl = findViewById(R.id.dialog_share_url);
		mTxtWeixin = findViewById(R.id.dialog_share_weixin);
		mTxtWxFriend = findViewById(R.id.dialog_share_wxfriend);

	}

	/* 设置监听器信息 */
	private void setListener() {
		mTxtCopyUrl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mISureBtnClickListener != null) {
					mISureBtnClickListener.onSureBtnClicked(TYPE_COPY_URL);
				}
				// The toast appears whether or not a listener was set to handle the copy.
				MyToast.show(mContext, "复制成功！");
				dismiss();
			}
		});

		mTxtWeixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mISureBtnClickListener != null) {
					mISureBtnClickListener.onSureBtnClicked(TYPE_WX);
				}
				 dismiss();
			}
		});


		mTxtWxFriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mISureBtnClickListener != null) {
					mISureBtnClickListener.onSureBtnClicked(TYPE_WXFriend);
				}
				dismiss();
			}
		});
	}

	// 初始化内容信息
	private void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

}
