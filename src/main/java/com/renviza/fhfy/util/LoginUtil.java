package com.renviza.fhfy.util;

import android.content.Context;
import android.content.Intent;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.ui.user.LoginActivity;

public class LoginUtil {

    /** Whether a user is logged in; when not and promptLogin, opens the login screen. */
    public static boolean getIsLogin(Context context, boolean promptLogin) {
        if (GlobalConfig.getIsLogin()) return true;
        if (promptLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return false;
    }
}
