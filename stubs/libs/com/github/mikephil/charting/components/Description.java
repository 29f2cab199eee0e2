/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.components;

/** The chart's description. The stand-in carries no text for it, so it draws nothing. */
public class Description extends ComponentBase {
}
