// Stand-in of the cptr pull-to-refresh library for this app, written from its callers.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Asked when a pull-down starts; header is null (this stand-in shows no header). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
