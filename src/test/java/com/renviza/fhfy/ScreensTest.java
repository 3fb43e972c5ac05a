/*
 * Robolectric checks that each screen opens with its key view, and of how WebActivity shows a
 * page, a load error and a reload. ShadowWebView loads nothing and only records the URL, so the
 * tests call the WebViewClient and WebChromeClient callbacks by hand, in the order a real load
 * calls them. get() fetches a URL directly over HTTP, to read the page's title or to show an
 * address cannot be reached. awaitNext() waits for a screen to start another and then builds it.
 */
package com.renviza.fhfy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renviza.fhfy.ui.WebActivity;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.album.AlbumMenuActivity;
import com.renviza.fhfy.ui.book.ReadBookActivity;
import com.renviza.fhfy.ui.main.XFDHActivity;
import com.renviza.fhfy.ui.user.LoginActivity;
import com.renviza.fhfy.ui.user.SettingActivity;
import com.renviza.fhfy.view.tab.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws IOException {
        // Throws IOException when the address cannot be reached; readAllBytes needs Java 9 or
        // later.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Activity awaitNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from);
    }

    @Test
    public void eachScreenOpensWithItsKeyView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each open starts its screen from the host, and the title or key view of the built screen
        // is checked.
        XFDHActivity.open(host, 0);
        assertEquals(app.getString(R.string.main_page_text_2), text(startNext(host), R.id.txt_title));
        AlbumMenuActivity.open(host, 1);
        assertEquals("目录", text(startNext(host), R.id.txt_title));
        AlbumDetailActivity.open(host, 20);
        CommonTabLayout tabs = startNext(host).findViewById(R.id.common_tab_layout);
        assertEquals(2, tabs.getChildCount());
        // The album screen has two tabs, and the second tab's label is drawn in list_item_red.
        assertEquals(app.getColor(R.color.list_item_red), ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        ReadBookActivity.open(host, 1, 0, "晨钟小记");
        Activity read = startNext(host);
        // The reading screen starts the reader on its own, so awaitNext waits for that start.
        assertEquals("com.ixleria.android.kooreader.ReaderActivity",
                awaitNext(read).getClass().getName());
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(text(login, R.id.login_btn_privacy).contains("隐私政策及用户协议"));
        login(5);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", text(setting, R.id.txt_title));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_exit).getVisibility());
        // Setting rows are found by their tags. The first opens a screen titled
        // user_log_off_btn_2, and the second starts a screen whose message carries the version.
        click(setting.findViewById(R.id.layoutContent).findViewWithTag("注销账号"));
        assertEquals(app.getString(R.string.user_log_off_btn_2), text(startNext(setting), R.id.txt_title));
        click(setting.findViewById(R.id.layoutContent).findViewWithTag("版本更新"));
        assertTrue(text(awaitNext(setting), R.id.txtMsg).contains("版本：1.1"));
    }

    private WebActivity openWeb(String title, String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.open(host, title, url, -1);
        return (WebActivity) startNext(host);
    }

    @Test
    public void webPageFromServerShowsWithItsOwnTitle() throws Exception {
        String url = server.url() + "/fhfy/privacy.html";
        String html = get(url);
        // The title passed in is empty, so the title shown afterwards can only come from the page.
        WebActivity web = openWeb("", url);
        WebView view = web.findViewById(R.id.view_webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        shadow.getWebViewClient().onPageStarted(view, url, null);
        // The regex, which spans lines because of (?s), keeps only the text between the title
        // tags, so <title>隐私政策</title> gives 隐私政策.
        shadow.getWebChromeClient().onReceivedTitle(view, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        shadow.getWebViewClient().onPageFinished(view, url);
        assertEquals("隐私政策", text(web, R.id.txt_title));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.view_loaderror).getVisibility());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.view_progressbar).getVisibility());
    }

    @Test
    public void unreachablePageShowsErrorView() throws Exception {
        String url = "http://127.0.0.1:1/fhfy/index.html";
        // The address must first be shown to be unreachable, and a successful fetch fails the
        // test.
        try {
            get(url);
            fail("reachable");
        } catch (IOException expected) {
        }
        WebActivity web = openWeb("公告", url);
        WebView view = web.findViewById(R.id.view_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, url, null);
        // The error arrives between start and finish, as in a real failed load. The given title
        // stays, the error view shows and the web view is hidden.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(view, url);
        assertEquals("公告", text(web, R.id.txt_title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_loaderror).getVisibility());
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void refreshAfterFailedLoadShowsPageAgain() throws Exception {
        String url = server.url() + "/fhfy/NoticeDetail.aspx?id=1";
        assertTrue(get(url).contains("公告详情"));
        WebActivity web = openWeb("公告详情", url);
        WebView view = web.findViewById(R.id.view_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", url);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_loaderror).getVisibility());
        // The refresh button loads the same URL again, and a clean start and finish then hide the
        // error view and show the page.
        click(web.findViewById(R.id.btn_refresh));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.view_loaderror).getVisibility());
    }
}
