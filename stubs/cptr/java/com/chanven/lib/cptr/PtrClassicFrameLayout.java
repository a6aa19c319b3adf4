// Stand-in of the cptr pull-to-refresh library for this app, written from its callers.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * No classic header view is added, unlike the library's version of this class.
     */
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
