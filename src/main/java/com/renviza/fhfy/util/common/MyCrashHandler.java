/*
 * Acts as a process-wide uncaught-exception handler that reports a crash and then ends the app.
 * init remembers the previous default handler and installs this singleton in its place. On a
 * crash, handleException logs the error and starts a thread that shows a toast and sends the
 * message to a SOAP log service; if sending fails, the message is appended to a log file on the SD
 * card instead. uncaughtException then waits three seconds and kills the app through MyAppManager.
 */
package com.renviza.fhfy.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.kdmsp.tool.LogHelper;
import com.renviza.kdmsp.tool.MyToast;
import com.renviza.kdmsp.tool.SdCardAndFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	public static String WEB_SERVICE_URL = "http://www.log-service.example/KDMSP/webservice/logservice.asmx";
	public static String NAMESPACE = "http://tempuri.org/";
	public static String METHOD_NAME = "InsertException";

	public static String FOLDER_NAME = "KDLOG";
	private static final String LOG_FILE_NAME = "LOG.TXT";

	private static MyCrashHandler INSTANCE;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String mAppId;
	private String mAppSecret;
	private int mShowDuration = 0;
	private Context mContext;

	private MyCrashHandler() {

	}

	public static MyCrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new MyCrashHandler();
		return INSTANCE;
	}

	public void init(Context context, String appId, String appSecret) {
		mContext = context;
		mAppId = appId;
		mAppSecret = appSecret;

		// The previous handler is kept before being replaced, so uncaughtException can delegate to
		// it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void init(Context context, String appId, String appSecret,
			int showDuration) {
		mContext = context;
		mAppId = appId;
		mAppSecret = appSecret;
		mShowDuration = showDuration;

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true on every path, so the else branch runs: a 3-second pause
		// gives the reporting thread time to work before appExitKill.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LogHelper.errorLogging();
			}
			MyAppManager.getAppManager().appExitKill(mContext);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		LogHelper.errorLogging(ex.toString());
		final String msg = ex.getLocalizedMessage();
		new Thread() {
			@Override
			public void run() {
				// Toasts need a Looper on the calling thread, so one is prepared here; Looper.loop
				// then keeps this thread alive until the process is killed.
				Looper.prepare();
				MyToast.show(mContext, "程序出错啦:" + msg);
				// The file is only a fallback, written when there is no network or the server call
				// fails.
				if (!submitToServer(msg)) {
					saveCrashInfoToFile(msg);
				}
				Looper.loop();
			}
		}.start();
		return true;
	}

	private void saveCrashInfoToFile(String crashInfo) {
		// Without external storage, the crash text is dropped.
		if (!SdCardAndFileHelper.sdCardExist()) {
			return;
		}
		String path = SdCardAndFileHelper.getSDPath(FOLDER_NAME);
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File logFile = new File(dir + File.separator + LOG_FILE_NAME);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis()));

			// The file is opened in append mode, so each crash adds CRLF + message + "--" + a
			// yyyy-MM-dd HH:mm:ss time after the earlier entries.
			try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
				fos.write(("\r\n" + crashInfo + "--" + time).getBytes());
			}
		} catch (IOException e) {
			LogHelper.errorLogging();
		}
	}

	private boolean submitToServer(String crashInfo) {
		if (!EXNetWorkHelper.isNetworkAvailable(mContext, false)) {
			return false;
		}
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("appId", mAppId);
			request.addProperty("appSecret", mAppSecret);
			request.addProperty("softVersion", pinfo.versionCode);
			request.addProperty("phoneFactory", Build.MANUFACTURER);
			request.addProperty("phoneModel", Build.MODEL);
			request.addProperty("oSVersion", Build.VERSION.RELEASE);
			request.addProperty("displayPixels", dm.widthPixels + "*"
					+ dm.heightPixels);
			request.addProperty("DPI", dm.densityDpi);
			request.addProperty("logDes", crashInfo);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// dotNet makes ksoap2 serialise the request in the form ASP.NET services expect; the
			// SOAP action is NAMESPACE followed by METHOD_NAME.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(WEB_SERVICE_URL);
			ht.call(NAMESPACE + METHOD_NAME, envelope);

			String resultMsg = envelope.getResponse().toString();
			// Success means the response text ends with OK. Any other reply, and any exception,
			// returns false, so the caller falls back to the file.
			if (resultMsg.endsWith("OK")) {
				return true;
			}

		} catch (Exception e) {
			LogHelper.errorLogging();
		}
		return false;
	}
}
