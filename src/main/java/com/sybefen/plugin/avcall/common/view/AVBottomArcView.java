/*
 * Draws a fixed shape into an offscreen bitmap on the first draw, then copies that bitmap to the
 * canvas on every draw. The bitmap's size comes from the view's width and height at that first
 * draw and the bitmap is never rebuilt, so later size changes keep the old image.
 * setManagerBottomArc stores a flag and requests a redraw.
 */
package com.sybefen.plugin.avcall.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.mibetra.fs.common_utils.FSScreen;

public class AVBottomArcView extends View {
    private boolean managerBottomArc = false;
    private Bitmap bitmap = null;
    private Paint paint = new Paint();

    public AVBottomArcView(Context context) {
        super(context);
    }

    public AVBottomArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#c0000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas dst = new Canvas(bitmap);
            dst.drawARGB(0, 0, 0, 0);

            final float left = 0;
            final float right = FSScreen.dp2px(getContext(), 62);
            final float bottom = FSScreen.dp2px(getContext(), 62);
            final float top = FSScreen.dp2px(getContext(), 40);
            paint.setXfermode(null);
            dst.drawRect(left, top, right, bottom, paint);

            // 蒙板图片
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            dst.drawCircle(FSScreen.dp2px(getContext(), 31), FSScreen.dp2px(getContext(), 31), FSScreen.dp2px(getContext(), 31), paint);
        }
        // paint still carries the SRC_ATOP mode here, so the bitmap is composited onto the canvas
        // using that mode.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public void setManagerBottomArc(boolean managerBottomArc) {
        this.managerBottomArc = managerBottomArc;
        invalidate();
    }
}
