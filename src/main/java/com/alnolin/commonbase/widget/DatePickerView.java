package com.alnolin.commonbase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker over a list of strings for light dialogs: the selected item sits in the middle
 * row, the others fade out above and below it. Dragging moves the selection one item per row
 * height; on release the wheel settles and the listener gets the selected item. Lists longer
 * than the visible rows wrap around.
 */
public class DatePickerView extends View {

    private static final int VISIBLE_ROWS = 5;

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private float itemHeight;
    private float textSize;
    /**
     * Drag distance not yet turned into a selection change, within about half a row.
     */
    private float scrollOffset;
    private float lastTouchY;
    private Paint selectedPaint;
    private Paint itemPaint;
    private ValueAnimator settleAnimator;
    private OnSelectListener onSelectListener;

    public DatePickerView(Context context) {
        super(context);
        init();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#333333"));
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.parseColor("#999999"));
        itemHeight = DensityUtil.dp2px(getContext(), 40);
        textSize = itemHeight * 0.45f;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Copies the list; the first item is selected until setSelected is called.
     */
    public void setData(List<String> data) {
        items = new ArrayList<>(data);
        selectedIndex = 0;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Indexes outside the list are ignored. The listener is not called.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Selects the first equal item; without a match nothing changes.
     */
    public void setSelected(String text) {
        setSelected(items.indexOf(text));
    }

    private boolean isLoop() {
        return items.size() > VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : DensityUtil.dp2px(getContext(), 40) * VISIBLE_ROWS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        itemHeight = height / (float) VISIBLE_ROWS;
        textSize = itemHeight * 0.45f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = selectedIndex + row;
            if (isLoop()) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + row * itemHeight + scrollOffset;
            // Fades from full at the centre to nothing half the view away.
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            float fade = Math.max(0f, 1f - distance * distance);
            Paint paint = row == 0 ? selectedPaint : itemPaint;
            paint.setTextSize(row == 0 ? textSize * 1.2f : textSize);
            paint.setAlpha((int) (255 * fade));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) settleAnimator.cancel();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * A downward drag brings earlier items to the middle; at the ends of a list that does not
     * wrap the drag stops.
     */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        while (scrollOffset > itemHeight / 2) {
            if (!isLoop() && selectedIndex == 0) {
                scrollOffset = Math.min(scrollOffset, itemHeight / 2);
                break;
            }
            selectedIndex = isLoop() ? (selectedIndex - 1 + items.size()) % items.size() : selectedIndex - 1;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2) {
            if (!isLoop() && selectedIndex == items.size() - 1) {
                scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
                break;
            }
            selectedIndex = isLoop() ? (selectedIndex + 1) % items.size() : selectedIndex + 1;
            scrollOffset += itemHeight;
        }
        invalidate();
    }

    private void settle() {
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0f);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                scrollOffset = 0;
                if (onSelectListener != null) onSelectListener.onSelect(items.get(selectedIndex));
            }
        });
        settleAnimator.start();
    }
}
