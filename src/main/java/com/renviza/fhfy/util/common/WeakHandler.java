/*
 * Handler base that holds its owner only weakly; getOwner returns null once the owner has been
 * collected.
 */
package com.renviza.fhfy.util.common;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 避免内存泄漏
 */

public abstract class WeakHandler<T> extends Handler {

	private WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return mOwner.get();
	}

}
