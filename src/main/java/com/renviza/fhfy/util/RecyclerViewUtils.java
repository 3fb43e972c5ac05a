/*
 * Inflates the shared list footer with the RecyclerView as parent for layout params but not
 * attached, leaving the caller to add it to its adapter.
 */
package com.renviza.fhfy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renviza.fhfy.R;

public class RecyclerViewUtils {

    /** The common list footer ("no more" line). */
    public static View addCommonFooterView(Context context, RecyclerView recyclerView) {
        return LayoutInflater.from(context).inflate(R.layout.layout_common_footer, recyclerView, false);
    }
}
