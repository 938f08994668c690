/*
 * Draws a vertical wheel of strings: the entry at selectedIndex is centred and highlighted, and
 * the entries above and below it are drawn one row apart and fade with distance. Touch moves add
 * to scrollOffset. Once the offset passes half a row, the selection steps by one and the offset is
 * pulled back a full row; in loop mode the step rotates the list, otherwise it moves
 * selectedIndex. On release, a Timer task posts to scrollHandler every 10 ms, and the handler
 * walks the offset back to zero on the view's thread and then reports the selected string.
 * onMeasure must run before anything is drawn, since it sets the row height and text size.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrolor.projectframe.util.FunctionUtil;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView2 extends View {

    private int viewHeight;
    private int viewWidth;
    private boolean loop = true;
    /**
     * Replaced in onMeasure by a ninth of the view height; rows are spaced textSize * 2, which
     * equals that value.
     */
    private float itemHeight = 80.0f;
    /**
     * Index into items of the centred entry; in loop mode the list is rotated around it instead of
     * the index moving.
     */
    private int selectedIndex;
    private float textSize = 40.0f;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    private float maxAlpha = 255f;
    private float minAlpha = 120f;
    /**
     * Drag of the whole wheel in pixels, positive when dragged down; onTouchEvent folds each full
     * row into a selection step, and scrollHandler brings the remainder back to zero.
     */
    private float scrollOffset = 0.0f;
    private float lastTouchY;
    private boolean measured = false;
    private boolean scrollEnabled = true;
    private OnSelectListener onSelectListener;
    /**
     * Cancelled and nulled on detach because a cancelled Timer cannot schedule again;
     * onAttachedToWindow creates a new one.
     */
    private Timer scrollTimer;
    private ScrollTickTask scrollTask;
    private List<String> items = new ArrayList<>();
    /**
     * Optional second column, aligned by index with items and rotated together with it; null
     * unless setData got at least as many labels as items.
     */
    private List<String> subLabels;

    public DatePickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollTimer = new Timer();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#00FFFF"));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(Color.parseColor("#44FFFFFF"));

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollTimer == null) {
            scrollTimer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the settle animation and drops queued ticks, so no handler message invalidates the
        // view after it leaves the window.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        scrollHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When disabled, the touch is reported as not handled and onTouchEvent never runs.
        if (!scrollEnabled) return false;
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes come from onMeasure; drawing before it would use a zero width and height.
        if (!measured) return;

        //计算透明度
        float alphaTransparentWidth = viewHeight / 4.0f;
        float alpha;
        // For the centre row the fade only drops while the wheel is dragged away from rest.
        alpha = computeFade(alphaTransparentWidth, scrollOffset);
        selectedPaint.setTextSize(textSize + 6);
        //已选中字体
        selectedPaint.setAlpha((int) FunctionUtil.computeNumberByFraction(maxAlpha, minAlpha, alpha, minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Subtracting the midpoint of the top and bottom font metrics centres the glyphs
        // vertically on y instead of sitting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        if (items.size() > 0) {
            canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);
            selectedPaint.setTextSize(textSize + 20);
            // A dash is drawn 30dp from the left edge on the same row, slightly larger and lowered
            // 5 px.
            canvas.drawText("—", DensityUtil.dp2px(30), baseline + 5, selectedPaint);
            selectedPaint.setTextSize(textSize + 6);
            if (subLabels != null && subLabels.size() > 0) {
                selectedPaint.setTextSize(DensityUtil.sp2px(14));
                canvas.drawText(subLabels.get(selectedIndex),
                        viewWidth - DensityUtil.dp2px(50), baseline - 8, selectedPaint);
            }
        }


        //变暗的字体
        int i = 1;

        // Draws every entry above the selected one and then every entry below it; rows far from
        // the centre reach a fade of 0 but are still drawn.
        while (selectedIndex - i >= 0) {
            drawItem(canvas, i, -1);
            i++;
        }
        i = 1;

        while ((selectedIndex + i) < items.size()) {
            drawItem(canvas, i, 1);
            i++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        //按照view的高度计算字体大小
        itemHeight = viewHeight / 9.0f;
        textSize = itemHeight / 2;

        this.measured = true;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Adds the finger's movement since the last event; lastTouchY comes from
                // ACTION_DOWN or the previous move.
                scrollOffset += event.getY() - lastTouchY;
                // textSize * 2 / 2 is half a row. Dragging down past it selects the previous
                // entry: in loop mode shiftRight brings the last entry under the fixed index,
                // otherwise the index drops by one. Subtracting a full row keeps the drawing
                // continuous.
                if (scrollOffset > (textSize * 2 / 2)) {

                    // At the first entry without looping, the step is refused and the offset keeps
                    // the drag, so the wheel follows the finger with no new selection.
                    if (!loop && selectedIndex == 0) {
                        //最上边
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    } else {
                        if (!loop) selectedIndex--;
                    }

                    shiftRight();
                    scrollOffset -= textSize * 2;
                } else if (scrollOffset < (textSize * -2 / 2)) {

                    // This end check applies whether or not loop is set.
                    if (selectedIndex == items.size() - 1) {
                        //最下边
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    } else {
                        if (!loop) selectedIndex++;
                    }

                    shiftLeft();
                    scrollOffset += textSize * 2;

                }

                lastTouchY = event.getY();
                invalidate();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any settle in progress so the finger takes over from the
                // current offset.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }

                lastTouchY = event.getY();

                break;
            }
            case MotionEvent.ACTION_UP: {
                // An offset already at zero needs no settle and produces no onSelected call.
                if (Math.abs(scrollOffset) < 0.0001) {
                    scrollOffset = 0;
                    break;
                }

                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                // Each tick only posts a message; the offset is changed by scrollHandler on its
                // own thread, not on the Timer thread.
                scrollTask = new ScrollTickTask(scrollHandler);
                scrollTimer.schedule(scrollTask, 0, 10);
                break;
            }
        }

        // Consumes every event, including ACTION_DOWN, so the rest of the gesture is delivered
        // here.
        return true;
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setIsLoop(boolean isloop) {
        this.loop = isloop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelected(int index) {
        // Example with 10 items in loop mode: index 8 gives changeCount 5 - 8 = -3, so three
        // shiftLeft calls move that entry to index 5 and the index follows it; index 2 gives three
        // shiftRight calls to the same place. Without looping, the index is used as given.
        selectedIndex = index;

        if (loop) {
            int itemCount = items.size();
            int changeCount = itemCount / 2 - selectedIndex;
            if (changeCount < 0) {
                for (int i = 0; i < -changeCount; i++) {
                    shiftLeft();
                    selectedIndex--;
                }
            } else {
                for (int i = 0; i < changeCount; i++) {
                    shiftRight();
                    selectedIndex++;
                }
            }
        }

        invalidate();

    }

    /**
     * Rotates the list one step so the last entry becomes first, moving every entry down one
     * index; it does nothing unless looping and non-empty.
     */
    private void shiftRight() {
        if (loop && !items.isEmpty()) {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
            if (subLabels != null) {
                // The label moved is the one at the moved item's old position, so labels past
                // items.size() stay put and the two lists stay aligned.
                subLabels.add(0, subLabels.remove(items.size() - 1));
            }

        }
    }

    public void setData(List<String> items, List<String> subLabels) {
        // The list is kept, not copied, so the rotations' remove and add calls act on the caller's
        // list; the labels are copied.
        this.items = items;
        if (subLabels != null && subLabels.size() >= items.size()) {
            this.subLabels = new ArrayList<>(subLabels);
        } else {
            this.subLabels = null;
        }
        // Starts a quarter of the way down the list; the list is not rotated here, only
        // setSelected does that.
        selectedIndex = items.size() / 4;
        invalidate();
    }

    private void shiftLeft() {
        if (loop && !items.isEmpty()) {
            String first = items.get(0);
            items.remove(0);
            items.add(first);
            if (subLabels != null) {
                subLabels.add(items.size() - 1, subLabels.remove(0));
            }
        }
    }


    public void setSelected(String selected) {
        // Selects the first entry equal to the string; with no match the selection is left
        // unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }

    }

    private void drawItem(Canvas canvas, int secondIndex, int prevOrNext) {
        // Distance of this row from the centre: secondIndex rows of textSize * 2 plus the drag,
        // with the sign flipped so a downward drag brings rows above closer. Example with textSize
        // 50 and scrollOffset 20: the row above sits 80 px away, the row below 120 px.
        float offset = textSize * 2 * secondIndex + scrollOffset * prevOrNext;

        float alphaTransparentWidth = viewHeight / 4.0f;
        float alpha = computeFade(alphaTransparentWidth, offset);
        unselectedPaint.setTextSize(textSize);
        unselectedPaint.setAlpha((int) FunctionUtil.computeNumberByFraction(maxAlpha, minAlpha, alpha, minAlpha));

        float y = (float) (viewHeight / 2.0 + offset * prevOrNext);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // secondIndex * prevOrNext turns the row number into the list position above or below
        // selectedIndex.
        canvas.drawText(items.get(selectedIndex + secondIndex * prevOrNext), (float) (viewWidth / 2.0), baseline, unselectedPaint);
        if (subLabels != null && subLabels.size() > 0) {
            unselectedPaint.setTextSize(DensityUtil.sp2px(14));
            canvas.drawText(subLabels.get(selectedIndex + secondIndex * prevOrNext),
                    viewWidth - DensityUtil.dp2px(50), baseline - 7, unselectedPaint);
        }

        unselectedPaint.setTextSize(textSize + 16);
        canvas.drawText("—", DensityUtil.dp2px(30), baseline + 5, unselectedPaint);
        unselectedPaint.setTextSize(textSize);
    }

    private float computeFade(float max, float current) {
        float a;
        // Example with a 900 px view (max 225): a row 100 px away gives 1 - 0.198 = 0.80, 200 px
        // gives 0.21, and 300 px falls below 0 and is clamped to 0.
        a = (float) (1.0 - Math.pow(current / max, 2));
        if (a < 0) a = 0;
        return a;
    }

    class ScrollTickTask extends TimerTask {
        Handler handler;
        public ScrollTickTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread and only hands an empty message to the
            // handler.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * Created without a Looper, so it delivers to the looper of the thread that builds the view,
     * where invalidate and the fields are used.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 10 px toward zero; once within 10 px it snaps to zero,
            // stops the task and reports the centred entry. Example: 35 goes to 25, 15, 5, and
            // reaches 0 on the fourth tick.
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;

                    // The listener only fires while a task is still set, so a stray tick after
                    // cancellation does not report a second time.
                    OnSelectListener selectListener=onSelectListener;
                    if(selectListener!=null){
                        selectListener.onSelected(items.get(selectedIndex));
                    }
                }
            } else {
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 10;
            }

            invalidate();
        }
    };

    public interface OnSelectListener {
        void onSelected(String selected);
    }
}
