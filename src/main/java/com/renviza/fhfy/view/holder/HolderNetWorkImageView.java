package com.renviza.fhfy.view.holder;

import android.content.Context;
import android.view.View;

import com.renviza.fhfy.R;

/** A page of the category banners: as the main banner's page, with the plain placeholder. */
public class HolderNetWorkImageView extends HolderMainNetWorkImageView {

    public HolderNetWorkImageView(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected int placeholder() {
        return R.mipmap.glide_default_icon;
    }
}
