/* Stand-in for GSYVideoPlayer's ProxyCacheManager: keeps the app's caching proxy and builds one for a folder. */
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class ProxyCacheManager {
    private static final ProxyCacheManager INSTANCE = new ProxyCacheManager();
    private HttpProxyCacheServer mProxy;

    public static ProxyCacheManager instance() {
        return INSTANCE;
    }

    public void setProxy(HttpProxyCacheServer proxy) {
        mProxy = proxy;
    }

    public static HttpProxyCacheServer getProxy(Context context, File cacheDir) {
        return new HttpProxyCacheServer.Builder(context).cacheDirectory(cacheDir).build();
    }
}
