/*
 * A TextView that paints a red count badge after its normal text drawing. setNum stores the count
 * and invalidates the view, so the next onDraw paints or leaves out the badge.
 */
package com.xd.xdmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带角标的文字：num 大于 0 时在文字右上角画红色圆形角标和数字
 */
public class CornerMarkView extends TextView {
    private int num;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CornerMarkView(Context context) {
        this(context, null);
    }

    public CornerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or below draws only the label.
        if (num <= 0) {
            return;
        }
        // The badge sits at the top-right of the centred label, kept inside the view.
        float r = 8 * getResources().getDisplayMetrics().density;
        float textWidth = getPaint().measureText(getText().toString());
        // With r=16, width 200 and text 60 wide, the centre is at min(184, 146) = 146, so the
        // circle's left edge at 130 touches the text's right end.
        float cx = Math.min(getWidth() - r, (getWidth() + textWidth) / 2 + r);
        float cy = Math.max(r, (getHeight() - getTextSize()) / 2);
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 1.2f);
        // Subtracting half of ascent plus descent centres the digits vertically on cy, because
        // ascent is negative.
        canvas.drawText(String.valueOf(num), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
