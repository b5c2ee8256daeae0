/*
 * Builds the text as a SpannableStringBuilder in which each tag's characters carry a TagSpan, a
 * ReplacementSpan that measures and draws them itself with its own paint. Each TagSpan copies
 * tagTextSize and tagTextColor and gets its drawable from tagsBackgroundRes when it is created, so
 * the setters only affect text set after them. setSingleTagAndContent puts one tag before the
 * content, setTagEnd puts one after it per list entry, each separated from its neighbour by a
 * space; null content becomes empty.
 */
package com.ixtaro.newtennis.view.tagtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.List;

/**
 * TextView that shows small tags (text on a drawable background) in line with its text: one tag
 * before the text (setSingleTagAndContent) or several after it (setTagEnd). Set the tag size,
 * colour and background first.
 */
public class TagTextView extends AppCompatTextView {

    private float tagTextSize;
    private int tagTextColor = Color.WHITE;
    private int tagsBackgroundRes = 0;

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default tag text size, 12 sp converted to px.
        tagTextSize = sp(12);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Tag text size in sp.
     */
    public void setTagTextSize(int sizeSp) {
        this.tagTextSize = sp(sizeSp);
    }

    /**
     * Tag text colour as "#rrggbb".
     */
    public void setTagTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException on text it can't parse.
        this.tagTextColor = Color.parseColor(color);
    }

    /**
     * Drawable resource drawn behind each tag.
     */
    public void setTagsBackgroundStyle(int drawableRes) {
        // 0 means tags get no background; the drawable is looked up per tag when text is set.
        this.tagsBackgroundRes = drawableRes;
    }

    /**
     * "[tag] content".
     */
    public void setSingleTagAndContent(String tag, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendTag(builder, tag);
        builder.append(" ");
        builder.append(content == null ? "" : content);
        setText(builder);
    }

    /**
     * "content [tag1] [tag2] ...".
     */
    public void setTagEnd(List<String> tags, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content == null ? "" : content);
        // An empty list leaves just the content.
        for (String tag : tags) {
            builder.append(" ");
            appendTag(builder, tag);
        }
        setText(builder);
    }

    private void appendTag(SpannableStringBuilder builder, String tag) {
        int start = builder.length();
        builder.append(tag);
        // A separate drawable per tag, so the bounds one span sets while drawing don't move
        // another tag's background.
        Drawable background = tagsBackgroundRes == 0 ? null : ContextCompat.getDrawable(getContext(), tagsBackgroundRes);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after from joining the span, so the
        // following space stays plain text.
        builder.setSpan(new TagSpan(background), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Draws the spanned text as a tag: smaller text in the tag colour on the background drawable,
     * centred on the line.
     */
    private class TagSpan extends ReplacementSpan {
        private final Drawable background;
        private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 4 dp on each side and 1 dp above and below, converted to px when the span is made.
         */
        private final float paddingH = dp(4);
        private final float paddingV = dp(1);

        TagSpan(Drawable background) {
            this.background = background;
            tagPaint.setTextSize(tagTextSize);
            tagPaint.setColor(tagTextColor);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is the tag text in tagPaint plus both side paddings; fm is left untouched, so
            // the tag doesn't change the line's height.
            return (int) (tagPaint.measureText(text, start, end) + paddingH * 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float width = tagPaint.measureText(text, start, end) + paddingH * 2;
            Paint.FontMetrics lineFm = paint.getFontMetrics();
            // ascent is negative, so this is the vertical middle of the line's glyphs; e.g.
            // baseline 50, ascent -30, descent 8 gives 39.
            float lineCenter = y + (lineFm.ascent + lineFm.descent) / 2;
            Paint.FontMetrics tagFm = tagPaint.getFontMetrics();
            float tagHeight = tagFm.descent - tagFm.ascent + paddingV * 2;
            // The box is the tag font height plus padding, centred on that middle, so a tag larger
            // than the line text can extend past top and bottom.
            float tagTop = lineCenter - tagHeight / 2;
            if (background != null) {
                background.setBounds((int) x, (int) tagTop, (int) (x + width), (int) (tagTop + tagHeight));
                background.draw(canvas);
            }
            // Puts the tag baseline so its glyphs are centred on the same middle; e.g. middle 39,
            // tag ascent -20, descent 5 gives 46.5.
            float baseline = lineCenter - (tagFm.ascent + tagFm.descent) / 2;
            canvas.drawText(text, start, end, x + paddingH, baseline, tagPaint);
        }
    }
}
