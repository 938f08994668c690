/*
 * Draws two triangular needles that share one round hub at the bottom centre, and animates each
 * needle towards a target angle. animateToValues maps two readings through piecewise-linear tables
 * to angles between 0 and 180 degrees, then posts one message per needle to animHandler. The
 * handler steps the shared angle fields by one degree per message and invalidates, and onDraw
 * renders both needles from their current angles. Geometry fields are set in onSizeChanged. The
 * context must be an Activity, because the constructor casts it and the handler checks whether it
 * is finishing.
 */
package com.alnolin.train.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class DashboardView extends View {
    private Activity activity;
    /**
     * Minimum size in dp; onMeasure converts it to pixels.
     */
    private int minWidth = 200;
    private int minHeight = 100;
    private int needleColor = Color.parseColor("#6B6B8F");

    /**
     * Filled in onSizeChanged; they only shorten the needles, X for the first needle and Y for the
     * second.
     */
    private int innerMarginX = 0;
    private int innerMarginY = 0;
    /**
     * centerX holds the full view width, so the hub's horizontal position is centerX / 2. centerY
     * is the hub's vertical position, 50 px above the bottom.
     */
    private int centerX = 0;
    private int centerY = 0;

    private Paint paint;
    private Path hubPath = new Path();
    private Path needlePath = new Path();
    private Region needleRegion = new Region();
    private RectF bounds = new RectF();
    /**
     * Angles are in degrees: 0 points the needle left, 90 straight up and 180 right, because the
     * tip is drawn at minus cos on the x axis and minus sin on the y axis.
     */
    private float firstAngle = 0;
    private float firstTarget;
    private float secondAngle = 0;
    private float secondTarget;
    /**
     * Milliseconds between one-degree steps, recomputed on every animateToValues call.
     */
    private int firstDelay;
    private int secondDelay;
    private int animDuration = 500;
    private int hubRadius = 20;

    /**
     * Each message moves one needle by 1 degree and reposts itself until the target is reached,
     * then snaps to the target. Angles only grow, so a target below the current angle is reached
     * in a single snap. The loop stops when the hosting activity is finishing.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (activity.isFinishing()) {
                animHandler.removeMessages(ANIM_FIRST);
                animHandler.removeMessages(ANIM_SECOND);
                return;
            }
            switch (msg.what) {
                case ANIM_FIRST:
                    if (firstAngle >= firstTarget) {
                        animHandler.removeMessages(ANIM_FIRST);
                        firstAngle = firstTarget;
                        break;
                    }
                    firstAngle += 1;
                    animHandler.sendEmptyMessageDelayed(ANIM_FIRST, firstDelay);
                    break;
                case ANIM_SECOND:
                    if (secondAngle >= secondTarget) {
                        animHandler.removeMessages(ANIM_SECOND);
                        secondAngle = secondTarget;
                        break;
                    }
                    secondAngle += 1;
                    animHandler.sendEmptyMessageDelayed(ANIM_SECOND, secondDelay);
                    break;
                default:
                    break;
            }

            // Every handled message redraws, including the final snap onto the target.
            invalidate();
        }
    };

    public DashboardView(Context context) {
        this(context, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        float angleo1 = firstAngle;

        needlePath.reset();
        paint.setColor(needleColor);
        needlePath.reset();
        // The base corners sit hubRadius away from the hub, perpendicular to the needle direction.
        // The tip lies at centerY - innerMarginX - innerMarginX / 2 - hubRadius; for example, 300
        // - 30 - 15 - 20 gives 235 px.
        needlePath.moveTo((float) (centerX / 2 - hubRadius * sin(angleo1 / 180 * PI)), (float) (centerY + hubRadius * cos(angleo1 / 180 * PI)));
        needlePath.lineTo(centerX / 2 - (float) cos(angleo1 * (PI / 180)) * (centerY - innerMarginX - innerMarginX / 2 - hubRadius),
                centerY - (float) sin(angleo1 / 180 * PI) * (centerY - innerMarginX - innerMarginX / 2 - hubRadius));
        needlePath.lineTo((float) (centerX / 2 + hubRadius * sin(angleo1 / 180 * PI)), (float) (centerY - hubRadius * cos(angleo1 / 180 * PI)));
        needlePath.close();
        needlePath.computeBounds(bounds, true);
        needleRegion.setPath(needlePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
                (int) bounds.bottom));
        canvas.drawPath(needlePath, paint);
        hubPath.reset();
        // The hub is drawn after each needle so that it covers the needle's base.
        hubPath.addCircle(centerX / 2, centerY, hubRadius, Path.Direction.CW);
        canvas.drawPath(hubPath, paint);

        float angle = secondAngle;
        needlePath.reset();
        paint.setColor(needleColor);
        needlePath.reset();
        needlePath.moveTo((float) (centerX / 2 - hubRadius * sin(angle / 180 * PI)), (float) (centerY + hubRadius * cos(angle / 180 * PI)));
        // The second needle is shortened by innerMarginY plus a fifth of it, so it is shorter than
        // the first whenever innerMarginY exceeds innerMarginX.
        needlePath.lineTo(centerX / 2 - (float) cos(angle / 180 * PI) * (centerY - innerMarginY - innerMarginY / 5 - hubRadius),
                centerY - (float) sin(angle / 180 * PI) * (centerY - innerMarginY - innerMarginY / 5 - hubRadius));
        needlePath.lineTo((float) (centerX / 2 + hubRadius * sin(angle / 180 * PI)), (float) (centerY - hubRadius * cos(angle / 180 * PI)));
        needlePath.close();
        needlePath.computeBounds(bounds, true);
        needleRegion.setPath(needlePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
                (int) bounds.bottom));
        canvas.drawPath(needlePath, paint);
        hubPath.reset();
        hubPath.addCircle(centerX / 2, centerY, hubRadius, Path.Direction.CW);
        canvas.drawPath(hubPath, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);

        // If either dimension is under its minimum, both are replaced by the pixel minimums, so
        // the width is not kept on its own.
        if (width < DensityUtil.dp2px(getContext(), minWidth) || height < DensityUtil.dp2px(getContext(), minHeight)) {
            width = DensityUtil.dp2px(getContext(), minWidth);
            height = DensityUtil.dp2px(getContext(), minHeight);
        }

        // The height is forced to half the width and then grows by 50 px for the strip below the
        // hub; a width of 720 gives a height of 410.
        if (width / 2 != height) {
            height = width / 2;
        }
        height = height + 50;
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        innerMarginX = DensityUtil.dp2px(getContext(), (float) 10);
        // This uses a different dp2px overload, one without the context, from the line above.
        innerMarginY = DensityUtil.dp2px((float) 50);
        centerX = getWidth();
        // The 50 px subtracted here matches the 50 px added in onMeasure, so the hub sits at the
        // bottom of the half-width semicircle area.
        centerY = getHeight() - 50;

    }

    /**
     * Message codes for animHandler; each needle animates under its own code so the two loops run
     * independently.
     */
    private static final int ANIM_FIRST = 272;
    private static final int ANIM_SECOND = 273;


    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A context that is not an Activity makes this cast throw ClassCastException.
        activity = (Activity) context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        setBackgroundColor(Color.TRANSPARENT);
    }

    // Maps both values piecewise onto needle angles (0..180 degrees) and starts animating them
    public void animateToValues(int secondValue, int firstValue) {
        // Readings of 60 or less give 0 degrees and readings of 150 or more give 180. Between
        // them, the bands add slices of 63, 29, 24, 18, 20 and 26 degrees, which total 180. For
        // example, 105 gives 63 + 29 + 24 * 0.5 = 104 degrees.
        if (secondValue <= 60) {
            secondTarget = 0;
        } else if (secondValue >= 150) {
            secondTarget = 180;
        } else if (secondValue > 60 && secondValue <= 90) {
            secondTarget = (secondValue - 60) / 30f * 63;
        } else if (secondValue > 90 && secondValue <= 100) {
            secondTarget = 63 + 29 * ((secondValue - 90) / 10f);
        } else if (secondValue > 100 && secondValue <= 110) {
            secondTarget = 63 + 29 + 24 * ((secondValue - 100) / 10f);
        } else if (secondValue > 110 && secondValue <= 120) {
            secondTarget = 63 + 29 + 24 + 18 * ((secondValue - 110) / 10f);
        } else if (secondValue > 120 && secondValue <= 130) {
            secondTarget = 63 + 29 + 24 + 18 + 20 * ((secondValue - 120) / 10f);
        } else if (secondValue > 130 && secondValue < 150) {
            secondTarget = 63 + 29 + 24 + 18 + 20 + 26 * ((secondValue - 130) / 20f);

        }

        // The duration is spread over the degrees to travel, so 104 degrees gives 500 / 104, which
        // truncates to 4 ms. A target of 0 gives an infinite quotient that the int cast clamps,
        // but the first message already finds the angle at or past the target and snaps without
        // using the delay.
        secondDelay = (int) (animDuration / secondTarget);
        animHandler.sendEmptyMessage(ANIM_SECOND);


        float firstAdd = 0;
        // The slices here are 64, 24, 26, 20, 24 and 22 degrees, also totalling 180. The result is
        // then mirrored, so higher readings swing the needle left. For example, 150 gives 114 + 20
        // * 0.5 = 124, and therefore a target of 56.
        if (firstValue <= 60) {
            firstAdd = 0;
        } else if (firstValue >= 200) {
            firstAdd = 180;
        } else if (firstValue > 60 && firstValue <= 120) {
            firstAdd = 64 * ((firstValue - 60) / 60f);
        } else if (firstValue > 120 && firstValue <= 130) {
            firstAdd = 64 + 24 * ((firstValue - 120) / 10f);
        } else if (firstValue > 130 && firstValue <= 140) {
            firstAdd = 88 + 26 * ((firstValue - 130) / 10f);
        } else if (firstValue > 140 && firstValue <= 160) {
            firstAdd = 114 + 20 * ((firstValue - 140) / 20f);
        } else if (firstValue > 160 && firstValue <= 180) {
            firstAdd = 134 + 24 * ((firstValue - 160) / 20f);
        } else if (firstValue > 180 && firstValue < 200) {
            firstAdd = 158 + 22 * ((firstValue - 180) / 20f);
        }
        firstTarget = 180 - firstAdd;

        firstDelay = (int) (animDuration / firstTarget);
        animHandler.sendEmptyMessage(ANIM_FIRST);
    }
}
