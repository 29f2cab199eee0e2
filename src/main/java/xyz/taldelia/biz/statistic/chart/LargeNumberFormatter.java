/*
 * Axis formatter that prints values beyond ±10000 in whole units of 10000 with a W suffix, and
 * others with one decimal.
 */
package xyz.taldelia.biz.statistic.chart;

import java.text.DecimalFormat;

public class LargeNumberFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

  private DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.0");
  private DecimalFormat wanFormat = new DecimalFormat("###,###,###,##0W");

  @Override
  public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
    // Exactly ±10000 stays in the decimal branch, so 10000 prints 10,000.0.
    if(value > 10000 || value < -10000){
      return wanFormat.format(value / 10000);
    } else {
      return decimalFormat.format(value);
    }
  }
}
