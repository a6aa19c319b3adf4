/*
 * Looks up two views by id in the given root, by default the activity's decor view, and stores
 * them into TgDealerActivity's ptrLoad and rvCollect fields. A missing or wrongly typed view fails
 * at once with a message naming the field. unbind clears those fields and the stored target, and a
 * second unbind throws IllegalStateException.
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

public class TgDealerActivity_ViewBinding implements Unbinder {
  private TgDealerActivity target;

  @UiThread
  public TgDealerActivity_ViewBinding(TgDealerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TgDealerActivity_ViewBinding(TgDealerActivity target, View source) {
    this.target = target;

    target.ptrLoad = Utils.findRequiredViewAsType(source, R.id.ptr_load, "field 'ptrLoad'", PtrClassicFrameLayout.class);
    target.rvCollect = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'rvCollect'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TgDealerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLoad = null;
    target.rvCollect = null;
  }
}
