// Stand-in for textstyleplus' StyleBuilder (org.liushui.textstyleplus): strings up plain pieces
// (text) and styled pieces (addTextStyle … commit) into one SpannableString, which show(TextView)
// puts on the TextView, making its links tappable when a piece has a ClickListener.
package org.liushui.textstyleplus;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class StyleBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private boolean clickable;

    public StyleBuilder text(String text) {
        builder.append(text);
        return this;
    }

    /** Starts a styled piece; its commit() adds it and hands this builder back. */
    public TextStyleItem addTextStyle(String text) {
        return new TextStyleItem(this, text);
    }

    void append(TextStyleItem item) {
        int start = builder.length();
        builder.append(item.text);
        item.applyTo(builder, start, builder.length());
        clickable |= item.clickListener != null;
    }

    public void show(TextView textView) {
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(builder);
    }
}
