/*
 * Stand-in for the SimpleTooltip library (io.github.douglasjunior.androidSimpleTooltip), which no
 * reachable registry serves. Only the members that the app calls: a PopupWindow that shows the
 * text on the given colour beside the anchor view, closed by a tap outside it.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final PopupWindow mPopup;
    private final View mAnchor;
    private final int mGravity;

    private SimpleTooltip(Builder builder) {
        TextView content = new TextView(builder.context);
        content.setText(builder.text);
        content.setTextColor(Color.WHITE);
        content.setPadding(16, 8, 16, 8);
        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        mPopup.setOutsideTouchable(true);
        if (builder.animated) {
            mPopup.setAnimationStyle(android.R.style.Animation_Toast);
        }
        mAnchor = builder.anchorView;
        mGravity = builder.gravity;
    }

    /**
     * START and END put the tooltip level with the anchor on that side; any other gravity below it.
     */
    public void show() {
        View content = mPopup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = 0;
        int y = 0;
        if (mGravity == Gravity.START || mGravity == Gravity.END) {
            x = (mGravity == Gravity.START) ? -content.getMeasuredWidth() : mAnchor.getWidth();
            y = -(mAnchor.getHeight() + content.getMeasuredHeight()) / 2;
        }
        // No arrow points to the anchor in this stub, unlike the library, which draws one by
        // default.
        mPopup.showAsDropDown(mAnchor, x, y);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = Color.DKGRAY;
        private boolean animated;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * This stand-in draws no overlay, transparent or not.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        /**
         * A missing anchor raises no error here, unlike the library's build(), which throws
         * IllegalArgumentException; in this stub it fails only later, in show().
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
