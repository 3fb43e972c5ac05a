/*
 * Builds the settings screen as a list of menu rows added at runtime to layoutContent: a
 * version-update row, an about row and, while logged in, a log-off row, each followed by a divider
 * line. Rows are keyed by their title text. addItem stores the title as the view tag, and
 * onMenuClick switches on that tag to check for a new version, open AboutUsActivity or start
 * LogOffActivity (a finished log-off closes settings too). The exit button is hidden when no user is
 * logged in; when one is, it asks for confirmation before clearing the login state and going back
 * with the settings result code.
 */
package com.renviza.fhfy.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.interfaces.ISureBtnClickListener;
import com.renviza.fhfy.model.ShareModel;
import com.renviza.fhfy.preferences.PreferencesLogin;
import com.renviza.fhfy.service.ShareService;
import com.renviza.fhfy.ui.dialog.MsgDialog;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.ShareUtils;
import com.renviza.fhfy.util.version.VersionUpdateUtil;

public class SettingActivity extends MyBaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.layoutContent)
    LinearLayout layoutContent;
    @BindView(R.id.btn_exit)
    TextView btnExit;
    private ViewGroup mLayoutRoot;
    private LayoutInflater mLayoutInflater;

    /**
     * These titles are also the row tags, and onMenuClick compares against the same literal texts.
     * A title changed here must be changed there too.
     */
    private String titleVersionUpdate= "版本更新";
    private String titleAbout= "关于";
    private String titleLogOff= "注销账号";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initMusic();
    }

    @Override
    protected void init() {
        super.init();
        txtTitle.setText("设置");
        // This is checked once, when the screen is set up. The exit handler checks the login state
        // again on each tap.
        if (!GlobalConfig.getIsLogin()) {
            btnExit.setVisibility(View.GONE);
        }
        setMenuInfo();
    }

    /**
     * Adds or updates one menu row and returns true only when a new row was appended. An existing
     * row tagged with the same name is reused, so a repeated call only refreshes its texts and
     * adds no second row, listener or separator. A null or empty name adds nothing and returns
     * false. When hideDes is true the description is hidden, and when it is false the description
     * is shown, as in setMenuInfo's calls with empty text.
     */
    protected boolean addItem(String name, boolean hideDes, boolean visitorAccess,
                              String des, int nextType) {
        if (name == null || TextUtils.isEmpty(name)) {
            return false;
        }
        boolean isAddNew = false;
        View settingMenuView = layoutContent.findViewWithTag(name);
        if (settingMenuView == null) {
            // The inflater is fetched lazily on first use and shared with addLine and addSpace.
            if (mLayoutInflater == null) {
                mLayoutInflater = getLayoutInflater();
            }
            settingMenuView = mLayoutInflater.inflate(R.layout.layout_setting_menu, mLayoutRoot,
                    false);
            settingMenuView.setTag(name);
            isAddNew = true;
        }
        TextView txtName = settingMenuView.findViewById(R.id.txtName);
        TextView txtDes = settingMenuView.findViewById(R.id.txtDes);
        txtName.setText(name);
        txtDes.setText(des);
        if (hideDes) {
            txtDes.setVisibility(View.GONE);
        } else {
            txtDes.setVisibility(View.VISIBLE);
        }

        if (isAddNew) {
            if (layoutContent != null) {
                layoutContent.addView(settingMenuView);
            }
            settingMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClick(view);
                }
            });
            // A separator follows only a newly added row: 1 adds a divider line, 2 adds a blank
            // space, and any other value adds nothing. For example, setMenuInfo's two calls with 1
            // produce row, line, row, line.
            switch (nextType) {
                case 1:
                    addLine();
                    break;
                case 2:
                    addSpace();
                    break;
                default:
                    break;
            }
        }
        return isAddNew;
    }

    private void setItemDes(String name, String des) {
        View settingMenuView = layoutContent.findViewWithTag(name);
        if (settingMenuView != null) {
            TextView txtDes = settingMenuView.findViewById(R.id.txtDes);
            txtDes.setText(des);
        }
    }

    /**
     * Appends a divider at the current end of layoutContent, so it must be called right after the
     * row it separates.
     */
    protected void addLine() {
        if (mLayoutInflater == null) {
            mLayoutInflater = getLayoutInflater();
        }
        View lineHor = mLayoutInflater.inflate(R.layout.layout_h_line_2, mLayoutRoot, false);
        if (layoutContent != null) {
            layoutContent.addView(lineHor);
        }
    }

    /**
     * Appends a spacing view at the end of layoutContent, in the same way addLine appends its
     * divider.
     */
    protected void addSpace() {
        if (mLayoutInflater == null) {
            mLayoutInflater = getLayoutInflater();
        }
        View hspace = mLayoutInflater.inflate(R.layout.layout_h_space, mLayoutRoot,
                false);
        if (layoutContent != null) {
            layoutContent.addView(hspace);
        }
    }

    private void setMenuInfo() {
        addItem(titleVersionUpdate, false, false, "", 1);
        addItem(titleAbout, false, false, "", 1);
        if (GlobalConfig.getIsLogin()) {
            addItem(titleLogOff, false, false, "", 1);
        }


    }

    private void onMenuClick(View menuView) {
        // The tag set by addItem is the row's title, so which branch runs depends on the exact
        // title text.
        String tag = menuView.getTag().toString();
        switch (tag) {
            case "版本更新":
                VersionUpdateUtil.checkNewVersion(mContext);
                break;
            case "关于":
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case "注销账号":
                startActivityForResult(new Intent(mContext, LogOffActivity.class), 0);
                break;
            default:
                break;
        }
    }
    private void shareMethod(int platform, String apkUrl){
        ShareModel shareModel = new ShareModel();
        shareModel.setType(1);
        shareModel.setPlatform(platform);//分享平台；-100:更多平台（系统自带），其它-平台编号
        shareModel.setTitle(mContext.getString(R.string.share_app_name));
        shareModel.setResType(ShareUtils.ResType.App.getType());
        shareModel.setImageUrl(EXStringHelper.getShareImgUrl(mContext,""));
        shareModel.setUrl(apkUrl);
        shareModel.setContent("心净无分别，犹如太虚空。慧灯破诸暗，是彼之境界。——《华严经》");
        shareModel.setResId(0);

        if (platform == -100) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "学修佛法类App " + shareModel.getTitle() + " : " + apkUrl);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);
        } else {
            Intent intent = new Intent(mContext, ShareService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("value", shareModel);
            intent.setPackage(mContext.getPackageName());
            intent.putExtras(bundle);
            mContext.startService(intent);
        }
    }
    @OnClick({R.id.btn_return, R.id.btn_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_exit:
                // The confirm dialog is shown only while a user is logged in. Its right button
                // sets the logged-out flag, stores user id 0 and leaves the screen.
                if (GlobalConfig.getIsLogin()){
                    MsgDialog msgDialog=new MsgDialog(mContext,R.string.makesure_logout);
                    msgDialog.show();
                    msgDialog.setOnRightBtnClickListener(new ISureBtnClickListener() {
                        @Override
                        public void onSureBtnClicked(Object obj) {
                            GlobalConfig.setIsLogin(false);
                            PreferencesLogin.saveUserId(mContext, 0);
                            onBackPressed();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && !GlobalConfig.getIsLogin()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The return button and the logout confirmation both come through here, so the caller
        // always receives the settings result code.
        setResult(GlobalConfig.getCodeBackFromSetting());
        super.onBackPressed();
    }

    private void setMessageCount() {
    }

}
