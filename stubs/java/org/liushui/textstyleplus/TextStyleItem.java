// Stand-in for textstyleplus' TextStyleItem (org.liushui.textstyleplus): one styled piece of a
// StyleBuilder, with optional text colour, background colour, size in pixels and a ClickListener.
package org.liushui.textstyleplus;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class TextStyleItem {

    private final StyleBuilder owner;
    final String text;
    private Integer textColor;
    private Integer backgroundColor;
    private int textSize;
    ClickListener clickListener;

    TextStyleItem(StyleBuilder owner, String text) {
        this.owner = owner;
        this.text = text == null ? "" : text;
    }

    public TextStyleItem textColor(int color) {
        textColor = color;
        return this;
    }

    public TextStyleItem backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** Size in pixels. */
    public TextStyleItem textSize(int px) {
        textSize = px;
        return this;
    }

    public TextStyleItem click(ClickListener listener) {
        clickListener = listener;
        return this;
    }

    public StyleBuilder commit() {
        owner.append(this);
        return owner;
    }

    void applyTo(Spannable spannable, int start, int end) {
        int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (backgroundColor != null) {
            spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
        }
        if (textSize > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(textSize), start, end, flags);
        }
        if (clickListener != null) {
            final ClickListener listener = clickListener;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.click(text);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // No underline; the colour below (or the link colour) marks the piece.
                    if (textColor != null) {
                        ds.setColor(textColor);
                    } else {
                        ds.setColor(ds.linkColor);
                    }
                }
            }, start, end, flags);
        }
        if (textColor != null) {
            spannable.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        }
    }
}
