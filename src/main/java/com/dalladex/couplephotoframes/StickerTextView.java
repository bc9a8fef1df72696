/*
 * Wraps a plain TextView as the content of a StickerView and forwards each styling call to it. The
 * text therefore sits inside the sticker's border and under its handles.
 */
package com.dalladex.couplephotoframes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A sticker around one text, styled by the editor's tools.
 */
public class StickerTextView extends StickerView {
    private final TextView textView;

    public StickerTextView(Context context) {
        super(context);
        textView = new TextView(context);
        setMainView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setFontFace(Typeface typeface, int style) {
        textView.setTypeface(typeface, style);
    }

    /**
     * The typeface the text now has: for a bold style this is a new typeface derived from the
     * one that was set.
     */
    public Typeface getFontType() {
        return textView.getTypeface();
    }

    public void setText_Allignment(int gravity) {
        // CENTER_VERTICAL is always added, so callers pass only the horizontal part; for example,
        // Gravity.START becomes START | CENTER_VERTICAL.
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setShadowColor(int color, int radius) {
        // The shadow is always offset 2 pixels right and 2 pixels down; a radius of 0 removes the
        // shadow layer.
        textView.setShadowLayer(radius, 2, 2, color);
    }

    public int getShadowColor() {
        return textView.getShadowColor();
    }

    /**
     * Turns the underline on, or off when it is on.
     */
    public void setUnderline() {
        // XOR flips only the underline bit and leaves other paint flags, such as anti-aliasing, as
        // they were.
        textView.setPaintFlags(textView.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
    }
}
