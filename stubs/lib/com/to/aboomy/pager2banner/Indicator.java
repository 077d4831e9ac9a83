// Stand-in for pager2banner (com.to.aboomy): the page dots a Banner shows over its pages.
package com.to.aboomy.pager2banner;

import android.view.View;

public interface Indicator {
    /** The view added over the banner. */
    View getView();

    void onChanged(int pagerCount, int currentPosition);

    void onPageSelected(int position);
}
