/*
 * Base activity for screens that show web content in a DWebView. Subclasses call getWebViews to
 * bind views from their layout, may set the transparency, image-blocking and cache flags, and then
 * call loadPage. The first loadPage call configures the WebView, its JavaScript bridge and its
 * clients. Those clients drive the progress bar and call loadError and loadFinish, which switch
 * between the web view and the error view according to mIsLoadError. The refresh button reloads
 * mUrl, the back key walks the WebView history, and onDestroy tears the WebView down.
 */
package com.renviza.base;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renviza.fhfy.R;
import com.renviza.fhfy.web.JsApiCall;
import com.renviza.kdmsp.tool.LogHelper;

import wendu.dsbridge.DWebView;

public abstract class BaseWebActivity extends MyBaseActivity {

    protected RelativeLayout mLayoutWebView;
    protected View mViewLoadError;
    protected ProgressBar mProgressBar;
    protected DWebView mWebView;
    protected WebSettings mWebViewSet = null;
    /**
     * Set by loadError and reset by each loadPage; loadFinish reads it because onPageFinished
     * still fires after an error.
     */
    protected boolean mIsLoadError = false;
    protected boolean mIsTransparent = false;
    /**
     * When true, network images are blocked from page start until loadFinish.
     */
    protected boolean mIsBlockNetworkImage = false;
    protected boolean mIsClearCache = false;
    protected boolean mLoadCache = true;
    protected Button mBtnRefresh;
    protected boolean mIsSubmit = false;
    /**
     * Last URL or HTML passed to loadPage; the refresh button reloads it.
     */
    protected String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Read only during the first loadPage call, so it has to be set before then.
     */
    protected void setTransparent(boolean isTransparent) {
        this.mIsTransparent = isTransparent;
    }

    protected void setBlockNetworkImage(boolean isBlockNetworkImage) {
        this.mIsBlockNetworkImage = isBlockNetworkImage;
    }

    protected void setIsClearCache(boolean isClearCache) {
        this.mIsClearCache = isClearCache;
    }

    protected void setLoadCache(boolean loadCache) {
        this.mLoadCache = loadCache;
    }

    /**
     * Has to run before loadPage, which dereferences mWebView and the other views found here; the
     * scroll callbacks are left empty.
     */
    public void getWebViews() {
        mLayoutWebView = findViewById(R.id.view_layout);
        mViewLoadError = findViewById(R.id.view_loaderror);
        mProgressBar = findViewById(R.id.view_progressbar);
        mWebView = findViewById(R.id.view_webview);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(mUrl);
            }
        });
        mWebView.setOnCustomScrollChangeListener(new DWebView.ScrollInterface() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }
            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
            }
        });
    }

    protected void loadPage(String url) {
        mIsLoadError = false;
        // mWebViewSet also marks that one-time setup is done, so this block runs on the first call
        // only.
        if (mWebViewSet == null) {
            if (mIsTransparent) {
                // Color 0 is fully transparent ARGB.
                mWebView.setBackgroundColor(0);
                mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
            mJsApiCall = new JsApiCall(this);
            // Exposes the JsApiCall object to page scripts with no namespace.
            mWebView.addJavascriptObject(mJsApiCall, null);
            mWebView.setInitialScale(25);
            mWebViewSet = mWebView.getSettings();
            mWebViewSet.setJavaScriptEnabled(true); // 支持js
            mWebViewSet.setUseWideViewPort(true); // 将图片调整到适合webview的大小
            mWebViewSet.setLoadWithOverviewMode(true); // 自适应屏幕
            mWebViewSet.setBuiltInZoomControls(false);
            mWebViewSet.setSupportZoom(true);
            mWebViewSet.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebViewSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); //Android 5.0以上版本 https 页面不加载 http 开头的内容
            }
            // 初始化缩放倍数
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int densityDpi = metrics.densityDpi;
            WebSettings.ZoomDensity mDensity = ZoomDensity.MEDIUM;
            // Example: 120 dpi (low) gives CLOSE, 240 or 320 dpi gives FAR, and any density not
            // listed, such as 480 dpi, keeps the MEDIUM default.
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    mDensity = ZoomDensity.CLOSE;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    mDensity = ZoomDensity.MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    mDensity = ZoomDensity.FAR;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    mDensity = ZoomDensity.FAR;
                    break;
            }
            mWebViewSet.setDefaultZoom(mDensity);
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoadingView();
                    // Paired with loadFinish, which lifts the block once the page has finished.
                    if (mIsBlockNetworkImage) {
                        mWebViewSet.setBlockNetworkImage(true);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadFinish(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogHelper.errorLogging("errorCode = " + errorCode);
                    loadError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书校验失败时不继续加载
                    handler.cancel();
                }
            });
            // 获取Web加载进程
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public Bitmap getDefaultVideoPoster() {
                    try {
                        return Bitmap.createBitmap(1, 1, Config.ARGB_8888);
                    } catch (Exception e) {
                        return super.getDefaultVideoPoster();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) { // 获取webive标题
                    super.onReceivedTitle(view, title);
                    if (mWebView != null) {
                        // The page title replaces the activity title only when mIsNetTitle is set
                        // and the title is non-empty.
                        if (mIsNetTitle && !TextUtils.isEmpty(title)) {
                            setTitle(title);
                        }
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.postInvalidate();
                    // Reaching 100 hides the bar, which can happen before onPageFinished.
                    if (mProgressBar.getProgress() == 100) {
                        closeLoadingView();
                    }
                }
            });
        }
        // Checked on every call; clearCache(false) clears only the in-memory cache, not the disk
        // files.
        if (mIsClearCache) {
            mWebView.clearCache(false);
        }

        // Checked on every call; when applied, the pages are fetched without the cache.
        if (!mLoadCache) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // A null or empty url loads nothing and leaves mUrl unchanged.
        if (!TextUtils.isEmpty(url)) {
            // Strings starting with "http" or "file" are loaded as URLs; anything else is treated
            // as HTML markup, such as the output of getHtmlData.
            if (url.startsWith("http") || url.startsWith("file")) {
                mUrl = url;
                mWebView.loadUrl(mUrl);
            } else {
                mUrl = url;
                mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
            }
            LogHelper.customLogging("mUrl = "+mUrl);
        }
    }

    /**
     * Wraps an HTML fragment in a page with a device-width viewport, 15px page padding, 13px text
     * and images capped at 100% width, ready to pass to loadPage.
     */
    protected String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " + "<style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} " + "img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head><body>";
        String foot = "</body></html>";
        return head + bodyHTML + foot;
    }

    protected void showLoadingView() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void closeLoadingView() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the page and shows the error view; loadFinish keeps the page hidden while mIsLoadError
     * stays true.
     */
    protected void loadError(WebView view, int errorCode, String description, String failingUrl) {
        mIsLoadError = true;
        view.setVisibility(View.INVISIBLE);
        mViewLoadError.setVisibility(View.VISIBLE);

    }

    /**
     * Called from onPageFinished after both successful and failed loads; the web view is shown and
     * the error view hidden only when no error has been recorded since the last loadPage.
     */
    protected void loadFinish(WebView view, String url) {
        if (mIsBlockNetworkImage) {
            mWebViewSet.setBlockNetworkImage(false);
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            closeLoadingView();
        }
        if (mIsLoadError) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        if (mViewLoadError.getVisibility() == View.VISIBLE && !mIsLoadError) {
            mViewLoadError.setVisibility(View.GONE);
        }
    }

    protected boolean getIsSubmit() {
        return mIsSubmit;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Empties the WebView's parent layout before the WebView is stopped and destroyed;
            // getWebViews sets mLayoutWebView together with mWebView.
            mLayoutWebView.removeAllViews();
            try {
                mWebView.setVisibility(View.GONE);
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.destroy();
                // Nulling the field makes the null checks in onReceivedTitle and onBackPressed
                // skip the destroyed view.
                mWebView = null;
            } catch (Exception e) {
                LogHelper.customLogging("销毁mWebView出错");
            }

        }
        super.onDestroy();
    }

    private JsApiCall mJsApiCall;

    //返回
    @Override
    public void onBackPressed() {
        // Back goes through the WebView history first and closes the activity only when no history
        // is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
