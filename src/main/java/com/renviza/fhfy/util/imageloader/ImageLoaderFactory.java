/*
 * Lazily builds one GlideImgeLoader on first request and hands that same instance to every later
 * caller.
 */
package com.renviza.fhfy.util.imageloader;

public class ImageLoaderFactory {
    private static ImageLoaderWrapper mLoader;

    public static synchronized ImageLoaderWrapper getLoader() {
        if (mLoader == null) {
            mLoader = new GlideImgeLoader();
        }
        return mLoader;
    }
}
