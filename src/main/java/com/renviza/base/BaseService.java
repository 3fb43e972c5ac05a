/*
 * Base helper for service classes that reports request outcomes to the user on the thread that
 * created it. Outcomes are sent as Messages to the internal MsgHandler, which forwards them to
 * executeByMessage only while mIsAlive is true. setRelease turns that flag off, so messages
 * delivered later are dropped. executeByMessage maps message codes to toasts, and the
 * token-failure code opens a dialog that can start LoginActivity.
 */
package com.renviza.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renviza.fhfy.interfaces.ISureBtnClickListener;
import com.renviza.fhfy.ui.dialog.MsgDialog;
import com.renviza.fhfy.ui.user.LoginActivity;
import com.renviza.kdmsp.tool.MyToast;

import java.lang.ref.WeakReference;

public class BaseService {

	/**
	 * Message code that executeByMessage answers with the re-login dialog.
	 */
	public static final int RETURN_CODE_TOKENFAIL = -40001;

	private final int ERROR_NULL = 10;
	private final int NOTICE_MSG = 11;
	public static final String NAME_SPACE = "http://tempuri.org/";

	private boolean mIsAlive; // 是否启用 mHandler
	private MsgHandler mMsgHandler = new MsgHandler(this);
	/**
	 * Created on the constructing thread's looper; handleMessage ignores null messages, a missing
	 * owner, and every message after setRelease.
	 */
	private static class MsgHandler extends Handler {
		BaseService owner = null;
		private WeakReference<Object> mOwnerRef;
		
        public MsgHandler(BaseService baseService) {
        	mOwnerRef = new WeakReference<Object>(baseService);
        	owner = (BaseService)this.mOwnerRef.get();
        }
        
        public void handleMessage(Message msg) {
	       if (msg == null || null == owner || !owner.mIsAlive) return;
	       owner.executeByMessage(msg);
	       super.handleMessage(msg);
        }
    }
	
	public void setRelease() {
		mIsAlive = false;
	}

	/**
	 * The field initializer has already created a handler; this constructor replaces it with a new
	 * one.
	 */
	public BaseService(Context context) {
		this.mContext = context;
		mIsAlive = true;
		mMsgHandler = new MsgHandler(this);
	}

	/**
	 * With flag true, the handler from the field initializer is kept, so mMsgHandler is never
	 * null.
	 */
	public BaseService(Context context, boolean flag) {
		this.mContext = context;
		mIsAlive = true;
		if (!flag) {
			mMsgHandler = new MsgHandler(this);
		}
	}

	public Context mContext;

	/**
	 * Returns false for null, empty or the literal text "null", and true otherwise; the json
	 * argument is not read.
	 */
	public boolean checkBackValue(String res, boolean json) {
		boolean flag = true;
		if (TextUtils.isEmpty(res) || res.equals("null")) {
			flag = false;
		}
		return flag;
	}

	/**
	 * NOTICE_MSG and -17 show the String in msg.obj when there is one, else a fixed text;
	 * ERROR_NULL and unlisted codes show nothing.
	 */
	private void executeByMessage(Message msg) {
			switch (msg.what) {
			case NOTICE_MSG: // 提示
				if (null != msg && msg.obj instanceof String) {
					MyToast.show(mContext, msg.obj.toString());
				} else {
					MyToast.show(mContext, "请求失败");
				}
				break;
			case ERROR_NULL:
				break;
			case -16:
				MyToast.show(mContext, "请求失败（接口异常）");
				break;
			case -18:
				MyToast.show(mContext, "请求失败（网络异常）");
				break;
			case -17:
				if (null != msg && msg.obj instanceof String) {
					MyToast.show(mContext, msg.obj.toString());
				} else {
					MyToast.show(mContext, "请求失败（访问异常）");
				}
				break;
			case BaseService.RETURN_CODE_TOKENFAIL: // 令牌失效
				showOtherLoginDialog("令牌失效，如需继续使用，请重新登录并重试");
				break;
			default:
				break;
			}
	}

	/**
	 * Posts rather than showing the toast directly, so it appears on the handler's thread and is
	 * skipped after setRelease.
	 */
	public void noticeMSG(String text) {
		Message msg = mMsgHandler.obtainMessage(NOTICE_MSG);
		msg.obj = text;
		mMsgHandler.sendMessage(msg);
	}

	public void showOtherLoginDialog(String content) {
		MsgDialog.getInstance(mContext).showDialog(content);
		MsgDialog.getInstance(mContext).setOnDismissListener(
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clears the shared static dialog reference when the dialog closes.
						MsgDialog.mTipDialog = null;
					}
				});
		MsgDialog.getInstance(mContext).setOnRightBtnClickListener(
				new ISureBtnClickListener() {

					@Override
					public void onSureBtnClicked(Object item) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						// NEW_TASK is required because mContext need not be an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
	}
}
