// Stand-in of the cptr pull-to-refresh library for this app, written from its callers.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** A pull refreshes only when the content is at its top. */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    public static boolean canChildScrollUp(View view) {
        return view.canScrollVertically(-1);
    }
}
