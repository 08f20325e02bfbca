// Stand-in for the outside commercial chart library's com.steema.teechart.TChart. The app only
// declares fields of this type, so the type is all there is.
package com.steema.teechart;

public class TChart {
}
