/*
 * Shows a web page under the title bar. An empty title lets the page's own title show. Loading,
 * the error view with its refresh button and going back through the page history come from
 * BaseWebActivity.
 */
package com.renviza.fhfy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renviza.base.BaseWebActivity;
import com.renviza.fhfy.R;

public class WebActivity extends BaseWebActivity {

    /** type is kept for the callers' signature; every caller passes -1. */
    public static void open(Context context, String title, String url, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("title");
        mIsNetTitle = TextUtils.isEmpty(title);
        setTitle(mIsNetTitle ? "" : title);
        getWebViews();
        loadPage(getIntent().getStringExtra("url"));
    }
}
