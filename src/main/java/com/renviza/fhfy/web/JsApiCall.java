package com.renviza.fhfy.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript API a web page of the app may call.
 */
public class JsApiCall {
    private final Activity mActivity;

    public JsApiCall(Activity activity) {
        mActivity = activity;
    }

    /** Closes the web screen. */
    @JavascriptInterface
    public void close(Object msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
