/*
 * Binds SerachActivity's annotated fields to views found under a root view and routes taps on
 * tv_serach to target.onClick through a debouncing listener. unbind clears every field, detaches
 * that listener and may run only once.
 */
package com.xd.xdmall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.xd.xdmall.R;

public class SerachActivity_ViewBinding implements Unbinder {
  private SerachActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View viewTvSerach;

  @UiThread
  public SerachActivity_ViewBinding(SerachActivity target) {
    // With no view given, binding starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SerachActivity_ViewBinding(final SerachActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field and method if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_serach, "field 'tvSerach' and method 'onClick'");
    target.tvSerach = Utils.castView(view, R.id.tv_serach, "field 'tvSerach'", TextView.class);
    viewTvSerach = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.etSerach = Utils.findRequiredViewAsType(source, R.id.et_serach, "field 'etSerach'", EditText.class);
    target.tbSerach = Utils.findRequiredViewAsType(source, R.id.tb_serach, "field 'tbSerach'", Toolbar.class);
    target.rvSerach = Utils.findRequiredViewAsType(source, R.id.rv_serach, "field 'rvSerach'", RecyclerView.class);
    target.ptrLoad = Utils.findRequiredViewAsType(source, R.id.ptr_load, "field 'ptrLoad'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerachActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSerach = null;
    target.etSerach = null;
    target.tbSerach = null;
    target.rvSerach = null;
    target.ptrLoad = null;

    viewTvSerach.setOnClickListener(null);
    viewTvSerach = null;
  }
}
