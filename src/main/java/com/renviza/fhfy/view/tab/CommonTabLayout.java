/*
 * A row of equal-width text tabs built from setTabData. The current tab is drawn in red; a tap
 * on another tab selects it and calls onTabSelect, a tap on the current one calls onTabReselect.
 * showMsg puts a number badge beside a tab's title (0 or less hides it).
 */
package com.renviza.fhfy.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renviza.fhfy.R;
import com.renviza.fhfy.view.tab.listener.CustomTabEntity;
import com.renviza.fhfy.view.tab.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {

    /**
     * Parallel lists: index i of each holds tab i's title and badge, and setTabData rebuilds both
     * together.
     */
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<TextView> mBadges = new ArrayList<>();
    private OnTabSelectListener mListener;
    /**
     * setCurrentTab stores any value unchecked; setTabData pulls it back to the last tab when the
     * new data is shorter.
     */
    private int mCurrentTab = 0;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        mTitles.clear();
        mBadges.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            // A final copy so each click listener keeps its own tab index.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(tabEntities.get(i).getTabTitle());
            TextView badge = new TextView(getContext());
            badge.setTextSize(10);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(getResources().getColor(R.color.list_item_red));
            badge.setPadding(6, 0, 6, 0);
            badge.setVisibility(GONE);
            tab.addView(title);
            tab.addView(badge);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCurrentTab is read at tap time, so a first tap on a tab selects it and the
                    // next tap on the same tab reselects.
                    if (position == mCurrentTab) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        // Colours are updated before onTabSelect runs, so the listener already
                        // sees the new tab highlighted.
                        setCurrentTab(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitles.add(title);
            mBadges.add(badge);
        }
        // Keeps the old selection if it still exists; with mCurrentTab 4 and three new tabs it
        // becomes 2, and with no tabs it becomes 0.
        setCurrentTab(Math.min(mCurrentTab, Math.max(mTitles.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Only recolours titles and never calls the listener; a position with no tab leaves every
     * title in the unselected colour.
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTitles.size(); i++) {
            mTitles.get(i).setTextColor(getResources().getColor(i == position ? R.color.list_item_red : R.color.main_menu_black_333333));
        }
    }

    public void showMsg(int position, int num) {
        // Ignores out-of-range positions, including any call before setTabData has made tabs.
        if (position < 0 || position >= mBadges.size()) {
            return;
        }
        TextView badge = mBadges.get(position);
        // The number is written even when num is 0 or less; only the visibility hides it.
        badge.setText(String.valueOf(num));
        badge.setVisibility(num > 0 ? VISIBLE : GONE);
    }
}
