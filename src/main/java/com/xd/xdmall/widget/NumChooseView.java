/*
 * Builds a bordered "- n +" row in code from three TextViews. The two buttons route through
 * onClick into setNum, the only writer of num, which clamps the value and updates the middle text.
 */
package com.xd.xdmall.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择："-" 数量 "+"，数量在 1 和最大值之间
 */
public class NumChooseView extends LinearLayout implements View.OnClickListener {
    private TextView tvMinus;
    private TextView tvNum;
    private TextView tvAdd;
    private int num = 1;
    /**
     * With no stock set, the upper bound is effectively unlimited.
     */
    private int maxNum = Integer.MAX_VALUE;

    public NumChooseView(Context context) {
        this(context, null);
    }

    public NumChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(1, 0xffcccccc);
        setBackground(border);
        tvMinus = addText("-");
        tvNum = addText("1");
        tvAdd = addText("+");
        tvMinus.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private TextView addText(String text) {
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff333333);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        addView(tv);
        return tv;
    }

    /**
     * 最大数量（库存）
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        // Re-clamping the current count means lowering the maximum shrinks it at once: a count of
        // 5 with max 3 becomes 3.
        setNum(num);
    }

    public String getNum() {
        return String.valueOf(num);
    }

    private void setNum(int n) {
        // A maximum below 1 still yields 1, because the lower bound is applied last.
        num = Math.max(1, Math.min(n, maxNum));
        tvNum.setText(String.valueOf(num));
    }

    @Override
    public void onClick(View v) {
        // Only tvMinus and tvAdd have this listener, so any view other than tvAdd means minus; at
        // 1, minus stays at 1.
        setNum(v == tvAdd ? num + 1 : num - 1);
    }
}
