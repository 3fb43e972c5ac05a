/* Stand-in for the Umeng Huawei push channel: no-op, the vendor channel is absent on this device. */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
