package xyz.taldelia.framework.widget.dimensionView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.order.OrderDetail;
import kp.order.SpecsStock;
import kp.order.StockOrder;
import kp.product.Specificationtable;
import kp.product.Specs;

import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;

/**
 * Builds the grid of a specification product from quantities that carry specifications. The
 * first requirement's values run down the left axis (DimensionData's column headers), the second
 * requirement's values across the top (its row headers), each followed by a total line; a
 * product with one requirement gets a single quantity column instead. With a third requirement
 * only the quantities of one of its values are taken: thirdId is that value's id, or -3 for all.
 * A specification names its values by position: the n-th name belongs to the n-th requirement.
 */
public class DimensionBuilder {

    private static final long ALL_THIRD_VALUES = -3L;

    /**
     * From the quantities of a sales order item.
     */
    public DimensionData buildFromSpecs(Specificationtable table, List<OrderDetail.Product.SpecsDetail> details, long thirdId) {
        List<Specs> specs = new ArrayList<>();
        List<Double> quantities = new ArrayList<>();
        if (details != null) {
            for (OrderDetail.Product.SpecsDetail detail : details) {
                specs.add(detail.getSpecs());
                quantities.add(detail.getQuantity());
            }
        }
        return assemble(table, specs, quantities, thirdId);
    }

    /**
     * From the quantities of a stock order item.
     */
    public DimensionData build(Specificationtable table, List<StockOrder.Product.SpecsDetail> details, long thirdId) {
        List<Specs> specs = new ArrayList<>();
        List<Double> quantities = new ArrayList<>();
        if (details != null) {
            for (StockOrder.Product.SpecsDetail detail : details) {
                specs.add(detail.getSpecs());
                quantities.add(detail.getQuantity());
            }
        }
        return assemble(table, specs, quantities, thirdId);
    }

    /**
     * From a department's stock. A null list gives an empty grid.
     */
    public DimensionData buildFromStock(Specificationtable table, List<SpecsStock> stocks, long thirdId) {
        List<Specs> specs = new ArrayList<>();
        List<Double> quantities = new ArrayList<>();
        if (stocks != null) {
            for (SpecsStock stock : stocks) {
                specs.add(stock.getSpecs());
                quantities.add(stock.getStock());
            }
        }
        return assemble(table, specs, quantities, thirdId);
    }

    /**
     * Like buildFromStock; without a table the axes are the value names the stock itself holds,
     * in order of first appearance, and no third-requirement value is singled out.
     */
    public DimensionData buildPreview(List<SpecsStock> stocks, long thirdId, Specificationtable table) {
        if (table != null) {
            return buildFromStock(table, stocks, thirdId);
        }
        Specificationtable.Requirements.Builder requirements = Specificationtable.Requirements.newBuilder();
        List<List<String>> names = new ArrayList<>();
        if (stocks != null) {
            for (SpecsStock stock : stocks) {
                List<Specs.Requirement> values = stock.getSpecs().getRequirementList();
                for (int i = 0; i < Math.min(2, values.size()); i++) {
                    if (names.size() <= i) {
                        names.add(new ArrayList<String>());
                    }
                    if (!names.get(i).contains(values.get(i).getValueName())) {
                        names.get(i).add(values.get(i).getValueName());
                    }
                }
            }
        }
        for (int i = 0; i < names.size(); i++) {
            Specificationtable.Requirement.Builder requirement = Specificationtable.Requirement.newBuilder().setRequirementId(i);
            for (int j = 0; j < names.get(i).size(); j++) {
                requirement.addValue(Specificationtable.Requirement.Value.newBuilder().setId(j).setName(names.get(i).get(j)));
            }
            requirements.addRequirement(requirement);
        }
        return buildFromStock(Specificationtable.newBuilder().setRequirements(requirements).build(), stocks, ALL_THIRD_VALUES);
    }

    private DimensionData assemble(Specificationtable table, List<Specs> specs, List<Double> quantities, long thirdId) {
        List<Specificationtable.Requirement> requirements = table.getRequirements().getRequirementList();
        String totalLabel = MyApplication.getInstance().getString(R.string.total);
        DimensionData data = new DimensionData();

        List<DimensionItem> left = new ArrayList<>();
        if (!requirements.isEmpty()) {
            left.addAll(axisOf(requirements.get(0)));
        }
        left.add(new DimensionItem(-1, -1, totalLabel, ""));
        List<DimensionItem> top = new ArrayList<>();
        if (requirements.size() > 1) {
            top.addAll(axisOf(requirements.get(1)));
            top.add(new DimensionItem(-1, -1, totalLabel, ""));
        } else {
            top.add(new DimensionItem(-2, -2, MyApplication.getInstance().getString(R.string.quantity), ""));
        }
        data.setColumnHeaders(left);
        data.setRowHeaders(top);

        String thirdName = null;
        if (thirdId != ALL_THIRD_VALUES && requirements.size() > 2) {
            for (Specificationtable.Requirement.Value value : requirements.get(2).getValueList()) {
                if (value.getId() == thirdId) {
                    thirdName = value.getName();
                }
            }
        }

        // Quantities of the same cell are added up; cells keep the order they are first met in.
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        Map<String, int[]> places = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < specs.size(); i++) {
            List<Specs.Requirement> names = specs.get(i).getRequirementList();
            if (thirdName != null && (names.size() < 3 || !thirdName.equals(names.get(2).getValueName()))) {
                continue;
            }
            DimensionItem leftItem = names.size() > 0 ? find(left, names.get(0).getValueName()) : null;
            DimensionItem topItem = requirements.size() > 1
                    ? (names.size() > 1 ? find(top, names.get(1).getValueName()) : null) : top.get(0);
            if (leftItem == null || topItem == null) {
                continue;
            }
            String place = leftItem.getKey() + "/" + leftItem.getType() + "/" + topItem.getKey() + "/" + topItem.getType();
            BigDecimal quantity = BigDecimal.valueOf(quantities.get(i));
            BigDecimal sum = sums.get(place);
            sums.put(place, sum == null ? quantity : sum.add(quantity));
            places.put(place, new int[]{topItem.getType(), leftItem.getType(), topItem.getKey(), leftItem.getKey(),
                    left.indexOf(leftItem), top.indexOf(topItem)});
            total = total.add(quantity);
        }

        List<DimensionEntry> cells = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            int[] p = places.get(sum.getKey());
            cells.add(new DimensionEntry(plain(sum.getValue()), p[0], p[1], p[2], p[3], p[4], p[5]));
        }
        data.setCells(cells);
        data.setTotal(total.doubleValue());
        return data;
    }

    private List<DimensionItem> axisOf(Specificationtable.Requirement requirement) {
        List<DimensionItem> axis = new ArrayList<>();
        for (Specificationtable.Requirement.Value value : requirement.getValueList()) {
            axis.add(new DimensionItem(value.getId(), requirement.getRequirementId(), value.getName(), requirement.getRequirementName()));
        }
        return axis;
    }

    private DimensionItem find(List<DimensionItem> axis, String label) {
        for (DimensionItem item : axis) {
            if (item.getKey() >= 0 && item.getLabel().equals(label)) {
                return item;
            }
        }
        return null;
    }

    private String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
