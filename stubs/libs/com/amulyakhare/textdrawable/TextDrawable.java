// Stand-in for the outside library's com.amulyakhare.textdrawable.TextDrawable (a coloured shape
// with text on it). The app only declares a TextDrawable.IBuilder field, so only the types are
// here.
package com.amulyakhare.textdrawable;

import android.graphics.drawable.ShapeDrawable;

public class TextDrawable extends ShapeDrawable {

    /**
     * Empty here; the library's IBuilder declares build(text, color).
     */
    public interface IBuilder {
    }
}
