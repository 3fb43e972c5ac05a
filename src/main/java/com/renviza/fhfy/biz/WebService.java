/*
 * Sends blocking SOAP 1.1 requests to the server address kept in PreferencesApp and unwraps its
 * JSON reply, which carries a "code" and a "data" field. Only code 1 gives a value back. Token
 * failures raise a login dialog on the main thread, and other error codes show the server message.
 * fill() maps a reply object onto a greenDAO entity by reflection and leaves the device-only
 * fields alone, so the services can merge server rows into stored ones.
 */
package com.renviza.fhfy.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renviza.base.BaseService;
import com.renviza.base.GlobalConfig;
import com.renviza.kdmsp.tool.LogHelper;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * SOAP calls to the content server. Build it on a thread with a Looper (it owns BaseService's
 * handler); call() blocks, so run it on a worker thread.
 */
public class WebService extends BaseService {
    /** Fields that only the device knows; a server row never overwrites them. */
    private static final List<String> LOCAL_FIELDS = Arrays.asList("isDownCompeleted", "collectionState", "collectionId", "isOpen");

    public WebService(Context context) {
        super(context);
    }

    /**
     * Calls a method with name/value pairs and returns the "data" of a code-1 answer
     * (JSONObject, JSONArray, Number ...), or null on any failure.
     */
    public Object call(String method, Object... params) {
        try {
            SoapObject request = new SoapObject(NAME_SPACE, method);
            // Params come as name/value pairs; for example, ("albumId", 5) adds one property, and
            // a trailing name with no value is dropped.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // A null value is sent as an empty string; a name that is not a String throws, and
                // that is caught below, so the call returns null.
                request.addProperty((String) params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag formats the request the way ASP.NET .asmx services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // The base URL is read from preferences on every call, so a changed server takes
            // effect at once; the SOAPAction is the namespace plus the method name.
            new HttpTransportSE(GlobalConfig.getSwitchUrl(mContext) + "/fhfy/AppService.asmx").call(NAME_SPACE + method, envelope);
            Object response = envelope.getResponse();
            String res = response == null ? null : response.toString();
            // Whatever checkBackValue rejects, including a null response, returns null before any
            // JSON parsing.
            if (!checkBackValue(res, true)) return null;
            JSONObject json = new JSONObject(res);
            int code = json.optInt("code");
            if (code == 1) {
                Object data = json.opt("data");
                // A JSON null is turned into Java null so that callers' instanceof checks fail
                // cleanly.
                return data == JSONObject.NULL ? null : data;
            }
            if (code == RETURN_CODE_TOKENFAIL) {
                // call runs on a worker thread, so the dialog is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showOtherLoginDialog("令牌失效，如需继续使用，请重新登录并重试");
                    }
                });
            } else {
                // Any other code shows the server's "msg" and returns null.
                noticeMSG(json.optString("msg"));
            }
        } catch (Exception e) {
            // Transport, parse and cast errors are only logged; the caller just sees null.
            LogHelper.errorLogging(method + ": " + e);
        }
        return null;
    }

    /** Copies the JSON values onto the entity's setters by property name, except local fields. */
    public static <T> T fill(T entity, JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // An empty key is skipped because charAt(0) would throw on it.
            if (key.isEmpty() || LOCAL_FIELDS.contains(key)) continue;
            // For example, the key "chantName" maps to "setChantName".
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method m : entity.getClass().getMethods()) {
                // Only public one-argument methods with exactly that name match.
                if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) continue;
                Class<?> type = m.getParameterTypes()[0];
                try {
                    if (json.isNull(key)) {
                        // A JSON null clears object-typed fields; primitive fields keep their
                        // current value.
                        if (!type.isPrimitive()) m.invoke(entity, (Object) null);
                    } else if (type == int.class || type == Integer.class) {
                        m.invoke(entity, json.optInt(key));
                    } else if (type == long.class || type == Long.class) {
                        m.invoke(entity, json.optLong(key));
                    } else if (type == boolean.class || type == Boolean.class) {
                        m.invoke(entity, json.optBoolean(key));
                    } else if (type == String.class) {
                        // Parameters of any other type, such as double, are left as they are.
                        m.invoke(entity, json.optString(key));
                    }
                } catch (Exception e) {
                    LogHelper.errorLogging(key + ": " + e);
                }
                // The search stops at the first matching setter even if invoking it failed.
                break;
            }
        }
        return entity;
    }
}
