/*
 * Connects AddrActivity's tvAddAddress and rvAddr fields to the views with matching ids under a
 * root view, and routes clicks on the add-address text to the activity's onClick through a
 * debounced listener. The constructors fill the fields, and unbind reverses that work by nulling
 * the fields and removing the listener.
 */
package com.xd.xdmall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xd.xdmall.R;

public class AddrActivity_ViewBinding implements Unbinder {
  private AddrActivity target;

  private View viewTvAddAddress;

  @UiThread
  public AddrActivity_ViewBinding(AddrActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddrActivity_ViewBinding(final AddrActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_add_address, "field 'tvAddAddress' and method 'onClick'");
    target.tvAddAddress = Utils.castView(view, R.id.tv_add_address, "field 'tvAddAddress'", TextView.class);
    // Keeps this view so unbind can still remove its listener after the target's field has been
    // nulled.
    viewTvAddAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rvAddr = Utils.findRequiredViewAsType(source, R.id.rv_addr, "field 'rvAddr'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddrActivity target = this.target;
    // unbind may run only once; a second call throws because the target was cleared by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvAddAddress = null;
    target.rvAddr = null;

    viewTvAddAddress.setOnClickListener(null);
    viewTvAddAddress = null;
  }
}
