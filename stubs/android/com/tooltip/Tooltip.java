package com.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small working replacement for a tooltip: a PopupWindow holding one TextView, shown next to the anchor view on the
 * side given by the gravity (TOP, BOTTOM, LEFT/START or RIGHT/END; BOTTOM if none). The style resource styles the
 * TextView (text size, padding, text colour); its android:colorBackground fills the rounded background (dark grey
 * if unset) and the text is white unless the style sets android:textColor.
 */
public class Tooltip {

    private final Builder builder;
    /**
     * Kept only so the click listener can close the popup: unlike the library's Tooltip, which
     * offers dismiss and isShowing, this stub gives the caller no way to close or query a shown
     * tooltip.
     */
    private PopupWindow popup;

    private Tooltip(Builder builder) {
        this.builder = builder;
    }

    private void show() {
        View anchor = builder.anchor;
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        TextView text = new TextView(context, null, 0, builder.styleRes);
        text.setText(builder.text);
        if (builder.typeface != null) {
            text.setTypeface(builder.typeface);
        }
        // Attribute ids must be in ascending order: colorBackground (0x01010031), textColor (0x01010098).
        TypedArray style = context.obtainStyledAttributes(builder.styleRes,
                new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        int backgroundColor = style.getColor(0, 0xFF333333);
        if (!style.hasValue(1)) {
            text.setTextColor(Color.WHITE);
        }
        style.recycle();
        if (text.getPaddingLeft() == 0 && text.getPaddingTop() == 0
                && text.getPaddingRight() == 0 && text.getPaddingBottom() == 0) {
            int padding = (int) (8 * density);
            text.setPadding(padding, padding, padding, padding);
        }
        // The background is a plain rounded rectangle with no arrow toward the anchor, unlike the
        // library's Tooltip, which can draw an arrow pointing at the anchor.
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        text.setBackground(background);

        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.cancelable) {
            // A touch outside the tooltip dismisses it; this needs a background on the window.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
        }
        if (builder.dismissOnClick) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }

        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = text.getMeasuredWidth();
        int height = text.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int centreX = location[0] + anchor.getWidth() / 2 - width / 2;
        int centreY = location[1] + anchor.getHeight() / 2 - height / 2;
        int x;
        int y;
        int gravity = Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection());
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            x = centreX;
            y = location[1] - height;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x = location[0] - width;
            y = centreY;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x = location[0] + anchor.getWidth();
            y = centreY;
        } else {
            x = centreX;
            y = location[1] + anchor.getHeight();
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public static class Builder {

        private final View anchor;
        private final int styleRes;
        private boolean cancelable;
        private boolean dismissOnClick;
        private float cornerRadius;
        private Typeface typeface;
        private int gravity = Gravity.BOTTOM;
        private CharSequence text;

        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }
}
