/* Small replacement for ConvenientBanner 2.1.x (CBViewHolderCreator), written for this app's callers. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
