// Stand-in of the cptr pull-to-refresh library for this app, written from its callers.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
