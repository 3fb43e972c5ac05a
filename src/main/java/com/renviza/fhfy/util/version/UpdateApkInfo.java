/*
 * Immutable record of the version the server offers: a version code for comparison, a display
 * name, a download URL, a description and an enforce flag. Being Serializable, it can be stored
 * whole in an Intent extra or Bundle.
 */
package com.renviza.fhfy.util.version;

import java.io.Serializable;

/**
 * The newest app version the server offers.
 */
public class UpdateApkInfo implements Serializable {
    /**
     * VersionUpdateUtil opens the dialog only when this is strictly larger than the installed
     * code.
     */
    private final int versionCode;
    private final String versionName;
    private final String updateUrl;
    private final String updateDes;
    private final boolean isEnforce;

    public UpdateApkInfo(int versionCode, String versionName, String updateUrl, String updateDes, boolean isEnforce) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateUrl = updateUrl;
        this.updateDes = updateDes;
        this.isEnforce = isEnforce;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateDes() {
        return updateDes;
    }

    public boolean getIsEnforce() {
        return isEnforce;
    }
}
