package kp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions, ordering and paging for a {@link ProtoDb} query. Columns are the message's field
 * names (snake case, e.g. "create_time"); values are compared as the field's SQL type (booleans as
 * 0/1, enums by number). An empty builder selects every row.
 */
public class QueryBuilder {

    public enum SortDirection {
        ASC,
        DESC
    }

    static final class Condition {
        final String column;
        final String operator;
        final Object value;

        Condition(String column, String operator, Object value) {
            this.column = column;
            this.operator = operator;
            this.value = value;
        }
    }

    static final class Order {
        final String column;
        final SortDirection direction;

        Order(String column, SortDirection direction) {
            this.column = column;
            this.direction = direction;
        }
    }

    final List<Condition> conditions = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    /** Negative: no limit. */
    int limit = -1;
    int offset = 0;

    /** column = value */
    public QueryBuilder equal(String column, Object value) {
        conditions.add(new Condition(column, "=", value));
        return this;
    }

    /** column >= value */
    public QueryBuilder greaterOrEqual(String column, Object value) {
        conditions.add(new Condition(column, ">=", value));
        return this;
    }

    /** Orders by column; later calls order ties of earlier ones. */
    public QueryBuilder orderBy(String column, SortDirection direction) {
        orders.add(new Order(column, direction));
        return this;
    }

    public QueryBuilder limit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder offset(int offset) {
        this.offset = offset;
        return this;
    }
}
