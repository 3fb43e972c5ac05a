/* Stand-in for the Umeng Meizu push channel: no-op, the vendor channel is absent on this device. */
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
