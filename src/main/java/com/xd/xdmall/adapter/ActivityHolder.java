/*
 * Supplies one page view for a carousel of ActivityBean items. createView builds a single
 * full-size, vertically centred 14sp TextView and keeps it in tv. UpdateUI later writes an item's
 * activity_title into that view, so createView must run first on the same instance.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.xd.xdmall.model.ActivityBean;

public class ActivityHolder implements Holder<ActivityBean> {
    private TextView tv;

    @Override
    public View createView(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        tv = new TextView(context);
        tv.setTextSize(14);
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }
    @Override
    public void UpdateUI(Context context, int position, ActivityBean data) {
        // Each call overwrites the text of the one view this holder made, so a holder serves one
        // page at a time.
        tv.setText(data.activity_title);
    }
}
