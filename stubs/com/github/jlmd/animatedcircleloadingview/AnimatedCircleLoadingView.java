// Stand-in for the circle loading view library, served nowhere: draws the percent as an arc.
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedCircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(0xFF2196F3);
    }

    /**
     * Here it only resets the percent to 0; the library's version starts the circle's opening
     * animation.
     */
    public void startDeterminate() {
        setPercent(0);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(12, 12, getWidth() - 12, getHeight() - 12, -90, 360 * percent / 100f, false, paint);
    }
}
