/* Small replacement for file-downloader 0.3.x (OnDeleteDownloadFileListener), written for this app's callers. */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {
    /** info is null when the downloader knew no file for the URL. */
    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);
}
