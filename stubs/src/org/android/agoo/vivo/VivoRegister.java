/* Stand-in for the Umeng vivo push channel: no-op, the vendor channel is absent on this device. */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
