package xyz.renranex.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.order.StockFlow;
import kp.product.Product;
import kp.product.Specs;

import xyz.renranex.manager.DataManager;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.util.OrderItemHelper;

/**
 * Stock quantities of products and stock flows, and their display in the product's units.
 *
 * <p>Quantities are counted in the product's first (base) unit. A product has up to three units;
 * the rate of the second and third is how many base units one of them holds (rates 12 and 120:
 * a box of 12 pieces, a case of 10 boxes). Department id -1 stands for all departments, 0 for the
 * cart's default department.
 */
public final class StockFlowUtils {

    /**
     * Department id of the merged entry mergeStock adds, and of "all departments".
     */
    public static final long ALL_DEPARTMENTS = -1;

    private StockFlowUtils() {
    }

    // ---- quantities ----

    /**
     * The product's whole stock, 0 when it has no stock record.
     */
    public static double getProductStock(Product product) {
        if (product == null) {
            return 0;
        }
        Stock stock = DataManager.getInstance().getCustomerOwnService().getStock(product.getProductId());
        return stock == null ? 0 : stock.getStock();
    }

    public static double getTotalStock(Product product) {
        return getProductStock(product);
    }

    public static double getStockCount(Product product) {
        return getProductStock(product);
    }

    public static double getStock(Product product) {
        return getProductStock(product);
    }

    /**
     * The product's stock in one department (-1: all of them).
     */
    public static double getQuantity(Product product, long departmentId) {
        if (product == null) {
            return 0;
        }
        if (departmentId == ALL_DEPARTMENTS) {
            return getProductStock(product);
        }
        Stock stock = DataManager.getInstance().getCustomerOwnService().getStock(product.getProductId());
        return getStockQty(stock, departmentId);
    }

    /**
     * The stock of one department (-1: all of them), summed over its specs; 0 for a null stock or
     * a department without an entry.
     */
    public static double getStockQty(Stock stock, long departmentId) {
        if (stock == null) {
            return 0;
        }
        List<SpecsStock> specsStocks = OrderItemHelper.findSpecsStocks(stock, departmentId);
        if (specsStocks == null) {
            return departmentId == ALL_DEPARTMENTS ? stock.getStock() : 0;
        }
        return sum(specsStocks);
    }

    /**
     * The stock with one more department entry, id -1, appended last: per spec, the sum over all
     * departments. An existing -1 entry is replaced. Null stays null.
     */
    public static Stock mergeStock(Stock stock) {
        if (stock == null) {
            return null;
        }
        List<Specs> specsList = new ArrayList<>();
        List<BigDecimal> totals = new ArrayList<>();
        List<Stock.DepartmentStock> departments = new ArrayList<>();
        for (Stock.DepartmentStock departmentStock : stock.getDepartmentStocks().getDepartmentStockList()) {
            if (departmentStock.getDepartmentId() == ALL_DEPARTMENTS) {
                continue;
            }
            departments.add(departmentStock);
            for (SpecsStock specsStock : departmentStock.getSpecsStockList()) {
                int index = specsList.indexOf(specsStock.getSpecs());
                if (index < 0) {
                    specsList.add(specsStock.getSpecs());
                    totals.add(BigDecimal.valueOf(specsStock.getStock()));
                } else {
                    totals.set(index, totals.get(index).add(BigDecimal.valueOf(specsStock.getStock())));
                }
            }
        }
        Stock.DepartmentStock.Builder merged = Stock.DepartmentStock.newBuilder().setDepartmentId(ALL_DEPARTMENTS);
        for (int i = 0; i < specsList.size(); i++) {
            merged.addSpecsStock(SpecsStock.newBuilder()
                    .setSpecs(specsList.get(i))
                    .setStock(totals.get(i).doubleValue())
                    .build());
        }
        departments.add(merged.build());
        Stock.Builder builder = stock.toBuilder();
        builder.getDepartmentStocksBuilder().clearDepartmentStock().addAllDepartmentStock(departments);
        return builder.build();
    }

    /**
     * Same as mergeStock: the last department entry is the total.
     */
    public static Stock resolveStock(Stock stock) {
        return mergeStock(stock);
    }

    /**
     * The signed change of a stock flow (in positive, out negative), summed over its specs.
     */
    public static double getChangeQuantity(StockFlow flow) {
        return flow == null ? 0 : sum(flow.getSpecsStocks().getSpecsStockList());
    }

    public static double getStockChange(StockFlow flow) {
        return getChangeQuantity(flow);
    }

    /**
     * The stock left after the flow: its left stock, else the sum of its per-spec left stocks,
     * else 0.
     */
    public static double getLeftQuantity(StockFlow flow) {
        if (flow == null) {
            return 0;
        }
        if (flow.hasLeftStock()) {
            return flow.getLeftStock().getStock();
        }
        if (flow.hasLeftStocks()) {
            return sum(flow.getLeftStocks().getSpecsStockList());
        }
        return 0;
    }

    // ---- text ----

    /**
     * A quantity in the product's units, largest first, e.g. 147 with rates 12 and 120 is
     * "1箱2盒3个"; units with nothing are left out. The base unit carries scale decimals; a
     * product with a single unit shows "147个".
     */
    public static String formatStockQty(double quantity, Product product, int scale) {
        List<Product.Unit> units = product == null ? new ArrayList<Product.Unit>() : product.getUnits().getUnitList();
        String baseName = units.isEmpty() ? "" : UnitFormatUtils.format(units.get(0));
        if (units.size() < 2) {
            return MoneyFormatter.format(quantity, scale, true) + baseName;
        }
        long[] counts = new long[units.size()];
        BigDecimal rest = splitUnits(Math.abs(quantity), units, counts);
        StringBuilder text = new StringBuilder();
        boolean anyUnit = false;
        for (int i = units.size() - 1; i >= 1; i--) {
            if (counts[i] != 0) {
                text.append(counts[i]).append(units.get(i).getName());
                anyUnit = true;
            }
        }
        String restText = MoneyFormatter.format(rest.doubleValue(), scale, true);
        boolean restShown = !"0".equals(restText);
        if (!anyUnit || restShown) {
            text.append(restText).append(baseName);
        }
        // A quantity that shows as zero gets no sign.
        return (quantity < 0 && (anyUnit || restShown) ? "-" : "") + text;
    }

    /**
     * The product's whole stock in its units.
     */
    public static String formatStock(Product product, int scale) {
        return formatStockQty(getProductStock(product), product, scale);
    }

    /**
     * One department's stock (-1: all) in the product's units.
     */
    public static String formatStock(Product product, int scale, long departmentId) {
        return formatStockQty(getQuantity(product, departmentId), product, scale);
    }

    public static String getStockText(Product product, int scale) {
        return formatStock(product, scale);
    }

    public static String getStockText(Product product, int scale, long departmentId) {
        return formatStock(product, scale, departmentId);
    }

    /**
     * A cell value (commas allowed) times scale, with decimals decimals.
     */
    public static String formatWithScale(String value, double scale, int decimals) {
        double number = NumberParser.parseDoubleSafe(value);
        return MoneyFormatter.format(NumberUtil.multiply(number, scale), decimals, true);
    }

    // ---- unit inputs ----

    /**
     * Fills the one-to-three unit inputs of the stock editors with quantity split into the
     * product's units (see formatStockQty): the rows of the second and third unit show only when
     * the product has them; labels get the unit names; the base input gets scale decimals, the
     * others whole counts. The inputs hold plain numbers without commas.
     */
    public static void fillUnitInputs(double quantity, Product product, int scale,
                                      LinearLayout secondUnitLayout, LinearLayout thirdUnitLayout,
                                      TextView firstUnitLabel, TextView secondUnitLabel, TextView thirdUnitLabel,
                                      EditText firstUnitEdit, EditText secondUnitEdit, EditText thirdUnitEdit) {
        List<Product.Unit> units = product == null ? new ArrayList<Product.Unit>() : product.getUnits().getUnitList();
        secondUnitLayout.setVisibility(units.size() >= 2 ? View.VISIBLE : View.GONE);
        thirdUnitLayout.setVisibility(units.size() >= 3 ? View.VISIBLE : View.GONE);
        firstUnitLabel.setText(units.isEmpty() ? "" : UnitFormatUtils.format(units.get(0)));
        long[] counts = new long[Math.max(units.size(), 1)];
        BigDecimal rest = splitUnits(Math.abs(quantity), units, counts);
        String sign = quantity < 0 ? "-" : "";
        if (units.size() >= 2) {
            secondUnitLabel.setText(units.get(1).getName());
            secondUnitEdit.setText(counts[1] == 0 ? "0" : sign + counts[1]);
        }
        if (units.size() >= 3) {
            thirdUnitLabel.setText(units.get(2).getName());
            thirdUnitEdit.setText(counts[2] == 0 ? "0" : sign + counts[2]);
        }
        String restText = MoneyFormatter.format(rest.doubleValue(), scale, false);
        firstUnitEdit.setText("0".equals(restText) ? "0" : sign + restText);
    }

    /**
     * fillUnitInputs with the stock of one department (-1: all).
     */
    public static void showUnitStock(Stock stock, Product product, long departmentId, int scale,
                                     LinearLayout secondUnitLayout, LinearLayout thirdUnitLayout,
                                     TextView firstUnitLabel, TextView secondUnitLabel, TextView thirdUnitLabel,
                                     EditText firstUnitEdit, EditText secondUnitEdit, EditText thirdUnitEdit) {
        fillUnitInputs(getStockQty(stock, departmentId), product, scale, secondUnitLayout, thirdUnitLayout,
                firstUnitLabel, secondUnitLabel, thirdUnitLabel, firstUnitEdit, secondUnitEdit, thirdUnitEdit);
    }

    /**
     * Splits a non-negative base quantity: counts[i] gets the whole number of unit i (from the
     * largest unit down to the second; a unit without a positive rate takes nothing); the rest in
     * base units is returned.
     */
    private static BigDecimal splitUnits(double quantity, List<Product.Unit> units, long[] counts) {
        BigDecimal rest = BigDecimal.valueOf(quantity);
        for (int i = units.size() - 1; i >= 1; i--) {
            double rate = units.get(i).getRate();
            if (rate <= 0) {
                continue;
            }
            BigDecimal unitRate = BigDecimal.valueOf(rate);
            BigDecimal count = rest.divide(unitRate, 0, RoundingMode.DOWN);
            counts[i] = count.longValue();
            rest = rest.subtract(count.multiply(unitRate));
        }
        return rest;
    }

    private static double sum(List<SpecsStock> specsStocks) {
        BigDecimal total = BigDecimal.ZERO;
        for (SpecsStock specsStock : specsStocks) {
            total = total.add(BigDecimal.valueOf(specsStock.getStock()));
        }
        return total.doubleValue();
    }
}
