/*
 * Finds TgActivity's tab strip and pager by view id and clears them again. The one-argument
 * constructor searches the activity's window decor view. The two-argument one searches the given
 * view and assigns tlOrder and vpOrder through findRequiredViewAsType.
 */
package com.xd.xdmall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xd.xdmall.R;

public class TgActivity_ViewBinding implements Unbinder {
  private TgActivity target;

  @UiThread
  public TgActivity_ViewBinding(TgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TgActivity_ViewBinding(TgActivity target, View source) {
    this.target = target;

    target.tlOrder = Utils.findRequiredViewAsType(source, R.id.tl_order, "field 'tlOrder'", TabLayout.class);
    target.vpOrder = Utils.findRequiredViewAsType(source, R.id.vp_order, "field 'vpOrder'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TgActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlOrder = null;
    target.vpOrder = null;
  }
}
