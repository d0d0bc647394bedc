/*
 * Wraps an Android Drawable so the alpha last set through setAlpha can be read back; drawing and
 * bounds calls pass straight to the wrapped drawable.
 */
package com.tormevel.mechanics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CustomDrawable {
    private final Drawable drawable;
    /**
     * Starts at 0 whatever the wrapped drawable's own alpha is, and changes only through setAlpha.
     */
    private int alpha = 0;

    public CustomDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.drawable.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    public Rect copyBounds() {
        return this.drawable.copyBounds();
    }

    public void setBounds(Rect rect) {
        this.drawable.setBounds(rect);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.drawable.setBounds(left, top, right, bottom);
    }

    public Rect getBounds() {
        return this.drawable.getBounds();
    }
}
