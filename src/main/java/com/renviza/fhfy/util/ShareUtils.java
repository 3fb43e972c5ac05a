/*
 * Builds share titles, share and help URLs and clipboard text. Titles use the logged-in user's
 * nickname when one exists. Share links start from the base URL stored in PreferencesApp, while
 * notice and agreement pages use the host from getMobileUrlHost.
 */
package com.renviza.fhfy.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.preferences.PreferencesApp;
import com.renviza.greendao.UserInfo;

public class ShareUtils {

	/**
	 * Each constant has a fixed code from 1 to 9, one more than its ordinal.
	 */
	public enum ResType {
		Media(1), Daily(2), TangKa(3), Communication(4), Book(5), App(6), Calendar(7), HuiXiang(8), PracticeLog(9);

		ResType(int type) {
			mType = type;
		}

		private int mType;

		public int getType() {
			return mType;
		}
	}

	public static String getMediaShareTitle(final Context ctx) {
		String title = "来自雪域的清静佛音";
		// User info is looked up only for a positive user id, and the title changes only if that
		// user has a positive ID and a non-empty nickname.
		if (GlobalConfig.getUserId() > 0) {
			final UserInfoService uis = new UserInfoService(ctx);
			final UserInfo user = uis.getMyInfoLogined();
			if (user != null && user.getID() > 0 && !TextUtils.isEmpty(user.getNickName())) {
				title = user.getNickName() + "分享的一曲佛音";
			}
		}
		return title;
	}

	public static String getDailyShareTitle(final Context ctx) {
		String title = "来自雪域的清心禅语";
		// Unlike getMediaShareTitle, there is no user-id check here.
		final UserInfoService uis = new UserInfoService(ctx);
		final UserInfo user = uis.getMyInfoLogined();
		if (user != null && user.getID() > 0 && !TextUtils.isEmpty(user.getNickName())) {
			title = user.getNickName() + "分享的一段禅语";
		}
		return title;
	}

	public static String getMobileUrlHost(final Context ctx) {
		return EXStringHelper.getWebServiceUrl(GlobalConfig
				.getSwitchUrl(ctx), ctx
				.getString(R.string.server_interface_virtualdir), ctx
				.getString(R.string.server_interface_virtualdir_mobile));
	}

	/**
	 * Appends only the non-empty parts and wraps content in a label and corner brackets. The text
	 * goes on the clipboard rather than being returned, so head "A", empty content and tail "B"
	 * give "AB".
	 */
	public static void getShareCopyDesUrl(final Context ctx, final String head, final String content, final String tail) {
		final StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(head))
			sb.append(head);
		if (!TextUtils.isEmpty(content))
			sb.append("【佛慧法语】「" + content + "」");
		if (!TextUtils.isEmpty(tail))
			sb.append(tail);
		final ClipboardManager cm = (ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(sb.toString());
	}

	public static String getChantDesUrl(final Context ctx, final String hash, final int mediaType) {
		final StringBuilder sb = new StringBuilder(PreferencesApp.readShareBaseUrl(ctx) + "/app/share/index.html?hash=");
		sb.append(TextUtils.isEmpty(hash) ? "" : hash);
		// Codes 2, 3 and 4 select video, article and album, and any other code, such as 1 or 0,
		// gives audio. Hash "abc" with type 3 yields base +
		// /app/share/index.html?hash=abc&type=article.
		switch (mediaType) {
			case 2:
				sb.append("&type=video");
				break;

			case 3:
				sb.append("&type=article");
				break;
			case 4:
				sb.append("&type=album");
				break;

			default:
				sb.append("&type=audio");
				break;
		}
		return sb.toString();
	}

	public static String getBookShareUrl(final Context ctx, final int bookId, final int chapterId, final int type) {
		final StringBuilder sb = new StringBuilder(PreferencesApp.readShareBaseUrl(ctx) + "/app/share/index.html?bookId=" + bookId);
		sb.append("&chapterId=").append(chapterId);
		// Only type 1 means a whole book; any other value means a chapter, and chapterId is sent
		// either way.
		sb.append(type == 1 ? "&type=ebook" : "&type=echapter");
		return sb.toString();
	}

	public static String getNoticeUrl(final Context ctx, final int id) {
		final StringBuilder sb = new StringBuilder();
		sb.append(ShareUtils.getMobileUrlHost(ctx));
		sb.append("/NoticeDetail.aspx");
		// An id of 0 or below yields the bare page without a query string.
		if (id > 0) {
			sb.append("?id=").append(id);
		}
		return sb.toString();
	}

	public static String getUserAgreementUrl(final Context ctx) {
		return ShareUtils.getMobileUrlHost(ctx) + "/UserProtocol.aspx";
	}

	/**
	 * From here on, the addresses are constants that depend neither on the context nor on the
	 * configured host.
	 */
	public static String getUsePrivacyUrl(final Context ctx) {
		return "https://api.main-service.example/app/help/privacy.html";
	}

	public static String getFirstPrivacyUrl(final Context ctx) {
		return "https://d.docs-portal.example/privacy";
	}

	public static String getGlobalHelpTipUrl(final Context ctx) {
		return "https://d.docs-portal.example/opeguide";
	}

	public static String getMainHelpTipUrl(final Context ctx) {
		return "https://d.docs-portal.example/orgguide";
	}

	public static String getUseHelpUrl(final Context ctx) {
		return "https://d.docs-portal.example/apphelp";
	}

	public static String getXFDHUrl(final Context ctx) {
		return "https://api.sample-api.example/hdapi/app/xfdh/";
	}

	public static String getZLUrl() {
		return "https://d.docs-portal.example/zl";
	}
}
