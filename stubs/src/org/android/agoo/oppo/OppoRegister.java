/* Stand-in for the Umeng OPPO push channel: no-op, the vendor channel is absent on this device. */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
