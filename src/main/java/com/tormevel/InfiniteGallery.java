package com.tormevel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery that the gallery layout holds.
 */
public class InfiniteGallery extends Gallery {

    public InfiniteGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the position the selected one at once, without scrolling to it.
     */
    public void setSelectedPositionInt(int position) {
        setSelection(position, false);
    }

}
