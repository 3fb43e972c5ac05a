/*
 * Shows images in an ImageView from a URL string, a drawable resource id or a local File, behind
 * one interface so callers do not depend on a particular loading library. Overloads add layout
 * params, a DisplayOption, a corner radius, an explicit width and height, or a blur radius, and
 * each implementation decides how to apply them.
 */
package com.renviza.fhfy.util.imageloader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoaderWrapper {
    /**
     * Mutable options passed to the DisplayOption overloads: placeholder and error drawables,
     * target size and corner radius. Any field left unset is 0, because Java zero-initialises int
     * fields.
     */
    public class DisplayOption {
        public int loadingResId;
        public int loadErrorResId;
        public int loadWidth;
        public int loadHeight;
        public int cornerRadius;
    }

    /**
     * 通过图片URL绑定到图片控件
     *
     * @param imageUrl 图片URL
     * @param mImgView 图片控件
     */
    void displayImage(Context context, String imageUrl, ImageView mImgView);

    void displayImage(Context context, String imageUrl, ImageView mImgView,
                      ViewGroup.LayoutParams layoutParams);

    void displayImage(Context context, String imageUrl, ImageView mImgView,
                      DisplayOption displayOption);

    void displayImage(Context context, String imageUrl, ImageView mImgView,
                      ViewGroup.LayoutParams layoutParams, DisplayOption displayOption);

    /**
     * Takes the corner radius directly, as a shortcut for the DisplayOption overload with only
     * cornerRadius set.
     */
    void displayImage(Context context, String imageUrl, ImageView mImgView,
                      ViewGroup.LayoutParams layoutParams, int cornerRadius);

    void displayImage(Context context, int drawableId, ImageView mImgView,
                      ViewGroup.LayoutParams layoutParams);

    void displayImage(Context context, int drawableId, ImageView mImgView,
                      DisplayOption displayOption);

    void displayImage(Context context, int drawableId, ImageView mImgView);

    void displayImage(Context context, File imageFile, ImageView mImgView,
                      DisplayOption option);

    /**
     * @param headImageStr 头像图片地址
     * @param mImgView     图片控件
     */
    void displayHeadImage(Context context, String headImageStr, ImageView mImgView);

    /**
     * Width and height are passed as plain ints here instead of through layout params or
     * DisplayOption.
     */
    void displayImageCustom(Context context, String imageUrl, ImageView mImgView,
                            int width, int height);

    void displayImageCustom(Context context, int drawableId, ImageView mImgView,
                            ViewGroup.LayoutParams layoutParams);


    /**
     * The blur radius is a separate argument from any DisplayOption settings.
     */
    void displayImageTransform(Context context, int drawableId, ImageView mImgView,
                               int blurRadius);


    void displayImageTransform(Context context, String imageUrl, ImageView mImgView,
                               DisplayOption displayOption, int blurRadius);

    /**
     * 清除图片缓存
     */
    void clearMemoryCache(Context appContext);
}
