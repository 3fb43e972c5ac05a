/*
 * Shows the app's name and version.
 */
package com.renviza.fhfy.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.util.CommonUtils;

public class AboutUsActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so init() finds txt_version.
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("关于");
        TextView txtVersion = findViewById(R.id.txt_version);
        // When the version name can't be read, getVersionName returns "" and the label shows just
        // the prefix.
        txtVersion.setText("版本 " + CommonUtils.getVersionName(mContext));
    }
}
