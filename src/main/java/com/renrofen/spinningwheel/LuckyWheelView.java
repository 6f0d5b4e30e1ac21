package com.renrofen.spinningwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.renrofen.spinningwheel.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A prize wheel: one pie slice per LuckyItem with its text, and a fixed pointer at the top.
 * Slice k-1 (the item at list position k-1) belongs to target index k; index 0 counts as 1.
 * startLuckyWheelWithTargetIndex spins the wheel the set number of full turns, stops with that
 * slice under the pointer and then reports the same index to the listener.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    /** Slice colours used for items whose color is 0. */
    private static final int[] DEFAULT_COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1
    };

    private List<LuckyItem> data = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;
    /** Current clockwise turn of the wheel in degrees. */
    private float angle = 0;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        pointerPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<LuckyItem> data) {
        this.data = data;
        invalidate();
    }

    public void setRound(int numberOfRound) {
        this.round = numberOfRound;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins forward from the current position by round full turns plus whatever brings the
     * target slice to the top, then calls the listener with index.
     */
    public void startLuckyWheelWithTargetIndex(final int index) {
        if (data.isEmpty()) {
            return;
        }
        int slot = Math.max(index, 1) - 1;
        float sweep = 360f / data.size();
        float from = angle % 360;
        // Slice slot is centred at slot * sweep clockwise from the top, so the wheel must stand
        // at -slot * sweep (mod 360) for it to sit under the pointer.
        float to = round * 360f + ((360f - slot * sweep) % 360f);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(Math.max(round, 1) * 1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + size / 2f;
        float cy = getPaddingTop() + size / 2f;
        float pointer = size / 12f;
        float radius = size / 2f - pointer / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 6f);

        int n = data.size();
        if (n > 0) {
            float sweep = 360f / n;
            canvas.save();
            canvas.rotate(angle, cx, cy);
            for (int i = 0; i < n; i++) {
                LuckyItem item = data.get(i);
                // Canvas angle 0 points right, so -90 is the top; slice i is centred at
                // i * sweep clockwise from the top.
                float start = -90f - sweep / 2f + i * sweep;
                slicePaint.setColor(item.color != 0 ? item.color : DEFAULT_COLORS[i % DEFAULT_COLORS.length]);
                canvas.drawArc(oval, start, sweep, true, slicePaint);
                if (item.text != null) {
                    canvas.save();
                    canvas.rotate(i * sweep, cx, cy);
                    canvas.drawText(item.text, cx, cy - radius * 0.65f, textPaint);
                    canvas.restore();
                }
            }
            canvas.restore();
        }

        Path path = new Path();
        path.moveTo(cx - pointer / 2f, cy - radius - pointer / 2f);
        path.lineTo(cx + pointer / 2f, cy - radius - pointer / 2f);
        path.lineTo(cx, cy - radius + pointer / 2f);
        path.close();
        canvas.drawPath(path, pointerPaint);
    }
}
