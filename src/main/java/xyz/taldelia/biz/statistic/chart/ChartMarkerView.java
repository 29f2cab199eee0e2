/*
 * Chart marker that shows the touched entry's value, or a three-line sales summary when the entry
 * carries a SalesSummary as its data. refreshContent records the highlight's pixel x and sets the
 * text. getOffset later reads that stored x to keep the marker inside the right screen edge, so it
 * relies on refreshContent having run for the same highlight.
 */
package xyz.taldelia.biz.statistic.chart;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;

public class ChartMarkerView extends MarkerView {

  private TextView contentView;
  private float highlightX;
  /**
   * Fraction digits passed to MoneyFormatter for every value this marker shows.
   */
  private int digits;

  public ChartMarkerView(Context context, int layoutResource, int digits) {
    super(context, layoutResource);
    contentView = (TextView) findViewById(R.id.tvContent);
    this.digits = digits;
  }


  @Override
  public void refreshContent(Entry e, Highlight highlight) {

    //格式化统计数据 显示到marker上
    highlightX = highlight.getXPx();
    if(e instanceof CandleEntry) {

      CandleEntry ce = (CandleEntry)e;

      // Candle entries show their high value rather than getY.
      contentView.setText(MoneyFormatter.format(ce.getHigh(), digits,true));
    } else {

      contentView.setText(MoneyFormatter.format(e.getY(), digits, true));
    }

    //显示整理的SalesSummary对象
    if(e.getData() instanceof SalesSummary) {
      // Summary data replaces the single value set above, and an empty formatted amount or profit
      // is shown as 0.
      SalesSummary summary = (SalesSummary)e.getData();
      String salesAmount = MoneyFormatter.format(summary.getSalesAmount(),digits,true);
      if(TextUtils.isEmpty(salesAmount))
        salesAmount = "0";
      String profit = MoneyFormatter.format(summary.getProfit(),digits,true);
      if(TextUtils.isEmpty(profit))
        profit = "0";
      contentView.setText(getResources().getString(R.string.product_sales_money) + ": " + salesAmount + "\n" + getResources().getString(R.string.sales_profit) + ": " +
              profit + "\n" + getResources().getString(R.string.sales_order_count) + ": " + summary.getOrderCount());
    }

    super.refreshContent(e, highlight);
  }

  @Override
  public MPPointF getOffset() {

    // Centers the marker on the point; getWidth() / 2 is integer division.
    float xOffset = -(getWidth() / 2);

    // don't let the marker go outside the right screen edge
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    int screenWidth = wm.getDefaultDisplay().getWidth();
    int screenHeight = wm.getDefaultDisplay().getHeight();

    // highlightX - xOffset is the marker's right edge when it is centered. Example: width 200,
    // highlightX 1000 and screen 1080 give 1100 > 1080, so xOffset becomes -(120 + p8) and the
    // right edge lands p8 pixels inside the screen.
    if(highlightX - xOffset  > screenWidth){
      xOffset = - (highlightX + getWidth() - screenWidth +
              getResources().getDimension(R.dimen.p8));
    }

    // The y offset lifts the marker by a full screen height.
    return new MPPointF(xOffset, -screenHeight);
  }
}
