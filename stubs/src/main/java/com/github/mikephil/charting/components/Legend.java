// Stand-in for com.github.mikephil.charting.components.Legend: when enabled, the chart draws
// each data set's label in its colour.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
