// Stand-in for the outside chart library's com.github.mikephil.charting.highlight.Highlight (a
// selected value); here only the type.
package com.github.mikephil.charting.highlight;

/**
 * Empty here; the library's Highlight records the selected index.
 */
public class Highlight {
}
