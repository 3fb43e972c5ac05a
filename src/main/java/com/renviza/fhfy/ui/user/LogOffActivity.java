/*
 * Runs the account log-off screen. On the first tap of the exit button it shows a progress dialog
 * and starts a background task. That task deletes downloaded files and cached book and media
 * records, clears the operation log and cancels the current user's collections. The screen marks
 * the user logged out, stores user id 0 and switches to its finished look only when that cancel
 * returns a count above zero. The logOffState field makes the button one-shot, so every later tap
 * just leaves with the settings result code.
 */
package com.renviza.fhfy.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.dao.BuddhaChantDaoHelper;
import com.renviza.fhfy.dao.PrajnaBookHelper;
import com.renviza.fhfy.dao.PrajnaBookListHelper;
import com.renviza.fhfy.model.EnumType;
import com.renviza.fhfy.preferences.PreferencesLogin;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.fhfy.util.ImageHelper;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;

public class LogOffActivity extends MyBaseActivity {

    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtDes1)
    TextView txtDes1;
    @BindView(R.id.txtDes2)
    TextView txtDes2;
    @BindView(R.id.btn_exit)
    TextView btnExit;
    @BindView(R.id.img_logo)
    ImageView imgLogo;

    private UserInfoService mUserInfoService;
    private BuddhaChantService mBuddhaChantService;
    /**
     * Holds 0 until the first tap on btn_exit and 1 for the rest of the activity's life, so the
     * log-off work starts at most once per screen.
     */
    private int logOffState=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and view bindings are set up before the base-class onCreate runs, so the
        // bound views already exist when it does.
        setContentView(R.layout.activity_log_off);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        setTitle(mContext.getString(R.string.user_log_off_btn_2));
        mUserInfoService=new UserInfoService(mContext);
        mBuddhaChantService=new BuddhaChantService(mContext);
    }

    @OnClick({R.id.btn_exit})
    public void onClick() {
        if(logOffState==0){
            // This is set before the task starts, so a second tap while the work is still running
            // leaves the screen instead of starting another log-off.
            logOffState=1;
            showDialog();
            loadAsyncTask(true).setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {

                @Override
                public Integer doInBackground() {
                    //删除各种缓存数据
                    deleteDownInfo();
                    mUserInfoService.getOPLogDaoHelper().deleteAll();
                    // The value returned here decides what onPostExecute does. A count of 0 or
                    // less leaves the login state and the screen unchanged, apart from hiding the
                    // dialog.
                    return mBuddhaChantService.cancelAllCollection(GlobalConfig.getUserId());
                }

                @Override
                public void onPostExecute(Integer num) {
                    hideDialog();
                    if(num>0){
                        GlobalConfig.setIsLogin(false);
                        PreferencesLogin.saveUserId(mContext, 0);
                        txtDes1.setVisibility(View.GONE);
                        txtDes2.setVisibility(View.GONE);
                        imgLogo.setImageBitmap(ImageHelper.getBitmap(mContext, R.mipmap.log_off_logo_2));
                        btnExit.setText(mContext.getString(R.string.user_log_off_btn_3));
                        txtName.setText(mContext.getString(R.string.user_log_off_msg_4));
                    }
                }
            }).start();
        }else{
            onBackPressed();
        }
    }
    /**
     * 下载删除数据库
     */
    private void deleteDownInfo() {
        BuddhaChantDaoHelper buddhaChantDaoHelper = new BuddhaChantDaoHelper(mContext);
        PrajnaBookListHelper prajnaBookListHelper = new PrajnaBookListHelper(mContext);
        PrajnaBookHelper prajnaBookHelper = new PrajnaBookHelper(mContext);

        // Empties the cache directories for indexes 5, 0 and 1. The database caches are cleared
        // only after the files are gone.
        FileHelper.delAllFile(FileHelper.getSdCardCachePath(mContext,5));
        FileHelper.delAllFile(FileHelper.getSdCardCachePath(mContext,0));
        FileHelper.delAllFile(FileHelper.getSdCardCachePath(mContext,1));
        
        prajnaBookHelper.clearDataForBookCache();
        prajnaBookListHelper.clearDataForBookCache();
        buddhaChantDaoHelper.clearDataForMediaCache();
        // 发送广播
        EventBusUtil.sendEvent(new MessageEvent(
                GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Audio.getType(),1));
        // Sends one event per file type (Audio, Video, Doc and Book), each carrying the
        // download-return code and the value 1. Listeners registered for that code get one notice
        // per type after the caches are emptied.
        EventBusUtil.sendEvent(new MessageEvent(
                GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Video.getType(),1));
        EventBusUtil.sendEvent(new MessageEvent(
                GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Doc.getType(),1));
        EventBusUtil.sendEvent(new MessageEvent(
                GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Book.getType(),1));

    }

    @Override
    public void onBackPressed() {
        // Every exit path, including the second tap on btn_exit, reports the settings result code
        // to the caller before the activity closes.
        setResult(GlobalConfig.getCodeBackFromSetting());
        super.onBackPressed();
    }
}
