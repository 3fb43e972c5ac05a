/* Small replacement for file-downloader 0.3.x (DownloadFileInfo), written for this app's callers. */
package org.wlf.filedownloader;

public class DownloadFileInfo {

    private final String url;
    private final String filePath;
    volatile long fileSize;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Total bytes, or -1 while unknown. */
    public int getFileSize() {
        return (int) fileSize;
    }

    public int getDownloadedSize() {
        return (int) downloadedSize;
    }
}
