// Stand-in for SimpleTooltip (a tooltip library, not rebuilt): a PopupWindow with the text below the anchor.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * White text on a dark popup below the anchor, at most maxWidth wide; a tap on it or outside it
 * dismisses it. The callers ask for Gravity.BOTTOM only, so it is always placed below.
 */
public class SimpleTooltip {

    private final View anchorView;
    private final CharSequence text;
    private final int maxWidth;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        text = builder.text;
        maxWidth = builder.maxWidth;
    }

    /**
     * Shows once the anchor is attached; does nothing if it has no window then.
     */
    public void show() {
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (anchorView.getWindowToken() == null) {
                    return;
                }
                Context context = anchorView.getContext();
                int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(padding, padding, padding, padding);
                if (maxWidth > 0) {
                    textView.setMaxWidth(maxWidth);
                }
                final PopupWindow popup = new PopupWindow(textView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setBackgroundDrawable(new ColorDrawable(0xEE333333));
                popup.setOutsideTouchable(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                popup.showAsDropDown(anchorView);
            }
        });
    }

    /**
     * Collects the tooltip's anchor, text and width.
     */
    public static class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int maxWidth;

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

        /**
         * Accepted; the tooltip always goes below the anchor (Gravity.BOTTOM).
         */
        public Builder gravity(int gravity) {
            return this;
        }

        /**
         * @param maxWidthRes a dimension resource id
         */
        public Builder maxWidth(int maxWidthRes) {
            maxWidth = Math.round(context.getResources().getDimension(maxWidthRes));
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
