/* Stand-in for the reader engine's ZLAndroidApplication: a plain Application the app extends. */
package com.ixleria.klibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
}
