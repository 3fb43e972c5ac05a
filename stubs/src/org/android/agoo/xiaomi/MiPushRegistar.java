/* Stand-in for the Umeng Xiaomi push channel: no-op, the vendor channel is absent on this device. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
