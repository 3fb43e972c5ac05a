/* Small replacement for ConvenientBanner 2.1.x (OnItemClickListener), written for this app's callers. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
