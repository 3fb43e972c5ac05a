/*
 * Parcelable bundle of share details (title, text, image URL, link, platform code, and type and
 * resource fields) passed to ShareService. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. Both must change together, because reordering or adding a field
 * on one side only shifts every later value. type, resType and resId have setters but no getters
 * here, so they travel in the parcel without being read by this class's callers.
 */
package com.renviza.fhfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What ShareService shares: platform -100 is the system share sheet, others a platform code.
 */
public class ShareModel implements Parcelable {
    private int type;
    private int platform;
    private String title;
    private String content;
    private int resType;
    private String imageUrl;
    private String url;
    private int resId;

    public ShareModel() {
    }

    /**
     * Field order here must match writeToParcel one for one.
     */
    protected ShareModel(Parcel in) {
        type = in.readInt();
        platform = in.readInt();
        title = in.readString();
        content = in.readString();
        resType = in.readInt();
        imageUrl = in.readString();
        url = in.readString();
        resId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(platform);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(resType);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeInt(resId);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * instances, for example from getParcelableExtra.
     */
    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
