/*
 * A TextView that draws its text in the font from assets/fonts/fontello.ttf. The typeface is
 * loaded by the first instance built outside edit mode and then shared by all later instances.
 */
package com.belmenix.anyjobs.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontelloTextView extends TextView {

    /**
     * Static, so the asset is read once and reused by every instance after the first.
     */
    private static Typeface fontTypeface;

    public FontelloTextView(Context context) {
        super(context);
        // Skipped in layout editor previews, where isInEditMode returns true and no font is
        // applied.
        if (!isInEditMode()) {
            applyFont();
        }
    }

    public FontelloTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyFont();
        }
    }

    public FontelloTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyFont();
        }
    }

    private void applyFont() {
        if (fontTypeface == null) {
            fontTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/fontello.ttf");
        }
        this.setTypeface(fontTypeface);
    }

}
