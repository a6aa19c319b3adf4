/*
 * Binds IntegralBActivity's rvIntegral and ptrLoad fields to their views by id, and sets them back
 * to null on unbind. The one-argument constructor searches the activity window's decor view, while
 * the two-argument constructor accepts any root view.
 */
package com.xd.xdmall.activity.useless;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.xd.xdmall.R;

public class IntegralBActivity_ViewBinding implements Unbinder {
  private IntegralBActivity target;

  @UiThread
  public IntegralBActivity_ViewBinding(IntegralBActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralBActivity_ViewBinding(IntegralBActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has a different type, and names
    // the field in its message.
    target.rvIntegral = Utils.findRequiredViewAsType(source, R.id.rv_integral, "field 'rvIntegral'", RecyclerView.class);
    target.ptrLoad = Utils.findRequiredViewAsType(source, R.id.ptr_load, "field 'ptrLoad'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralBActivity target = this.target;
    // unbind can succeed only once, because the stored target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIntegral = null;
    target.ptrLoad = null;
  }
}
