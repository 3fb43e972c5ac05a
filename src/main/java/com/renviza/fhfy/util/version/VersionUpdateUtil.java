/*
 * Runs the version check through AsyncTaskTools: doInBackground sends the installed version code
 * to the server's GetNewVersion and parses the reply, and onPostExecute picks the failure toast,
 * NewVersionDialog or the up-to-date toast. A newer version with a non-Activity context also gets
 * the up-to-date toast.
 */
package com.renviza.fhfy.util.version;

import android.app.Activity;
import android.content.Context;

import com.renviza.fhfy.biz.WebService;
import com.renviza.fhfy.util.CommonUtils;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.kdmsp.tool.MyToast;

import org.json.JSONObject;

public class VersionUpdateUtil {

    /** Asks the server for the newest version; a newer one opens NewVersionDialog. Main thread. */
    public static void checkNewVersion(final Context context) {
        final WebService service = new WebService(context);
        final int versionCode = CommonUtils.getVersionCode(context);
        // A one-slot array lets the anonymous listener pass the parsed info from doInBackground to
        // onPostExecute, since captured locals must be effectively final.
        final UpdateApkInfo[] info = new UpdateApkInfo[1];
        new AsyncTaskTools().setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                Object data = service.call("GetNewVersion", "versionCode", versionCode);
                // A reply that is not a JSONObject leaves info[0] null and is reported as failure;
                // missing fields take opt defaults, so an absent versionCode reads as 0 and never
                // counts as newer.
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    info[0] = new UpdateApkInfo(json.optInt("versionCode"), json.optString("versionName"),
                            json.optString("updateUrl"), json.optString("updateDes"), json.optBoolean("isEnforce"));
                }
                return 0;
            }

            @Override
            public void onPostExecute(Integer result) {
                if (info[0] == null) {
                    MyToast.show(context, "检查更新失败");
                } else if (info[0].getVersionCode() > versionCode && context instanceof Activity) {
                    NewVersionDialog.open((Activity) context, info[0]);
                } else {
                    MyToast.show(context, "已是最新版本");
                }
            }
        }).start();
    }
}
