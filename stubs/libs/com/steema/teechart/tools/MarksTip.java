// Stand-in for the outside commercial chart library's com.steema.teechart.tools.MarksTip. The app only
// declares fields of this type, so the type is all there is.
package com.steema.teechart.tools;

public class MarksTip {
}
