/*
 * Draws a horizontally scrollable stacked bar chart of sleep records, with light sleep at the base
 * of each bar and deep sleep stacked above it, plus dashed grid lines, a baseline and time labels.
 * setData stores the list and derives the axis maximum, onSizeChanged fixes the layout width and
 * vertical scale, and onDraw places every bar from those values and the shared scroll offset
 * leftMoving. Drags in onTouchEvent and Scroller flings advanced in computeScroll change
 * leftMoving. onDraw clamps that offset and records each bar's edges, which taps are then
 * hit-tested against. animateProgress grows all bar heights from zero by scaling them with
 * animationFraction.
 */
package com.alnolin.train.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.v4.app.CommonUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.train.route.SleepRecord;

import java.util.ArrayList;
import java.util.List;

public class SleepBarChart extends View {

    /**
     * Callbacks from the chart: onBarClick gets the tapped record, and onRightmostReached fires at
     * most once per touch-down when a chart of 20 or more records is pushed past its scroll limit.
     */
    public interface OnBarClickListener {
        void onRightmostReached();

        void onBarClick(SleepRecord data);
    }

    /**
     * A tap selects a bar only while a listener is set; with none, a tap neither reports nor
     * selects.
     */
    private OnBarClickListener clickListener;
    private static final int  TRANSPARENT_COLOR = Color.parseColor("#00FFFFFF");
    private Paint backgroundPaint;
    private Paint barPaint;
    private Paint labelPaint;
    private Paint secondaryLabelPaint;
    private Paint highlightPaint;
    private Paint baselinePaint;
    private Paint gridPaint;
    /**
     * Records in layout order: index 0 sits at the right end and higher indexes extend to the
     * left. It is null until setData, and onDraw draws nothing but the fill color until then.
     */
    private List<SleepRecord> items;
    /**
     * maxSleepTime is the largest getSleepTime in the data; scaleMax is the axis top derived from
     * it in setData, and it divides every bar height in onDraw.
     */
    private float maxSleepTime, scaleMax;
    /**
     * viewWidth is the width bars are laid out against; contentWidth is the padded view width used
     * for the grid and baseline; totalWidth and visibleWidth bound the scroll range.
     */
    private int viewWidth,contentWidth, viewHeight, bottomOffset,totalWidth,visibleWidth;
    /**
     * All three hold the padded height minus half of bottomOffset and are set together in
     * onSizeChanged; bars grow up from bottomY and labels sit below it.
     */
    private float bottomY, baselineY, chartHeight;
    private Rect barRect, highlightRect ,selectedRect;
    /**
     * Index into items of the tapped bar, read only while hasSelection is true.
     */
    private int selectedIndex;
    private boolean hasSelection;
    private boolean scrollable;
    /**
     * Left and right pixel edges of each bar from the latest onDraw, indexed like items; tap
     * hit-testing reads them, so taps match what was last drawn.
     */
    private List<Integer> barLefts = new ArrayList<>();
    private List<Integer> barRights = new ArrayList<>();
    private GestureDetector gestureDetector;
    private float lastTouchX;
    private float downTouchX;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * leftMoving is the horizontal scroll offset in pixels: raising it shifts every bar right and
     * exposes higher indexes, and onDraw clamps it to 0 .. totalWidth - visibleWidth.
     */
    private float scrollDelta=0,leftMoving = 0;
    private int barWidth,barSpace;
    private float animationFraction = 1.0f; // 默认完成
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    public SleepBarChart(Context context) {
        super(context);
        initPaints(context);
    }
    public SleepBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }
    public SleepBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private class BarGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector tracking the gesture, which it needs in order to
            // report onSingleTapUp.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            int clickedIndex = -1;
            if (null != items) {
                // Linear scan over the edges from the last draw; the first bar whose span contains
                // x wins, and a tap in a gap between bars hits nothing.
                for (int i = 0; i < items.size(); i++) {
                    // 检测点击的x坐标是否在矩形柱状图的起始和结束位置之间
                    if (x >= barLefts.get(i) && x <= barRights.get(i) && x >= barLefts.get(i)) {
                        clickedIndex = i;
                        break;
                    }
                }
            }
            // The listener is told first, then the selection is stored and the redraw shows the
            // selected bar's label.
            if (clickedIndex != -1 && clickListener != null) {
                clickListener.onBarClick(items.get(clickedIndex));
                setClicked(clickedIndex);
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // Flings are run from onTouchEvent with VelocityTracker and Scroller, not from this
            // callback.
            return false;
        }

        @Override public void onLongPress(MotionEvent e) {}
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) { return false; }
    }
    /**
     * With more than 7 items each bar and gap is one fourteenth of viewWidth, so seven bars and
     * seven gaps fill the view; otherwise both are 30dp. Example: viewWidth 1400 with 20 items
     * gives 100px bars and totalWidth 20*100 + 21*100 = 4100, so leftMoving can reach 4100 - 1400
     * = 2700.
     */
    private void getItemsWidth(){

        // 计算每个矩形的宽度
        barWidth  = (items.size() > 7)? viewWidth / 14:DensityUtil.dp2px(30);
        barSpace = barWidth;

        totalWidth = items.size() * barWidth+(items.size() +1) * barSpace;
        visibleWidth = viewWidth;
    }
    @Override
    public void computeScroll() {
        Log.i("computeScroll","computeScrollstart:"+ lastTouchX+"   --getCurrX" +scroller.getCurrX() +"---leftMoving:"+leftMoving);
        // While a fling runs, the scroller's x change since the last frame is added to leftMoving
        // and another frame is requested, so the fling loops through onDraw, which clamps the
        // offset, until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollDelta = scroller.getCurrX() - lastTouchX;
            leftMoving += scrollDelta;

            // At release lastTouchX was set to the fling's start x, so the first delta is measured
            // from there.
            lastTouchX = scroller.getCurrX();
            postInvalidate();
            Log.i("computeScroll", "computeScroll:"+lastTouchX+"   --getCurrX" +scroller.getCurrX() +"---leftMoving:"+leftMoving);
        }

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(TRANSPARENT_COLOR);
        if (null == items) return;

        // Widths are recomputed on every draw so they follow the latest data and viewWidth.
        getItemsWidth();
        //处理右边极限情况
        if (leftMoving > (totalWidth - visibleWidth)) {
            // The offset is pinned at its right limit; the callback fires only when scrollable is
            // set and a touch-down has happened since the last firing, because touchActive is
            // cleared here. With fewer than seven items viewWidth equals totalWidth (60dp per item
            // plus 30dp), so the limit is 0 and the chart does not scroll.
            leftMoving = totalWidth - visibleWidth;
            if(scrollable && touchActive){
                Log.d("Debug-D","最右边");
                if (null != clickListener)  clickListener.onRightmostReached();
            }
            touchActive = false;
        }
        //处理左边极限情况
        if (leftMoving < 0.0f) {
            // Offset 0 puts item 0 at its home position at the right end.
            leftMoving = 0.0f;
        }
        // 绘制虚线
        float dashedYSpacing =  chartHeight/ 7;
        for (int i = 1; i <= 7; i++) {
            float dashedY = chartHeight- (dashedYSpacing * i);
            canvas.drawLine(0, dashedY,contentWidth, dashedY, gridPaint);
        }
        barLefts.clear();
        barRights.clear();
        // Shared bottom for all bars, equal to bottomY.
        barRect.bottom = viewHeight -bottomOffset/2;
        Log.i("StartIndex","xStartIndex"+"barWidth:"+barWidth + "barSpace"+barSpace+"leftMoving"+leftMoving);
        // Bars are laid out from the right of viewWidth: right edge = viewWidth - (barWidth*i +
        // barSpace*(i+1)) + leftMoving. With viewWidth 1400, 100px bars and offset 0, item 0 spans
        // 1200..1300 and item 1 spans 1000..1100.
        for (int i = 0; i < items.size(); i++) {
            // 计算每个矩形的左右边界坐标
            barRect.right = (int) ( viewWidth - ((barWidth * (i) + barSpace * (i + 1)) - leftMoving));
            // The light-sleep height is lightsleep / scaleMax of bottomY, times animationFraction;
            // lightsleep 5, scaleMax 10, bottomY 600 and fraction 1 give top 300.
            barRect.top = (int) bottomY - (int) (items.get(i).getLightsleep() / scaleMax * bottomY*animationFraction);
            barRect.left = barRect.right - barWidth;
            barLefts.add(barRect.left);
            barRights.add(barRect.right);
            canvas.drawRect(barRect, barPaint);
        }
        // The selected bar's time label is drawn in a separate color with the same centring as the
        // regular labels, and labelPaint's color is restored afterwards so the later labels keep
        // the normal color.
        if(hasSelection){
            int i = selectedIndex;
            selectedRect.right = (int) ( viewWidth - ((barWidth * (i) + barSpace * (i + 1)) - leftMoving) );
            selectedRect.left = selectedRect.right - barWidth ;
            selectedRect.bottom = barRect.bottom;
            selectedRect.top = (int) bottomY - (int) (items.get(i).getLightsleep() / scaleMax * bottomY) - (items.get(i).getLightsleep() == 0 ? 10: 0);
            labelPaint.setColor(Color.parseColor("#3AA6FC"));
            canvas.drawText(items.get(selectedIndex).getTime(), selectedRect.right - barWidth - (labelPaint.measureText(items.get(selectedIndex).getTime()) - barWidth) / 2, chartHeight + DensityUtil.sp2px(getContext(),13.f), labelPaint);
            labelPaint.setColor(Color.parseColor("#AA33334B"));
        }

        // Deep sleep is stacked on the light-sleep part: its bottom is the light-sleep top and its
        // top reflects light plus deep, both scaled by animationFraction, and it reuses the edges
        // just recorded.
        for (int i = 0; i < items.size(); i++) {
            // 计算每个矩形的深睡部分的边界坐标
            highlightRect.bottom = (int) (bottomY - (int) (items.get(i).getLightsleep() / scaleMax * bottomY*animationFraction));
            highlightRect.left = barLefts.get(i);
            highlightRect.top = (int) (bottomY - (int) ((items.get(i).getDeepsleep() + items.get(i).getLightsleep()) / scaleMax * bottomY*animationFraction));
            highlightRect.right = barRights.get(i);
            canvas.drawRect(highlightRect, highlightPaint);
        }

        canvas.drawLine(0, baselineY, contentWidth, baselineY, baselinePaint);
        for (int i = 0; i < items.size(); i++) {
            // target is the distance of the bar's right edge from viewWidth, so a label is drawn
            // only when that right edge lies in (0, viewWidth].
            float target = (barWidth * (i) + barSpace * (i + 1)) - leftMoving;
            if (0 <= target && target < viewWidth) {
                // 绘制时间标签
                String label = items.get(i).getTime();
                // The text is centred under the bar by shifting it left by half the difference
                // between text width and bar width, and it sits 13sp below chartHeight.
                canvas.drawText(label, barLefts.get(i) -(labelPaint.measureText(label)-barWidth)/2, chartHeight + DensityUtil.sp2px(getContext(),13.f), labelPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getSuggestedMinimumWidth();
        int defaultHeight = getSuggestedMinimumHeight();

        // getDefaultSize takes the spec size for exact and at-most specs and the suggested minimum
        // only when unspecified, so wrap_content fills the available space.
        int measuredWidth = View.getDefaultSize(defaultWidth, widthMeasureSpec);
        int measuredHeight = View.getDefaultSize(defaultHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Same width rule as setData: under seven items the layout width is sized to the bars
        // (60dp each plus 30dp), otherwise it is the padded view width. At density 2, 3 items give
        // 3*120 + 60 = 420px.
        if(items != null && items.size() < 7){
            int itemWidth = DensityUtil.dp2px(60);
            int itemsS = items.size();
            viewWidth = itemWidth*itemsS+ DensityUtil.dp2px(30);
        }else {
            viewWidth = w - getPaddingLeft() - getPaddingRight();
        }

        contentWidth = w - getPaddingLeft() - getPaddingRight();
        viewHeight =  h - getPaddingTop() - getPaddingBottom();
        // One value shared by three fields: padded height minus half of bottomOffset, e.g. 700 -
        // 30 = 670 with a 60px offset.
        baselineY= (chartHeight = ( bottomY = (float)( viewHeight - bottomOffset / 2 )));
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event first so taps are recognised; the switch below handles
        // scrolling regardless.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                downTouchX = lastTouchX;
                // Stops a running fling so the new drag starts from the offset currently shown.
                scroller.abortAnimation();
                // 如果VelocityTracker实例为空，则创建一个新的实例
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                // Arms the one-shot onRightmostReached callback for this gesture.
                touchActive = true;
                Log.i("computeScroll", "ACTION_DOWN:" + lastTouchX);
                break;
            case MotionEvent.ACTION_MOVE:
                float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The parent is kept from intercepting only while the distance from the touch-down
                // point is larger than the touch slop.
                if (Math.abs(downTouchX - event.getX()) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Moving the finger right by d pixels raises leftMoving by d, so the content
                // follows the finger.
                float currentX = event.getX();
                scrollDelta = lastTouchX - currentX;
                leftMoving -= scrollDelta;
                lastTouchX = currentX;
                invalidate();
                velocityTracker.addMovement(event);
                Log.i("computeScroll", "ACTION_MOVE:" + lastTouchX + "-----" + leftMoving);
                // MOVE returns here, so the shared return at the end is reached only for DOWN, UP
                // and CANCEL.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 计算速度
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The velocity is in pixels per second, capped at the system maximum fling speed.
                // Half of it drives a horizontal-only fling (y range 0..0) with unbounded x
                // limits, and onDraw's clamping enforces the real range.
                int velocityX = (int) velocityTracker.getXVelocity();
                // 清空 VelocityTracker
                velocityTracker.clear();
                // 使用 Scroller 实现滑动效果
                scroller.fling(
                        (int) event.getX(),
                        (int) event.getY(),
                        velocityX/2,
                        0,
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE,
                        0,
                        0
                );
                // computeScroll measures fling movement from this x, which is also the fling's
                // start x.
                lastTouchX = event.getX();
                Log.i("computeScroll", "ACTION_UP:" + lastTouchX );
                invalidate();
                // 释放 VelocityTracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Hands touch interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;

    }

    /**
     * Stores the index without a range check; onDraw reads items at this index while hasSelection
     * is true, so the index must be within the list.
     */
    public void setClicked(int index){
        hasSelection = true;
        selectedIndex = index;
    }


    /**
     * Set on ACTION_DOWN and cleared when onDraw pins the offset at its right limit, so
     * onRightmostReached fires at most once per touch-down.
     */
    private boolean touchActive;
    public void setData(List<SleepRecord> records) {
        // records must be non-null and non-empty: its size is read here and its first element
        // seeds the maximum below. Twenty or more records enable the onRightmostReached callback.
        scrollable = records.size() >= 20;

            this.items = records;
            // Drops a selection that would index past the end of the new list.
            if (selectedIndex >= records.size()) {
                hasSelection = false;
            }
            if(records.size() < 7 ){
                int itemWidth = DensityUtil.dp2px(60);
                int itemsS = items.size();
                viewWidth = itemWidth*itemsS+ DensityUtil.dp2px(30);

            } else {
                // contentWidth is set only in onSizeChanged, so a call before the first layout
                // leaves viewWidth at 0 until onSizeChanged recomputes it.
                viewWidth = contentWidth;
            }

        // 计算最大睡眠时间
        maxSleepTime = records.get(0).getSleepTime();
        for (SleepRecord record : records) {
            if (record.getSleepTime() > maxSleepTime) {maxSleepTime = record.getSleepTime();}
        }

        // 计算量程
        float scale = maxSleepTime ;
        // 计算比例
        double log10 = CommonUtils.floorLog10(scale);
        // The axis top is 10^log10 times the value returned by axisStep; if floorLog10 gave 2 and
        // axisStep gave 5, scaleMax would be 500.
        double normalize = CommonUtils.axisStep((float)(scale / Math.pow(10, log10)));
        scaleMax =(float) ( Math.pow(10, log10) * normalize );
        // Only a redraw is requested; the layout width computed above takes effect in the next
        // onDraw.
        invalidate();
    }

    private void initPaints(Context context) {
        setWillNotDraw(false);
        scroller = new Scroller(context);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        gestureDetector = new GestureDetector(context, new BarGestureListener());
        // A 30dp strip at the bottom; half of it is taken off the height to place the baseline.
        bottomOffset =DensityUtil.dp2px(context,30f);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);

        baselinePaint = new Paint();
        baselinePaint.setStrokeWidth(DensityUtil.dp2px(context,1.0f));
        baselinePaint.setColor(Color.parseColor("#8833334B"));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#AA33334B"));
        labelPaint.setTextSize(DensityUtil.dp2px(getContext(), 10.f));

        secondaryLabelPaint = new Paint();
        secondaryLabelPaint.setAntiAlias(true);
        secondaryLabelPaint.setColor(Color.parseColor("#AA33334B"));
        secondaryLabelPaint.setTextSize(DensityUtil.dp2px(getContext(),10.f));

        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#9494C8"));

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#5D5D80"));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(DensityUtil.dp2px(context,0.1f));
        // Dashes of 10px on and 10px off for the grid lines.
        PathEffect effect = new DashPathEffect(new float[] { 10, 10 }, 0);
        gridPaint.setPathEffect(effect);
        gridPaint.setColor(Color.parseColor("#15979797"));


        // The rects are allocated once here and mutated on every draw.
        barRect = new Rect(0, 0, 0, 0);
        selectedRect = new Rect(0, 0, 0, 0);
        highlightRect = new Rect(0, 0, 0, 0);
    }

    public void setOnItemBarClickListener(OnBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Each call starts a fresh 0-to-1 animation on a decelerating curve; every frame stores the
     * value in animationFraction and redraws, so the bars grow from the baseline to full height.
     */
    public void animateProgress(int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator); // 设置插值器
        animator.addUpdateListener(animation -> {
            animationFraction = (float) animation.getAnimatedValue();
            invalidate(); // 重新绘制View
        });
        animator.start();
    }
}
