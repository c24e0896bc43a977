/*
 * Draws the view's bitmap drawable as a circle centred in the view, optionally ringed by a stroke,
 * and can keep the circular bitmap in the shared BitmapCache keyed by a caller-set path. onDraw
 * takes the smaller view dimension as the circle's side, reuses a cached bitmap of exactly that
 * side or builds one through toRoundBitmap, then draws it centred with the color-filtered paint.
 * Every image or background setter drops the cache entry for the current path, so the next draw
 * rebuilds it from the new content. The ring appears only after setColorFilter has moved
 * borderColor away from its opaque white default.
 */
package com.sybefen.plugin.avcall.common.view;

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
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.view.cache.BitmapCache;

public class RoundImageView extends ImageView {

    private final static String logTag = RoundImageView.class.getSimpleName();

    private Paint bitmapPaint = new Paint();

    private Paint borderPaint = new Paint();
    /**
     * Opaque white marks "no border": onDraw skips the ring while the color still equals it, and
     * setColorFilter always replaces it with a translucent color.
     */
    private int   borderColor = 0xFFFFFFFF;
    /**
     * Given in dp here and converted to pixels by the constructor; values passed later to
     * setmBorderPaintThick are taken as pixels.
     */
    private float borderWidth = 2.5f;

    /**
     * Refreshed from the view's current size on every onDraw.
     */
    private int viewWidth  = 0;
    private int viewHeight = 0;

    private String  userPicPath = null;
    private boolean enableCache = false;//默认不开启cache

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Reads the first attribute of the RoundImageView styleable as a pixel size; when it is
        // absent, 2.5dp is converted and truncated, for example to 5 px at density 2.
        borderWidth = typedArray.getDimensionPixelSize(
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, context.getResources().getDisplayMetrics()));

        typedArray.recycle();

        updateBorderPaint();
    }

    /**
     * STROKE style makes drawCircle paint only a ring, and the stroke width must be re-applied
     * whenever borderWidth changes.
     */
    private void updateBorderPaint() {
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * The path is used as the cache key.
     *
     * @param filePath
     */
    public void setUserPicPath(String filePath) {
        this.userPicPath = filePath;
    }

    public String getUserPicPath() {
        return userPicPath;
    }

    /**
     * 是否缓存圆形图片,缓存以setUserPicPath()设置的路径为key
     *
     * @param isEnableCache
     */
    public void setEnableCache(boolean isEnableCache) {
        this.enableCache = isEnableCache;
    }

    /**
     * The width is in pixels and takes effect at the next draw, since the view is not invalidated
     * here.
     */
    public void setmBorderPaintThick(int borderWidth) {
        this.borderWidth = borderWidth;
        updateBorderPaint();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        // Any call switches the ring on, because both colors differ from the opaque white default;
        // a filter gives a translucent dark ring, null a translucent light one.
        this.borderColor = cf != null ? Color.parseColor("#1A000000") : Color.parseColor("#1AFFFFFF");
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * 当background为Resources时清除cache
     *
     * @param resid The identifier of the resource.
     * @attr ref android.R.styleable#View_background
     */
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // Concatenation turns a null path into the key "null", under which onDraw never stores
        // anything; the setters below clear the entry the same way so a new image is not hidden by
        // a stale circle.
        BitmapCache.getInstance().removeBitmap(userPicPath + "");
    }

    /**
     * 当background为drawable时清除cache
     *
     * @param background
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        BitmapCache.getInstance().removeBitmap(userPicPath + "");
    }

    /**
     * 当src为Bitmap的时候,清除cache
     *
     * @param bitmap
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        BitmapCache.getInstance().removeBitmap(userPicPath + "");
    }

    /**
     * 当src为drawable的时候,清除cache
     *
     * @param drawable
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        BitmapCache.getInstance().removeBitmap(userPicPath + "");
    }

    /**
     * 当src为Resource图片的时候,清除cache
     *
     * @param resId
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        BitmapCache.getInstance().removeBitmap(userPicPath + "");
    }


    @SuppressWarnings("unused")
    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        // Without a drawable, or with a nine-patch, nothing at all is drawn, not even the ring.
        if (null == drawable) {
            AVLogUtils.logWarning(logTag, "drawable is null.");
            return;
        }

        if (drawable.getClass() == NinePatchDrawable.class) {
            AVLogUtils.logWarning(logTag, "drawable is NinePatchDrawable.");
            return;
        }

        viewWidth = getWidth();
        viewHeight = getHeight();

        int length = Math.min(viewWidth, viewHeight);

        if (borderColor != 0xFFFFFFFF && borderWidth > 0) {
            // Shrinking by twice the stroke makes room for the ring: in a 100x80 view with a 5 px
            // border, length drops from 80 to 70 and the ring of radius 2.5 + 35 = 37.5 spans 35
            // to 40 from the centre, just touching the shorter edge.
            length = (int) (length - (2 * borderWidth));
            canvas.drawCircle(viewWidth >> 1, viewHeight >> 1,
                    borderWidth / 2 + length / 2, borderPaint);
        }

        long start = System.currentTimeMillis();
        Bitmap roundBitmap = null;
        // A cached bitmap is drawn only if a path is set and it was built for the current length.
        if (enableCache && userPicPath != null) {
            roundBitmap = BitmapCache.getInstance().getBitmap(userPicPath + "");
            // Cached bitmaps are square, so the width alone tells whether they match; a resize or
            // border change forces a rebuild.
            if (roundBitmap != null && roundBitmap.getWidth() != length) {
                roundBitmap = null;
            }
        }
        boolean isGetRoundBitmapFromCache = roundBitmap != null;

        if (!isGetRoundBitmapFromCache) {

            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);

            // toRoundBitmap works from a mutable ARGB_8888 copy rather than from the drawable's
            // own bitmap.
            Bitmap bitmap = bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);

            roundBitmap = toRoundBitmap(bitmap, length);
            // A null result comes from an OutOfMemoryError in toRoundBitmap; this frame then shows
            // only the ring, if any.
            if (roundBitmap == null) {
                return;
            }
            if (enableCache && userPicPath != null) {
                BitmapCache.getInstance().putBitmap("" + userPicPath, roundBitmap);
                long end = System.currentTimeMillis();
                AVLogUtils.logInfo(logTag, "add roundBitmap to cache ");
            }
        } else {
            long end = System.currentTimeMillis();
        }
        // Centres the length-sided square: in the 100x80 example above it lands at (15, 5).
        canvas.drawBitmap(roundBitmap, (viewWidth - length) >> 1,
                (viewHeight - length) >> 1, bitmapPaint);
    }

    /**
     * Centre-crops the bitmap to a square, scales it to length by length and masks it to a circle,
     * returning null if an allocation runs out of memory.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int length) {
        Bitmap outputBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (height != width) {
            int squareLength = Math.min(width, height);
            // For a 200x100 source the square side is 100, with x = 50 and y = 0, keeping the
            // middle.
            int x = (width - squareLength) >> 1;
            int y = (height - squareLength) >> 1;
            bitmap = Bitmap.createBitmap(bitmap, x, y, squareLength, squareLength);
        }

        if (bitmap.getWidth() != length) {
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, length, length, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return outputBitmap;
            }
        }

        try {
            outputBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return outputBitmap;
        }

        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Starts fully transparent so that pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);

        int radius = length >> 1;
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps the bitmap only where the circle already has alpha, which cuts away the
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return outputBitmap;
    }

}
