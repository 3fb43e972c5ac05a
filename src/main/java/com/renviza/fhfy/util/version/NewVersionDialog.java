/*
 * Dialog-styled activity that shows an available app update, downloads the APK with FileDownloader
 * and launches its install. open() passes an UpdateApkInfo under the "data" extra. init reads it
 * back, asks for the install-unknown-apps permission on Android 8.0+, and fills in the version and
 * change text. The right button starts the download. The status listener drives the progress bar
 * and, on completion, stores the DownloadFileInfo and calls the right-button handler again, which
 * now installs. When the update is enforced, both the left button and Back exit the whole app
 * instead of closing the dialog.
 */
package com.renviza.fhfy.util.version;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.interfaces.ISureBtnClickListener;
import com.renviza.fhfy.ui.dialog.MsgDialog;
import com.renviza.fhfy.util.CommonUtils;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.kdmsp.AppManager;
import com.renviza.kdmsp.tool.LogHelper;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

/**
 * <p>
 * 版本更新提示过程
 */
public class NewVersionDialog extends MyBaseActivity {
    private UpdateApkInfo mUpdateApkInfo;
    private String mContent;

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtMsg)
    TextView txtMsg;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.layoutProgress)
    LinearLayout layoutProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtSeed)
    TextView txtSeed;
    @BindView(R.id.btnLeft)
    Button btnLeft;
    @BindView(R.id.btnRight)
    Button btnRight;
    public static final String FileName = "app.apk";


    /**
     * Started for a result with request code 10. The info travels as a Serializable under "data",
     * the key init reads back.
     */
    public static void open(Activity activity, UpdateApkInfo updateApkInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", updateApkInfo);

        Intent i = new Intent(activity, NewVersionDialog.class);
        i.putExtras(bundle);
        activity.startActivityForResult(i, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate, so the bound views
        // already exist for anything the base class runs during its onCreate.
        setContentView(R.layout.dialog_new_version);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);

        // The window is 80% of the screen width, but never narrower than 400 px. A 1080 px screen
        // gives 864; a 480 px screen gives 384, which is raised to 400.
        int width = (int) (GlobalConfig.getScreenWidth(mContext) * 0.8);
        if (width < 400) {
            width = 400;
        }
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey("data")) {
            mUpdateApkInfo = (UpdateApkInfo) bundle.getSerializable("data");
        }
        // The permission request comes before the text is filled in, so the prompt can appear as
        // soon as the dialog opens.
        requestInstallPermission();
        initApkInfo();
    }


    private void initApkInfo() {
        if (null != mUpdateApkInfo) {

            // The texts are filled in only when the update URL is non-empty and longer than 8
            // characters. Otherwise the layout's default texts stay in place, but the buttons
            // still work.
            if (!TextUtils.isEmpty(mUpdateApkInfo.getUpdateUrl()) &&
                    mUpdateApkInfo.getUpdateUrl().length() > 8) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(mUpdateApkInfo.getVersionName())) {
                    sb.append("版本：");
                    sb.append(mUpdateApkInfo.getVersionName());
                    sb.append("【当前：");
                    sb.append(CommonUtils.getVersionName(mContext));
                    sb.append("】");
                }

                if (!TextUtils.isEmpty(mUpdateApkInfo.getUpdateDes())) {
                    sb.append("\n");
                    sb.append("更新内容：");
                    sb.append("\n");
                    sb.append(formatContent(mUpdateApkInfo.getUpdateDes()));
                }
                if (sb.length() > 0) {
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText(sb.toString());
                }
                // A non-enforced update offers Cancel. An enforced one offers Exit, and its
                // message says the app cannot be used without updating.
                if (!mUpdateApkInfo.getIsEnforce()) {
                    btnLeft.setText("取消");
                    mContent = mContext.getString(R.string.version_update);
                } else {
                    btnLeft.setText("退出");
                    mContent = mContext.getString(R.string.version_update_cannt_use);
                }
                txtContent.setText(mContent);
                // When mIsAutoDownload is true, the download starts here without waiting for the
                // right button.
                if (mIsAutoDownload) {
                    startUpdateVersion();
                }
            }
        }
    }

    /**
     * Splits on newlines and joins the lines again, each followed by a newline, so the text always
     * ends with one. "a\nb" becomes "a\nb\n". Because split drops trailing empty strings, "a\n\n"
     * becomes "a\n". Empty or null input is returned unchanged.
     */
    private String formatContent(String updateDes) {
        String content = updateDes;
        if (!TextUtils.isEmpty(updateDes)) {
            String[] lines = updateDes.split("\n");
            if (null != lines) {
                StringBuilder sb = new StringBuilder();
                for (String line : lines) {
                    sb.append(line).append("\n");
                }
                content = sb.toString();
            }
        }
        return content;
    }

    /**
     * 取消、退出
     *
     * @param view
     */
    @OnClick(R.id.btnLeft)
    protected void onLeftBtnClicked(View view) {
        if (null != mUpdateApkInfo && mUpdateApkInfo.getIsEnforce()) {
            AppManager.getAppManager().appExit(mContext);
        } else {
            // Pauses the running download before closing, so it does not keep going with no screen
            // to show it.
            FileDownloader.pauseAll();
            finish();
        }
    }

    /**
     * 下载、安装
     *
     * @param view
     */
    @OnClick(R.id.btnRight)
    protected void onRightBtnClicked(View view) {
        // A non-null mDownloadFileInfo means the download has finished, which turns this button
        // from download into install.
        if (null != mDownloadFileInfo) {
            if(CommonUtils.checkNonMarketAppsPermStatus(mContext)) {
                CommonUtils.openApk(mContext, mDownloadFileInfo.getFilePath());
                // After an enforced update the dialog stays open, so the user cannot go back into
                // the old version.
                if(!mUpdateApkInfo.getIsEnforce()) {
                    finish();
                }
            } else {
                showPermissionTipDialog();
            }
        } else {
            startUpdateVersion();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and downloads are paused, so no status callback tries to update
        // the views of a destroyed activity.
        FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.pauseAll();
        super.onDestroy();
    }


    private OnFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            // Once the file size is known, the progress bar is shown with its maximum set to that
            // size.
            layoutProgress.setVisibility(View.VISIBLE);
            progressBar.setMax(downloadFileInfo.getFileSize());
            txtSeed.setText("");
        }


        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            // Progress uses the same units as the maximum set in Prepared. The speed is shown with
            // the KB/s suffix.
            progressBar.setProgress(downloadFileInfo.getDownloadedSize());
            txtSeed.setText(downloadSpeed + "KB/s");
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // INVISIBLE hides the progress bar but keeps its space, so the dialog does not shrink.
            layoutProgress.setVisibility(View.INVISIBLE);
            mDownloadFileInfo = downloadFileInfo;
            prepareInstall();
        }

        // Only the message changes here; the progress layout stays as it was.
        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                                               FileDownloadStatusFailReason failReason) {
            txtContent.setText("下载失败，请退出重试");
        }

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {

        }
    };

    private void prepareInstall() {
        btnRight.setText("安装");
        // Calls the button handler with a null view. The handler ignores the view, and with
        // mDownloadFileInfo now set it goes straight to install.
        onRightBtnClicked(null);
    }

    /**
     * Modal tip that cannot be dismissed. The left button opens the settings page on Android 8.0+,
     * and the right button closes the update dialog.
     */
    private void showPermissionTipDialog() {
        MsgDialog msgDialog = new MsgDialog(mContext, "你的手机安装应用需要打开未知来源权限，请到设置中开启权限");
        msgDialog.setCancelable(false);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setLeftText("设置");
        msgDialog.show();

        msgDialog.setOnLeftBtnClickListener(new ISureBtnClickListener() {
            @Override
            public void onSureBtnClicked(Object obj) {
                //引导用户去设置中授权
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startInstallPermissionSettingActivity();
                }
            }
        });

        msgDialog.setOnRightBtnClickListener(new ISureBtnClickListener() {
            @Override
            public void onSureBtnClicked(Object obj) {
                finish();
            }
        });
    }

    private void installProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            getPackageManager().canRequestPackageInstalls();
        }
    }

    /**
     * On Android 8.0+, when installs from unknown sources are not allowed, this asks through the
     * runtime permission API. The answer arrives in onRequestPermissionsResult under
     * requestCode_UNKNOWN_APP_SOURCES.
     */
    private void requestInstallPermission() {
        if(!CommonUtils.checkNonMarketAppsPermStatus(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, requestCode_UNKNOWN_APP_SOURCES);
            }
        }
    }

    /**
     * One request code is shared by the permission request and the settings screen, so both
     * callbacks check it.
     */
    private final int requestCode_UNKNOWN_APP_SOURCES = 12333;

    private void startInstallPermissionSettingActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //注意这个是8.0新API
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, requestCode_UNKNOWN_APP_SOURCES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs and calls installProcess only when the settings screen returns RESULT_OK and
        // installs are now allowed. Every other result is just logged.
        if (requestCode == requestCode_UNKNOWN_APP_SOURCES && resultCode == RESULT_OK) {
            if (getPackageManager().canRequestPackageInstalls()) {
                LogHelper.customLogging("callInstallProcess");
                installProcess();
            }
        } else {
            LogHelper.customLogging("give the error");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestCode_UNKNOWN_APP_SOURCES) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogHelper.customLogging("permissionSuccess");
            } else {
                // A denied or cancelled request shows the tip dialog that leads to settings.
                showPermissionTipDialog();
            }
        }
    }

    /**
     * mDownloadFileInfo stays null until a download completes. Its presence decides whether the
     * right button downloads or installs.
     */
    private boolean mIsAutoDownload = false;
    private DownloadFileInfo mDownloadFileInfo = null;
    private void startUpdateVersion() {
        // The download is skipped with no network, while a download is already running, or when
        // there is no update info.
        if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
            return;
        }
        // A visible progress layout is used as the "already downloading" flag, so repeated clicks
        // do not start a second download.
        if(layoutProgress.getVisibility() == View.VISIBLE) {
            return;
        }

        if(null == mUpdateApkInfo) {
            return;
        }
        txtContent.setText("下载中，请稍后...");
        String dir = FileDownloader.getDownloadDir();
        // Appends a trailing slash so the directory and file name join into one valid path.
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        File file = new File(dir + FileName);
        // Deletes any earlier app.apk in the download directory before the new download starts.
        if (file.exists()) {
            file.delete();
        }
        // The listener is registered before start, so the first status callbacks are not missed.
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.start(mUpdateApkInfo.getUpdateUrl());
    }


    @Override
    public void onBackPressed() {
        // For an enforced update, Back exits the app, just like the left button.
        if(null != mUpdateApkInfo && mUpdateApkInfo.getIsEnforce()) {
            AppManager.getAppManager().appExit(mContext);
        } else {
            super.onBackPressed();
        }
    }
}
