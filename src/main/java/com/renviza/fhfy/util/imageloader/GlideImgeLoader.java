/*
 * Every display method funnels into the private load, which drops the request when the context or
 * view is null or the activity is destroyed. load builds Glide RequestOptions from an optional
 * DisplayOption, a size and an optional transformation, then loads the model (a URL, a resource id
 * or a file) into the view. The size comes from layout params, from an explicit width and height,
 * or from the option's load size. Corner rounding, a circle crop or the Blur class supplies the
 * transformation, and Blur keys its caching on its radius.
 */
package com.renviza.fhfy.util.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.security.MessageDigest;

/**
 * ImageLoaderWrapper on Glide.
 */
public class GlideImgeLoader implements ImageLoaderWrapper {

    /** Sets up Glide's shared instance at start. */
    public static void init(Context context) {
        // Glide.get creates the shared instance on first use; later calls return the same one.
        Glide.get(context);
    }

    private void load(Context context, Object model, ImageView view, DisplayOption option,
                      int width, int height, Transformation<Bitmap> transformation) {
        // A null context or view drops the request without an error.
        if (context == null || view == null) return;
        // Glide.with throws on a destroyed activity, so such requests are dropped here.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        RequestOptions options = new RequestOptions();
        if (option != null) {
            // A resource id of 0 means none: no placeholder or error image is set.
            if (option.loadingResId != 0) options = options.placeholder(option.loadingResId);
            if (option.loadErrorResId != 0) options = options.error(option.loadErrorResId);
            // The option's load size is used only when the caller's size is not positive on both
            // sides; for example, layout params of MATCH_PARENT (-1) by 200 fall back to loadWidth
            // and loadHeight.
            if (width <= 0 || height <= 0) {
                width = option.loadWidth;
                height = option.loadHeight;
            }
            // A transformation passed in wins over the option's corner radius.
            if (transformation == null && option.cornerRadius > 0) transformation = new RoundedCorners(option.cornerRadius);
        }
        // Unless both sides are above 0, no override is set and Glide sizes the image to the view;
        // for example, a loadWidth of 300 with a loadHeight of 0 sets none.
        if (width > 0 && height > 0) options = options.override(width, height);
        if (transformation != null) options = options.transform(transformation);
        Glide.with(context).load(model).apply(options).into(view);
    }

    private static int w(ViewGroup.LayoutParams params) {
        // Null params give 0, so no size override is applied.
        return params == null ? 0 : params.width;
    }

    private static int h(ViewGroup.LayoutParams params) {
        return params == null ? 0 : params.height;
    }

    private static Transformation<Bitmap> round(int cornerRadius) {
        // A radius of 0 or less gives no transformation, so the image is not rounded.
        return cornerRadius > 0 ? new RoundedCorners(cornerRadius) : null;
    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView mImgView) {
        load(context, imageUrl, mImgView, null, 0, 0, null);
    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView mImgView, ViewGroup.LayoutParams layoutParams) {
        load(context, imageUrl, mImgView, null, w(layoutParams), h(layoutParams), null);
    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView mImgView, DisplayOption displayOption) {
        load(context, imageUrl, mImgView, displayOption, 0, 0, null);
    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView mImgView, ViewGroup.LayoutParams layoutParams, DisplayOption displayOption) {
        load(context, imageUrl, mImgView, displayOption, w(layoutParams), h(layoutParams), null);
    }

    @Override
    public void displayImage(Context context, String imageUrl, ImageView mImgView, ViewGroup.LayoutParams layoutParams, int cornerRadius) {
        load(context, imageUrl, mImgView, null, w(layoutParams), h(layoutParams), round(cornerRadius));
    }

    @Override
    public void displayImage(Context context, int drawableId, ImageView mImgView, ViewGroup.LayoutParams layoutParams) {
        load(context, drawableId, mImgView, null, w(layoutParams), h(layoutParams), null);
    }

    @Override
    public void displayImage(Context context, int drawableId, ImageView mImgView, DisplayOption displayOption) {
        load(context, drawableId, mImgView, displayOption, 0, 0, null);
    }

    @Override
    public void displayImage(Context context, int drawableId, ImageView mImgView) {
        load(context, drawableId, mImgView, null, 0, 0, null);
    }

    @Override
    public void displayImage(Context context, File imageFile, ImageView mImgView, DisplayOption option) {
        load(context, imageFile, mImgView, option, 0, 0, null);
    }

    @Override
    public void displayHeadImage(Context context, String headImageStr, ImageView mImgView) {
        // Head images are cropped to a circle.
        load(context, headImageStr, mImgView, null, 0, 0, new CircleCrop());
    }

    @Override
    public void displayImageCustom(Context context, String imageUrl, ImageView mImgView, int width, int height) {
        load(context, imageUrl, mImgView, null, width, height, null);
    }

    @Override
    public void displayImageCustom(Context context, int drawableId, ImageView mImgView, ViewGroup.LayoutParams layoutParams) {
        load(context, drawableId, mImgView, null, w(layoutParams), h(layoutParams), null);
    }

    /** Shows the image blurred with the given radius. */
    @Override
    public void displayImageTransform(Context context, int drawableId, ImageView mImgView, int blurRadius) {
        load(context, drawableId, mImgView, null, 0, 0, new Blur(blurRadius));
    }

    /** Shows the image blurred with the given radius. */
    @Override
    public void displayImageTransform(Context context, String imageUrl, ImageView mImgView, DisplayOption displayOption, int blurRadius) {
        load(context, imageUrl, mImgView, displayOption, 0, 0, new Blur(blurRadius));
    }

    @Override
    public void clearMemoryCache(Context appContext) {
        // Glide requires this call on the main thread; it clears only the memory cache, not the
        // disk cache.
        Glide.get(appContext).clearMemory();
    }

    /** A cheap blur: scale down by the radius, then back up with filtering. */
    private static class Blur extends BitmapTransformation {
        private final int radius;

        Blur(int radius) {
            // Floored at 1 so the division below never divides by 0; a radius of 1 keeps the image
            // at full size, so it is not blurred.
            this.radius = Math.max(radius, 1);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // For example, 400x300 at radius 8 shrinks to 50x37 by integer division; Math.max
            // keeps at least one pixel for images narrower than the radius.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / radius), Math.max(1, height / radius), true);
            // Scaled back up to the source's own size, and the filtering smooths the lost detail
            // into a blur.
            return Bitmap.createScaledBitmap(small, width, height, true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The radius is part of the cache key, so blurs of different radii are cached apart.
            messageDigest.update(("blur" + radius).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // An equal radius means an equal transformation, which Glide's cache keys rely on;
            // hashCode matches this.
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return 31 * radius + 7;
        }
    }
}
