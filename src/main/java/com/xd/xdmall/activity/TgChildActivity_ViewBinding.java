/*
 * Finds TgChildActivity's pull layout and list by view id, then clears them again. The
 * one-argument constructor searches the window decor view. The two-argument one searches the given
 * view and assigns ptrLoad and rvCollect through findRequiredViewAsType.
 */
package com.xd.xdmall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.xd.xdmall.R;

public class TgChildActivity_ViewBinding implements Unbinder {
  private TgChildActivity target;

  @UiThread
  public TgChildActivity_ViewBinding(TgChildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TgChildActivity_ViewBinding(TgChildActivity target, View source) {
    this.target = target;

    target.ptrLoad = Utils.findRequiredViewAsType(source, R.id.ptr_load, "field 'ptrLoad'", PtrClassicFrameLayout.class);
    target.rvCollect = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'rvCollect'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TgChildActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLoad = null;
    target.rvCollect = null;
  }
}
