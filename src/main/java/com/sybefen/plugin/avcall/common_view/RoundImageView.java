/*
 * Draws its bitmap drawable as a centred circle, optionally inside a thin ring. setColorFilter
 * applies the filter to the bitmap paint and also sets the ring colour: translucent black when a
 * filter is given, translucent white when cleared. The ring is drawn only while the colour differs
 * from the opaque-white default, so it appears only after some setColorFilter call. onDraw fixes
 * the view size on its first pass, shrinks the diameter by the ring width, draws the ring, and
 * then crops a copy of the bitmap through getCroppedRoundBitmap.
 */
package com.sybefen.plugin.avcall.common_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.utils.AVLogUtils;

/**
 * @Description: 圆形图片
 */
public class RoundImageView extends ImageView {
	private static final String TAG = RoundImageView.class.getSimpleName();
	
	/**
	 * Also acts as the "no ring" marker tested in onDraw.
	 */
	private static final int DEFAULT_COLOR = 0xFFFFFFFF;
	private static final float DEFAULT_THICK = 2.5f;// 默认边框宽度，单位dp
	
	private Paint mBmpPaint = new Paint();
	private Paint mBorderPaint = new Paint();
	private int mBorderColor = DEFAULT_COLOR;
	private float mBorderPaintThick = DEFAULT_THICK; // 圆形边框宽度
	private int mDefaultWidth = 0;
	private int mDefaultHeight = 0;
	
	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// The default of 2.5dp is converted to pixels and truncated by the cast; at density 2 it
		// becomes 5.
		int defaultThick = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		        DEFAULT_THICK, context.getResources()
		                .getDisplayMetrics());
		// 第一个属性：边框宽度
		mBorderPaintThick = a.getDimensionPixelSize(
				0, 
				defaultThick);
		
		// The TypedArray is returned to the pool and must not be read after this.
		a.recycle();
		
		initPaint();
	}
	
	private void initPaint() {
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setFilterBitmap(true);
		mBorderPaint.setDither(true);
		// 边框的画笔
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// The stroke width is fixed once at construction; later changes to mBorderPaintThick would
		// not reach the paint.
		mBorderPaint.setStrokeWidth(mBorderPaintThick);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		mBmpPaint.setColorFilter(cf);
		// Any non-null filter gives a dark ring and null gives a light ring; both are 0x1A alpha.
		mBorderColor = Color.parseColor(cf != null ? "#1A000000" : "#1AFFFFFF");
		mBorderPaint.setColor(mBorderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		if (null == drawable) {
			AVLogUtils.d(TAG, "drawable is null.");
			return;
		}
		// Only an exact NinePatchDrawable class is skipped, and nothing at all is drawn for it.
		if (drawable.getClass() == NinePatchDrawable.class) {
			AVLogUtils.d(TAG, "drawable is NinePatchDrawable.");
			return;
		}
		
		// The size is captured on the first draw and kept, so later size changes do not alter the
		// circle.
		if (mDefaultWidth == 0) {
			mDefaultWidth = getWidth();
		}
		if (mDefaultHeight == 0) {
			mDefaultHeight = getHeight();
		}
		int desWidth = Math.min(mDefaultWidth, mDefaultHeight);
		// 添加圆圈外框
		if (mBorderColor != DEFAULT_COLOR) {
			// A 100x80 view with a 5px ring gives 80 - 10 = 70. The ring radius is 35 + 2.5 =
			// 37.5, and its centred stroke spans 35 to 40, reaching the view's edge.
			desWidth -= (mBorderPaintThick * 2);
			// 画圆圈
			canvas.drawCircle(mDefaultWidth >> 1, mDefaultHeight >> 1, 
					desWidth / 2 + mBorderPaintThick / 2, mBorderPaint);
		}
		
        // Any drawable other than a BitmapDrawable fails at this cast.
        Bitmap srcBmp = ((BitmapDrawable) drawable).getBitmap();
        // A mutable ARGB_8888 copy is made on every draw.
        Bitmap bitmap = srcBmp.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap roundBitmap = getCroppedRoundBitmap(bitmap, desWidth);
        // Centres the circle; for 100x80 and 70, the offsets are 15 and 5.
        canvas.drawBitmap(roundBitmap, 
                (mDefaultWidth - desWidth) >> 1, 
                (mDefaultHeight - desWidth) >> 1, mBmpPaint);
	}
	
	/**
	 * 将原图处理为：取居中的正方形，缩放到desWidth*desWidth后裁剪成圆形
	 */
	public static Bitmap getCroppedRoundBitmap(Bitmap srcBmp, int desWidth) {
	    
	    // A 200x120 bitmap yields a 120x120 square taken from x = 40, y = 0; it is scaled only
	    // when its side differs from desWidth.
	    int bmpWidth = srcBmp.getWidth();
	    int bmpHeight = srcBmp.getHeight();
	    Bitmap squareBitmap;
	    
	    if (bmpHeight != bmpWidth) {
	        int squareHeight = Math.min(bmpWidth, bmpHeight);
	        int squareWidth = squareHeight;
	        int x = (bmpWidth - squareWidth) >> 1;
	        int y = (bmpHeight - squareHeight) >> 1;
	        squareBitmap = Bitmap.createBitmap(srcBmp, x, y, squareWidth, squareHeight);
	    } else {
	        squareBitmap = srcBmp;
	    }
	    
	    Bitmap scaledSrcBmp;
	    if (squareBitmap.getWidth() != desWidth) {
	        scaledSrcBmp = Bitmap.createScaledBitmap(squareBitmap, desWidth, desWidth, true);
	    } else {
	        scaledSrcBmp = squareBitmap;
	    }
	    
	    // A transparent ARGB output keeps the corners outside the circle clear.
	    Bitmap output = Bitmap.createBitmap(desWidth, desWidth, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setFilterBitmap(true);
	    paint.setDither(true);
	    // 清屏
	    canvas.drawARGB(0, 0, 0, 0);
	    // 画圆
	    int radius = desWidth >> 1;
	    // The opaque circle acts as a mask: with SRC_IN, bitmap pixels survive only where it was
	    // drawn.
	    canvas.drawCircle(radius, radius, radius, paint);
	    // 相交模式
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // 画图片
	    canvas.drawBitmap(scaledSrcBmp, 0, 0, paint);
	    return output;
	}
}
