/* Small replacement for AndroidVideoCache (CacheListener), written for this app's callers. */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
