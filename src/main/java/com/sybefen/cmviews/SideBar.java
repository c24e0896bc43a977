/*
 * Draws a vertical strip of index characters and turns touches on it into jumps in a ListView
 * whose adapter is a SectionIndexer. A touch's Y position is mapped to a slot using the slot
 * height computed in onDraw. The slot's character code is passed to the indexer as the section
 * number, and the list scrolls to the returned position while a floating TextView shows the
 * character. HighlightSectionOnScroll works the other way: it maps the list's first visible
 * position back to a character and highlights it. setListView and a dialog TextView (setTextView
 * or getDialogText) must be supplied before touches arrive.
 */
package com.sybefen.cmviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

public class SideBar extends View {
    protected Context context;

    /**
     * Slot order on screen. The touched or highlighted slot is an index into this array, so
     * replacing it with setCharIndex changes how many slots the height is split into on the next
     * draw.
     */
    private char[] indexChars = {'★', '我', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R'
            , 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    SectionIndexer sectionIndexer = null;
    private float itemHeight = 0; //非touch时的项目高度.
    /**
     * Stays 0 until the first onDraw, so onTouchEvent ignores touches until then.
     */
    private float touchItemHeight = 0; //touch时的项目高度.

    /**
     * Slot drawn in the selected color; written both by touches and by HighlightSectionOnScroll.
     */
    public int selectedIndex = 0;

    private  ListView listView;
    private TextView dialogText;
    private Paint textPaint;

    private int topOffset;//顶部偏移
    private int bottomOffset;

    public char hintChar = '#';

    /**
     * When non-null, only these characters respond to touch, and every slot is drawn in the
     * "available" color.
     */
    private Collection<Character> availableChars = null;

    private boolean offsetByHeader = false;

    public SideBar(Context paramContext, AttributeSet paramAttributeSet,
                   int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext);
    }

    public SideBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    public SideBar(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public void setCharIndex(char[] chars){
        this.indexChars = chars;
    }


    private void init(Context paramContext){
        topOffset = (int)paramContext.getResources().getDimension(R.dimen.sidebar_top);
        bottomOffset = (int) paramContext.getResources().getDimension(R.dimen.sidebar_top);
        this.context = paramContext;
        this.textPaint = new Paint();
        this.textPaint.setColor(0xFF595C61);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Caches the adapter as the SectionIndexer, unwrapping a HeaderViewListAdapter added for list
     * headers. The cast throws if the adapter doesn't implement SectionIndexer. A null adapter
     * leaves the indexer null, so onTouchEvent retries later.
     */
    public void  setListView(ListView listView){
        this.listView = listView;

        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            this.sectionIndexer = ((SectionIndexer) (
                    (HeaderViewListAdapter) adapter).getWrappedAdapter());
        } else {
            this.sectionIndexer = ((SectionIndexer) adapter);
        }

    }

    public void setCharCollection(Collection<Character> chars){
        this.availableChars = chars;
    }

    public void setTextView(TextView dialogText){
        this.dialogText = dialogText;
    }

    /**
     * Creates the indicator once and adds it to the window as a hidden, non-focusable,
     * non-touchable overlay. Later calls return that same view, or the one given to setTextView.
     */
    public TextView getDialogText(){
        if (this.dialogText != null)
            return this.dialogText;

        this.dialogText = (TextView)LayoutInflater.from(context).inflate(R.layout.list_position, null);
        this.dialogText.setVisibility(View.INVISIBLE);

        int wrapContent = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                wrapContent,
                wrapContent,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(this.dialogText, layoutParams);

        return this.dialogText;
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        super.onTouchEvent(paramMotionEvent);

        // touchItemHeight is only set in onDraw. Dividing by zero below would give an infinite
        // index, so touches before the first draw are consumed and ignored.
        if (touchItemHeight == 0)
            return true;

        // Maps Y to a slot: with topOffset 10 and slot height 20, y = 55 gives 45 / 20 = 2.25,
        // truncated to slot 2. A Y slightly above topOffset truncates toward zero, so the clamps
        // only catch values beyond the strip.
        int i = (int) ((paramMotionEvent.getY() - topOffset) / this.touchItemHeight);
        if (i >= this.indexChars.length){
            i = this.indexChars.length - 1;
        }
        else if (i < 0){
            i = 0;
        }
        int action = paramMotionEvent.getAction();

        // 0 and 2 are ACTION_DOWN and ACTION_MOVE. Any other action, such as up or cancel, hides
        // the indicator.
        if (action == 0 || action == 2){
            setPressed(true);

            // Retries the lookup when setListView found no indexer, for example because the
            // adapter was set later. This needs listView to be set.
            if (this.sectionIndexer == null && this.listView.getAdapter() instanceof SectionIndexer){
                this.sectionIndexer = (SectionIndexer)this.listView.getAdapter();
            }
            // A character outside availableChars consumes the touch without changing the selection
            // or the list.
            if (this.availableChars != null && ! containsChar(this.indexChars[i]))
                return true;

            if (this.sectionIndexer != null){

                this.dialogText.setVisibility(View.VISIBLE);
                this.dialogText.setText(String.valueOf(this.indexChars[i]));
                // The character code itself is the section number, which matches how
                // HighlightSectionOnScroll casts sections back to characters.
                int position = sectionIndexer.getPositionForSection(this.indexChars[i]);
                if (offsetByHeader){
                    position ++;
                }
                if (position == -1 && this.availableChars != null && containsChar(this.indexChars[i])){
                    this.listView.setSelection(0);
                }
                this.listView.setSelection(position);
            }
            this.selectedIndex = i;
            invalidate();
        }
        else{
            // Pressed stays set while the list's smooth scrollbar is enabled;
            // HighlightSectionOnScroll.onScrollStateChanged clears it.
            if (!listView.isSmoothScrollbarEnabled())
                setPressed(false);

            this.dialogText.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    protected void onDraw(Canvas paramCanvas)
    {
        float centerX = getMeasuredWidth() / 2;
        // Slots split the space between the two offsets evenly. For example, a 600 px view with 10
        // px offsets and 29 characters gives 580 / 29 = 20 px per slot.
        int availableHeight = getMeasuredHeight() - topOffset - bottomOffset;
        this.itemHeight = availableHeight / (float)this.indexChars.length;
        this.touchItemHeight = availableHeight / (float)this.indexChars.length;
        int availableColor = getContext().getResources().getColor(R.color.contacts_side_indexbar_font);
        int selectedColor = getContext().getResources().getColor(R.color.contacts_side_indexbar_middle_font_new);

        // Only the first call in the process computes a size; see computeTextSize.
        textPaint.setTextSize(computeTextSize(centerX , this.itemHeight * 1.0f));

        Rect rect = new Rect();
        for (int i = 0; i < this.indexChars.length; i++){
            if (this.availableChars != null)
                textPaint.setColor(availableColor);
            else
                textPaint.setColor(0xFF595C61);

            String text = String.valueOf(indexChars[i]);
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // The baseline sits at slot top plus (itemHeight + text height) / 2, which centers the
            // glyph. With a 20 px slot and text 12 px high, deta is 4 and the baseline is 16 below
            // the slot top.
            float deta = (this.itemHeight - rect.height()) / 2;
            if (this.selectedIndex != i) {
                paramCanvas.drawText(text, centerX, topOffset + 1.0f * (this.itemHeight - deta + (this.itemHeight * i)), textPaint);
            } else {
                // The color is reset at the top of each iteration, so the selected color applies
                // only to this slot.
                textPaint.setColor(selectedColor);
                paramCanvas.drawText(text, centerX, topOffset + 1.0f * (this.itemHeight - deta + (this.itemHeight * i)), textPaint);
            }
        }

        super.onDraw(paramCanvas);
    }

    /**
     * False whenever no collection is set.
     */
    public boolean containsChar(char ch){
        return this.availableChars != null && this.availableChars.contains(ch);
    }

    /**
     * Shared by all SideBar instances; once set, later calls ignore their arguments.
     */
    public static float cachedTextSize = -1;
    public static float computeTextSize(float width, float height){
        float textSize;
        if (cachedTextSize != -1)
            textSize = cachedTextSize;
        else {
            // Example: width 20 and height 30 give a diagonal of √1300 ≈ 36.06, so the text size
            // is ≈ 36.06 / 1.5 − 2 ≈ 22.04.
            float diagonal = (float) Math.pow(
                    Math.pow(width, 2) + Math.pow(height, 2), 0.5);
            // width * width + height * height = diagonal * diagonal
            textSize = diagonal / 1.5f - 2;
            cachedTextSize = textSize;
        }
        return textSize;
    }

    /**
     * Returns the last matching slot, or -1 when the character isn't in the strip.
     */
    public int indexOfChar(char ch){
        int result = -1;
        for (int i = 0; i < indexChars.length; i ++){
            if (indexChars[i] == ch)
                result = i;
        }
        return result;
    }


    /**
     * Scroll listener that keeps the highlighted slot in step with the list's first visible item.
     * sections and sideBar are package fields with no setter here, so both must be assigned before
     * scrolling.
     */
    static class HighlightSectionOnScroll implements android.widget.AbsListView.OnScrollListener
    {
        List sections;
        SideBar sideBar;

        public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
        {
            // Skipped while the strip is pressed, so scroll callbacks don't overwrite the
            // selection the user is touching.
            if (this.sideBar.isPressed())
                return;

            if ((this.sections == null) || (this.sections.size() <= 0) || (this.sideBar.sectionIndexer == null))
                return;

            // The section number is treated as a character code. A code not in the strip gives
            // selectedIndex -1, so no slot is highlighted.
            int index = this.sideBar.sectionIndexer.getSectionForPosition(paramInt1);
            this.sideBar.selectedIndex = this.sideBar.indexOfChar((char)index);
            this.sideBar.invalidate();
        }

        public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
        {
            // Any scroll state change clears pressed, which re-enables the onScroll updates.
            this.sideBar.setPressed(false);
        }
    }
}
