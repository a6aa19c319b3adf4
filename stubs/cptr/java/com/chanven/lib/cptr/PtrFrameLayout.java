// Stand-in of the cptr pull-to-refresh library for this app, written from its callers.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Holds one content view (the first child). A downward drag on the content, longer than the
 * touch slop and released, calls the handler's onRefreshBegin when checkCanDoRefresh allows it.
 * When the content is a RecyclerView, load-more is enabled and the last item's bottom is shown
 * (after a scroll or a layout), loadMore() is called once until loadMoreComplete.
 */
public class PtrFrameLayout extends FrameLayout {
    private final int slop;
    private View content;
    private PtrHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean refreshing;
    private boolean disableHorizontal;
    private boolean pulling;
    private boolean horizontal;
    private float downX;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content != null) {
            return;
        }
        content = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    checkLoadMore(rv);
                }
            });
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        loadingMore = false;
    }

    /** Load-more here is always automatic: it starts when the end is reached. */
    public void setAutoLoadMoreEnable(boolean enable) {
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (!hasMore) {
            loadMoreEnable = false;
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    /** A drag that goes sideways first is then never taken as a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        disableHorizontal = disable;
    }

    private void checkLoadMore(RecyclerView rv) {
        if (!loadMoreEnable || loadingMore || loadMoreListener == null || rv.getAdapter() == null) {
            return;
        }
        int count = rv.getAdapter().getItemCount();
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        View last = count == 0 || lm == null ? null : lm.findViewByPosition(count - 1);
        if (last != null && lm.getDecoratedBottom(last) <= rv.getHeight() - rv.getPaddingBottom()) {
            loadingMore = true;
            loadMoreListener.loadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; true while it is a pull-down. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!pulling && !horizontal) {
                    if (disableHorizontal && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                        horizontal = true;
                    } else if (dy > slop && dy > Math.abs(dx) && !refreshing && handler != null
                            && content != null && handler.checkCanDoRefresh(this, content, null)) {
                        pulling = true;
                    }
                }
                if (pulling) {
                    content.setTranslationY(Math.max(0, dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    content.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > slop) {
                        refreshing = true;
                        handler.onRefreshBegin(this);
                    }
                }
                break;
        }
        return pulling;
    }
}
