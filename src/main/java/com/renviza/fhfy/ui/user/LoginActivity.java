/*
 * Offers third-party login through ShareSDK for WeChat, QQ and Weibo, gated by a privacy-agreement
 * checkbox. A platform tap goes to thirdLogin, which checks consent, the platform and its
 * installed client. It then shows a progress dialog and hands off to LoginApi. Only the success
 * callback posts the login event and closes the screen, while the return button finishes with the
 * login result code.
 */
package com.renviza.fhfy.ui.user;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.interfaces.OnLoginListener;
import com.renviza.fhfy.ui.WebActivity;
import com.renviza.fhfy.util.LoginApi;
import com.renviza.fhfy.util.ShareUtils;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.kdmsp.tool.MyToast;

public class LoginActivity extends MyBaseActivity{

    @BindView(R.id.login_btn_text)
    TextView loginBtnText;
    @BindView(R.id.login_btn_tip)
    TextView loginBtnTip;
    @BindView(R.id.login_check_box)
    CheckBox loginCheckBox;
    @BindView(R.id.login_btn_privacy)
    TextView loginBtnPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the base-class onCreate runs, so they exist when it does.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        // Renders the agreement label as HTML so its title appears underlined and coloured.
        loginBtnPrivacy.setText(Html.fromHtml("同意<u><font color='#2b99ed' >《隐私政策及用户协议》</font></u>"));
    }

    @OnClick({R.id.btn_return, R.id.login_btn_wx, R.id.login_btn_qq, R.id.login_btn_wb, R.id.login_btn_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                setResult(GlobalConfig
                        .getCodeBackFromLogin());
                finish();
                break;
            case R.id.login_btn_wx:
                thirdLogin(ShareSDK.getPlatform(Wechat.NAME),LoginApi.PlatformType.WX.getType());
                break;
            case R.id.login_btn_qq:
                thirdLogin(ShareSDK.getPlatform(QQ.NAME),LoginApi.PlatformType.QQ.getType());
                break;
            case R.id.login_btn_wb:
                thirdLogin(ShareSDK.getPlatform(SinaWeibo.NAME),LoginApi.PlatformType.WB.getType());
                break;
            case R.id.login_btn_privacy:
                // Opening the agreement also ticks the consent box, so the user can log in after
                // returning without ticking it by hand.
                loginCheckBox.setChecked(true);
                WebActivity.open(mContext,"隐私政策及用户协议",ShareUtils.getUsePrivacyUrl(mContext),-1);
                break;
        }
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(Platform platform, int platformType) {
        // Consent is checked first, so without it neither the platform nor its client is examined.
        if (!loginCheckBox.isChecked()) {
            MyToast.show(mContext, "请先勾选同意《隐私政策及用户协议》");
            return;
        }
        if (platform == null || TextUtils.isEmpty(platform.getName())) {
            return;
        }
        // WeChat and QQ need a valid installed client. Weibo skips this check and goes on to
        // LoginApi even when isClientValid is false.
        if (!platform.isClientValid() && platformType != LoginApi.PlatformType.WB.getType()) {
            MyToast.show(mContext, mContext.getString(R.string.client_not_valid));
            return;
        }

        showDialog();
        LoginApi loginApi = new LoginApi(mContext);
        loginApi.setPlatform(platform.getName(), platformType);
        // onBindRegister and onCancel only dismiss the dialog and keep the screen open. The openId
        // passed to onBindRegister is not used here.
        loginApi.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onSuccess() {
                hideDialog();
                commitSuccess();
            }

            @Override
            public void onBindRegister(String openId) {
                hideDialog();
            }

            @Override
            public void onCancel() {
                hideDialog();
            }
        });
        loginApi.login();
    }

    /**
     * 登陆成功
     */
    private void commitSuccess() {
        hideDialog();
        MyToast.show(mContext, R.string.login_success);
        // Posts the login return code with two zero values before finishing, so screens listening
        // on the event bus learn that the login succeeded.
        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig
                .getCodeBackFromLogin(), 0,0));
        finish();
    }

    private void commitFailed() {
        hideDialog();
        MyToast.show(mContext, "登录失败");
    }

}
