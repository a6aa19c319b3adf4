/*
 * Connects IntegralAActivity's rvIntegral and ptrLoad fields to the views with ids rv_integral and
 * ptr_load, and later releases them. A binding can search the activity's decor view or a given
 * root view, and unbind then nulls both fields. unbind may be called once.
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

public class IntegralAActivity_ViewBinding implements Unbinder {
  private IntegralAActivity target;

  @UiThread
  public IntegralAActivity_ViewBinding(IntegralAActivity target) {
    // With no root view given, the whole window content is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralAActivity_ViewBinding(IntegralAActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type, naming the field in
    // the message.
    target.rvIntegral = Utils.findRequiredViewAsType(source, R.id.rv_integral, "field 'rvIntegral'", RecyclerView.class);
    target.ptrLoad = Utils.findRequiredViewAsType(source, R.id.ptr_load, "field 'ptrLoad'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralAActivity target = this.target;
    // target is nulled on the first call, so unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIntegral = null;
    target.ptrLoad = null;
  }
}
