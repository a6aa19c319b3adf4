/*
 * Connects a MallVH's two RecyclerView fields to the views with ids rv_two_class and rv_goods
 * inside its item view, then clears them on unbind. The constructor does both lookups and fails if
 * either view is absent or not a RecyclerView.
 */
package com.xd.xdmall.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xd.xdmall.R;

public class MallAdapter$MallVH_ViewBinding implements Unbinder {
  private MallAdapter.MallVH target;

  @UiThread
  public MallAdapter$MallVH_ViewBinding(MallAdapter.MallVH target, View source) {
    this.target = target;

    target.rvTwoClass = Utils.findRequiredViewAsType(source, R.id.rv_two_class, "field 'rvTwoClass'", RecyclerView.class);
    target.rvGoods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rvGoods'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallAdapter.MallVH target = this.target;
    // A second unbind finds target already null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTwoClass = null;
    target.rvGoods = null;
  }
}
