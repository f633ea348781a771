/*
 * A TextView with only the layout-inflation constructor, so it is created from XML layouts.
 */
package com.lormevio.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of user-written text (forum posts).
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
