// Stand-in for the outside library's com.amulyakhare.textdrawable.util.ColorGenerator. The app
// only reads ColorGenerator.MATERIAL into a field.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    /**
     * Holds no colours here, unlike the library's MATERIAL palette.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator();

    private ColorGenerator() {
    }
}
