/* Stand-in for the app's backend, which can't be had: orderlogic.OrderLogicService (sales orders,
 * stock orders, requisitions, and the stock and last prices they make). */
package standin;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kp.corporation.Customer;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.corporation.StoreGuest;
import kp.finance.Finance;
import kp.order.GetOrderReq;
import kp.order.GetOrderRes;
import kp.order.GetStockOrderReq;
import kp.order.GetStockOrderRes;
import kp.order.LastPrice;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.order.Requisition;
import kp.order.SetOrderProcessV2Req;
import kp.order.SetOrderProcessV2Res;
import kp.order.SetOutedOrderProcessReq;
import kp.order.SetOutedOrderProcessRes;
import kp.order.SetStockOrderReq;
import kp.order.SetStockOrderRes;
import kp.order.SpecsStock;
import kp.order.SpecsStocks;
import kp.order.Stock;
import kp.order.StockFlow;
import kp.order.StockOrder;
import kp.order.SyncLastPriceRes;
import kp.order.SyncLocalOrderReq;
import kp.order.SyncLocalOrderRes;
import kp.order.SyncOrderRes;
import kp.order.SyncRequisitionRes;
import kp.order.SyncStockLastPriceRes;
import kp.order.SyncStockOrderRes;
import kp.order.SyncStockRes;
import kp.order.ViewOrderRes;
import kp.order.ViewProviderRecentProductRes;
import kp.order.ViewRecentProductRes;
import kp.order.ViewStockFlowRes;
import kp.order.ViewStockOrderRes;
import kp.orderlogic.ChangeStoreGuestToCustomerReq;
import kp.orderlogic.ChangeStoreGuestToCustomerRes;
import kp.orderlogic.OrderLogicServiceGrpc;
import kp.product.Product;
import kp.product.Specs;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

/**
 * Orders and stock orders as the app sends them, stored with server ids and modify times.
 *
 * <p>An order counts (sells, is owed, is counted in statistics) when it is a normal or cloud order
 * neither deleted (status bit 2) nor cancelled (0x20000); a stock order when it is of type 0
 * (type 1: a draft) neither deleted nor cancelled. A counting order takes its products out of
 * stock and is owed its receivable by its customer: its receipt row (finance record type 0,
 * amount the receivable); a counting stock order puts its products into stock and owes its
 * sendable to its provider (record type 2). A payment sent with an order is a record of type 1.
 * Quantities are counted in the product's base unit (quantity times the rate of the unit given),
 * by department (the line's, else the order's) and specs.
 */
final class OrderLogicImpl extends OrderLogicServiceGrpc.OrderLogicServiceImplBase {

    static final long CANCELLED = 0x20000L;

    private final BackendState state;

    OrderLogicImpl(BackendState state) {
        this.state = state;
    }

    // ---- syncs

    @Override
    public void syncOrder(SyncRequest request, StreamObserver<SyncOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Order> page = state.sync(CorporationLogicImpl.corp(state).orders, request);
            return SyncOrderRes.newBuilder().addAllOrder(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncStockOrder(SyncRequest request, StreamObserver<SyncStockOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<StockOrder> page = state.sync(CorporationLogicImpl.corp(state).stockOrders, request);
            return SyncStockOrderRes.newBuilder().addAllStockOrder(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncRequisition(SyncRequest request, StreamObserver<SyncRequisitionRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Requisition> page = state.sync(CorporationLogicImpl.corp(state).requisitions, request);
            return SyncRequisitionRes.newBuilder().addAllRequisition(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The stock of each product (id: the product's). */
    @Override
    public void syncStock(SyncRequest request, StreamObserver<SyncStockRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            state.refresh(corp.stocks, stocks(corp), "id");
            BackendState.Page<Stock> page = state.sync(corp.stocks, request);
            return SyncStockRes.newBuilder().addAllStock(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The products each customer bought, with when last (id: the customer's). */
    @Override
    public void syncLastPrice(SyncRequest request, StreamObserver<SyncLastPriceRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            state.refresh(corp.lastPrices, lastPrices(corp, false), "id");
            BackendState.Page<LastPrice> page = state.sync(corp.lastPrices, request);
            return SyncLastPriceRes.newBuilder().addAllLastPrice(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The products each provider sold, with when last (id: the provider's). */
    @Override
    public void syncStockLastPrice(SyncRequest request, StreamObserver<SyncStockLastPriceRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            state.refresh(corp.stockLastPrices, lastPrices(corp, true), "id");
            BackendState.Page<LastPrice> page = state.sync(corp.stockLastPrices, request);
            return SyncStockLastPriceRes.newBuilder().addAllLastPrice(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    // ---- views and gets

    /** The orders (not deleted) matching the options as OrderManager.matchesOrderOptions reads them. */
    @Override
    public void viewOrder(ViewRequest request, StreamObserver<ViewOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            List<Order> matching = new ArrayList<>();
            for (Order order : CorporationLogicImpl.corp(state).orders) {
                if ((order.getStatus() & BackendState.DELETED) == 0 && !order.getDeleted() && matches(order, request.getOptionList())) {
                    matching.add(order);
                }
            }
            BackendState.Page<Order> page = BackendState.view(matching, request);
            return ViewOrderRes.newBuilder().addAllOrder(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The stock orders (not deleted) matching the options as OrderManager.matchesStockOrderOptions reads them. */
    @Override
    public void viewStockOrder(ViewRequest request, StreamObserver<ViewStockOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            List<StockOrder> matching = new ArrayList<>();
            for (StockOrder order : CorporationLogicImpl.corp(state).stockOrders) {
                if ((order.getStatus() & BackendState.DELETED) == 0 && matches(order, request.getOptionList())) {
                    matching.add(order);
                }
            }
            BackendState.Page<StockOrder> page = BackendState.view(matching, request);
            return ViewStockOrderRes.newBuilder().addAllStockOrder(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The product lines of the counting orders of a customer (option 4), one row a line. */
    @Override
    public void viewRecentProduct(ViewRequest request, StreamObserver<ViewRecentProductRes> observer) {
        BackendServer.answer(state, observer, () -> {
            long customerId = option(request, 4);
            List<ViewRecentProductRes.Product> rows = new ArrayList<>();
            for (Order order : CorporationLogicImpl.corp(state).orders) {
                if (counts(order) && order.getCustomerId() == customerId) {
                    for (OrderDetail.Product line : order.getOrderDetail().getProducts().getProductList()) {
                        List<OrderDetail.Product.SpecsDetail> details = details(line);
                        double quantity = 0;
                        double amount = 0;
                        for (OrderDetail.Product.SpecsDetail d : details) {
                            quantity += d.getQuantity();
                            amount += d.getPrice() * d.getQuantity();
                        }
                        rows.add(ViewRecentProductRes.Product.newBuilder().setCreateTime(order.getCreateTime())
                                .setQuantity(quantity).setAmount(amount).setProduct(line.getSnapshot())
                                .addAllSpecsDetail(details).build());
                    }
                }
            }
            BackendState.Page<ViewRecentProductRes.Product> page = BackendState.view(rows, request);
            return ViewRecentProductRes.newBuilder().addAllProduct(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The product lines of the counting stock orders of a provider (option 2), one row a line. */
    @Override
    public void viewProviderRecentProduct(ViewRequest request, StreamObserver<ViewProviderRecentProductRes> observer) {
        BackendServer.answer(state, observer, () -> {
            long providerId = option(request, 2);
            List<ViewProviderRecentProductRes.Product> rows = new ArrayList<>();
            for (StockOrder order : CorporationLogicImpl.corp(state).stockOrders) {
                if (counts(order) && order.getProviderId() == providerId) {
                    for (StockOrder.Product line : order.getProducts().getProductList()) {
                        List<StockOrder.Product.SpecsDetail> details = details(line);
                        double quantity = 0;
                        double amount = 0;
                        for (StockOrder.Product.SpecsDetail d : details) {
                            quantity += d.getQuantity();
                            amount += d.getCost() * d.getQuantity();
                        }
                        rows.add(ViewProviderRecentProductRes.Product.newBuilder().setCreateTime(order.getCreateTime())
                                .setQuantity(quantity).setAmount(amount).setProduct(line.getSnapshot())
                                .addAllSpecsDetail(details).build());
                    }
                }
            }
            BackendState.Page<ViewProviderRecentProductRes.Product> page = BackendState.view(rows, request);
            return ViewProviderRecentProductRes.newBuilder().addAllProduct(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /**
     * The stock flows of a product (option 1): its opening stock (type 1), each counting order's
     * line (type 0, out: negative) and stock order's line (type 2, in), each with the stock left
     * after it.
     */
    @Override
    public void viewStockFlow(ViewRequest request, StreamObserver<ViewStockFlowRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            long productId = option(request, 1);
            Product product = BackendState.find(corp.products, Product::getProductId, productId);
            List<StockFlow> flows = new ArrayList<>();
            Stock opening = corp.openingStocks.get(productId);
            if (opening != null) {
                StockFlow.Builder flow = StockFlow.newBuilder().setType(1)
                        .setCreateTime(product == null ? 0 : product.getCreateTime());
                for (Stock.DepartmentStock d : opening.getDepartmentStocks().getDepartmentStockList()) {
                    flow.setDepartmentId(d.getDepartmentId());
                    flow.setSpecsStocks(SpecsStocks.newBuilder().addAllSpecsStock(d.getSpecsStockList()));
                    flows.add(flow.build());
                }
            }
            for (Order order : corp.orders) {
                if (counts(order)) {
                    for (OrderDetail.Product line : order.getOrderDetail().getProducts().getProductList()) {
                        if (line.getSnapshot().getProductId() == productId) {
                            SpecsStocks.Builder specs = SpecsStocks.newBuilder();
                            long department = order.getDepartmentId();
                            for (OrderDetail.Product.SpecsDetail d : details(line)) {
                                specs.addSpecsStock(SpecsStock.newBuilder().setSpecs(d.getSpecs())
                                        .setStock(-base(corp, line.getSnapshot(), d.getQuantity(), d.getQuantityUnitId())));
                                department = d.getDepartmentId() != 0 ? d.getDepartmentId() : department;
                            }
                            flows.add(StockFlow.newBuilder().setType(0).setCreateTime(order.getCreateTime())
                                    .setCreatorName(order.getCreatorName()).setSerialId(order.getSerialId())
                                    .setDepartmentId(department).setCustomerName(order.getCustomerName())
                                    .setOrderId(order.getOrderId()).setRemark(order.getRemark()).setSpecsStocks(specs).build());
                        }
                    }
                }
            }
            for (StockOrder order : corp.stockOrders) {
                if (counts(order)) {
                    for (StockOrder.Product line : order.getProducts().getProductList()) {
                        if (line.getSnapshot().getProductId() == productId) {
                            SpecsStocks.Builder specs = SpecsStocks.newBuilder();
                            long department = order.getDepartmentId();
                            for (StockOrder.Product.SpecsDetail d : details(line)) {
                                specs.addSpecsStock(SpecsStock.newBuilder().setSpecs(d.getSpecs())
                                        .setStock(base(corp, line.getSnapshot(), d.getQuantity(), d.getUnitId())));
                                department = d.getDepartmentId() != 0 ? d.getDepartmentId() : department;
                            }
                            flows.add(StockFlow.newBuilder().setType(2).setCreateTime(order.getCreateTime())
                                    .setCreatorName(order.getCreatorName()).setSerialId(order.getSerialId())
                                    .setDepartmentId(department).setStockOrderId(order.getStockOrderId())
                                    .setProviderId(order.getProviderId()).setProviderName(order.getProviderName())
                                    .setRemark(order.getRemark()).setSpecsStocks(specs).build());
                        }
                    }
                }
            }
            flows.sort(Comparator.comparingLong(StockFlow::getCreateTime));
            double left = 0;
            for (int i = 0; i < flows.size(); i++) {
                for (SpecsStock s : flows.get(i).getSpecsStocks().getSpecsStockList()) {
                    left += s.getStock();
                }
                flows.set(i, flows.get(i).toBuilder().setLeftStock(SpecsStock.newBuilder().setStock(left)).build());
            }
            BackendState.Page<StockFlow> page = BackendState.view(flows, request);
            return ViewStockFlowRes.newBuilder().addAllStockFlow(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The order, with its detail also apart. */
    @Override
    public void getOrder(GetOrderReq request, StreamObserver<GetOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            Order order = ProductLogicImpl.stored(CorporationLogicImpl.corp(state).orders, Order::getOrderId, request.getOrderId());
            return GetOrderRes.newBuilder().setOrder(order).setOrderDetail(order.getOrderDetail()).build();
        });
    }

    @Override
    public void getStockOrder(GetStockOrderReq request, StreamObserver<GetStockOrderRes> observer) {
        BackendServer.answer(state, observer, () -> GetStockOrderRes.newBuilder().setStockOrder(ProductLogicImpl.stored(
                CorporationLogicImpl.corp(state).stockOrders, StockOrder::getStockOrderId, request.getStockOrderId())).build());
    }

    // ---- writes

    /**
     * Stores the order (one the server does not hold is added, with a new id and the client's id
     * as its sequence) with the request's detail and payment; answers the order, its finance
     * records written and what its customer owes now.
     */
    @Override
    public void setOrderProcessV2(SetOrderProcessV2Req request, StreamObserver<SetOrderProcessV2Res> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            List<Finance> written = new ArrayList<>();
            Order order = storeOrder(corp, request.getOrder().toBuilder().setOrderDetail(request.getOrderDetail()).build(),
                    request.hasFinance() ? request.getFinance() : null, written, false);
            SetOrderProcessV2Res.Builder res = SetOrderProcessV2Res.newBuilder().setOrder(order).addAllFinance(written);
            if (order.getCustomerId() != 0) {
                res.setOwn(FinanceImpl.own(state, corp, order.getCustomerId()));
            }
            return res.build();
        });
    }

    /** As setOrderProcessV2, for an order already delivered; answers the order. */
    @Override
    public void setOutedOrderProcess(SetOutedOrderProcessReq request, StreamObserver<SetOutedOrderProcessRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            Order order = storeOrder(corp, request.getOrder().toBuilder().setOrderDetail(request.getOrderDetail()).build(),
                    request.hasFinance() ? request.getFinance() : null, new ArrayList<>(), false);
            return SetOutedOrderProcessRes.newBuilder().setOrder(order).build();
        });
    }

    /**
     * Orders made offline: each is added with a new id, its local id as its sequence; the finance
     * records that named the local id name the new one.
     */
    @Override
    public void syncLocalOrder(SyncLocalOrderReq request, StreamObserver<SyncLocalOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            SyncLocalOrderRes.Builder res = SyncLocalOrderRes.newBuilder();
            for (Order local : request.getAddList()) {
                res.addAdd(storeOrder(corp, local, null, new ArrayList<>(), true));
            }
            return res.build();
        });
    }

    /** Stores the stock order (new id when the server does not hold it) and its payable row. */
    @Override
    public void setStockOrder(SetStockOrderReq request, StreamObserver<SetStockOrderRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            Staff staff = staff(corp);
            StockOrder.Builder b = request.getStockOrder().toBuilder();
            StockOrder old = BackendState.find(corp.stockOrders, StockOrder::getStockOrderId, b.getStockOrderId());
            if (old == null) {
                b.setStockOrderId(0);
            } else if (b.getCreateTime() == 0) {
                b.setCreateTime(old.getCreateTime());
            }
            if (b.getCreatorId() == 0) {
                b.setCreatorId(staff.getStaffId()).setCreatorName(staff.getName());
            }
            if (b.getDepartmentId() == 0) {
                b.setDepartmentId(staff.getStockDepartmentId());
            }
            Provider provider = BackendState.find(corp.providers, Provider::getProviderId, b.getProviderId());
            if (provider != null && b.getProviderName().isEmpty()) {
                b.setProviderName(provider.getName()).setProviderCorporation(provider.getCorporation());
            }
            StockOrder saved = state.save(corp.stockOrders, "stock_order_id", b.build());
            Finance row = financeOf(corp, 0, saved.getStockOrderId(), 2);
            if (counts(saved) || row != null) {
                Finance.Builder f = (row == null ? Finance.newBuilder() : row.toBuilder()).setRecordType(2)
                        .setCorporationId(corp.id()).setDepartmentId(saved.getDepartmentId())
                        .setStockOrderId(saved.getStockOrderId()).setSerialId(saved.getSerialId())
                        .setProviderId(saved.getProviderId()).setProviderName(saved.getProviderName())
                        .setProviderCorporation(saved.getProviderCorporation()).setAmount(saved.getSendable())
                        .setCreatorId(saved.getCreatorId()).setCreatorName(saved.getCreatorName())
                        .setCreateTime(saved.getCreateTime());
                f.setStatus(counts(saved) ? f.getStatus() & ~BackendState.DELETED : f.getStatus() | BackendState.DELETED);
                state.save(corp.finances, "finance_id", f.build());
            }
            return SetStockOrderRes.newBuilder().setStockOrder(saved).build();
        });
    }

    /**
     * The store guest of the account becomes a customer (its customer record added); the orders
     * it placed as guest (customer id: the account's) name the new customer; the guest is kept
     * marked deleted (status bit 2).
     */
    @Override
    public void changeStoreGuestToCustomer(ChangeStoreGuestToCustomerReq request,
            StreamObserver<ChangeStoreGuestToCustomerRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            StoreGuest guest = ProductLogicImpl.stored(corp.storeGuests, StoreGuest::getAccountId, request.getAccountId());
            Customer customer = state.saveCustomer(guest.getCustomer().toBuilder().setCustomerId(0)
                    .setCorporationId(corp.id()).setCreatorId(staff(corp).getStaffId()).build());
            for (Order order : new ArrayList<>(corp.orders)) {
                if (order.getCustomerId() == guest.getAccountId()
                        && (order.getType() == Order.Type.CLOUD || order.getType() == Order.Type.CLOUD_GUEST_DRAFT)) {
                    state.save(corp.orders, "order_id", order.toBuilder().setCustomerId(customer.getCustomerId())
                            .setCustomerName(customer.getName()).build());
                }
            }
            corp.storeGuests.set(corp.storeGuests.indexOf(guest), guest.toBuilder()
                    .setCustomer(customer).setStatus(guest.getStatus() | BackendState.DELETED).build());
            return ChangeStoreGuestToCustomerRes.getDefaultInstance();
        });
    }

    /**
     * Stores an order: a new one (local, or unknown here) gets a new id and the client's id as
     * sequence; the creator, department and customer name default to the session's; its receipt
     * row follows its receivable; a payment is added as a record of type 1; received is the sum
     * of its payments. The finance records written are added to written.
     */
    private Order storeOrder(BackendState.Corp corp, Order order, Finance payment, List<Finance> written, boolean local) {
        Staff staff = staff(corp);
        Order old = local ? null : BackendState.find(corp.orders, Order::getOrderId, order.getOrderId());
        Order.Builder b = order.toBuilder().setCorporationId(corp.id()).setLocal(false);
        if (old == null) {
            b.setOrderId(state.newId());
            if (order.getOrderId() != 0) {
                b.setSequence(order.getOrderId());
            }
        } else if (b.getCreateTime() == 0) {
            b.setCreateTime(old.getCreateTime());
        }
        if (b.getCreatorId() == 0) {
            b.setCreatorId(staff.getStaffId()).setCreatorName(staff.getName());
        }
        if (b.getDepartmentId() == 0) {
            b.setDepartmentId(staff.getDepartmentId());
        }
        Customer customer = BackendState.find(corp.customers, Customer::getCustomerId, b.getCustomerId());
        if (customer != null && b.getCustomerName().isEmpty()) {
            b.setCustomerName(customer.getName());
        }
        b.setDeleted((b.getStatus() & BackendState.DELETED) != 0);
        b.setOrderDetail(b.getOrderDetail().toBuilder().setOrderId(b.getOrderId()).setSequence(b.getSequence()));
        if (local) {
            for (Finance f : new ArrayList<>(corp.finances)) {
                if (f.getOrderId() == order.getOrderId() && order.getOrderId() != 0) {
                    written.add(state.save(corp.finances, "finance_id", f.toBuilder().setOrderId(b.getOrderId()).build()));
                }
            }
        }
        if (payment != null && payment.getAmount() != 0) {
            written.add(state.save(corp.finances, "finance_id", payment.toBuilder().setFinanceId(0)
                    .setCorporationId(corp.id()).setOrderId(b.getOrderId()).setRecordType(1)
                    .setCustomerId(b.getCustomerId()).setCustomerName(b.getCustomerName())
                    .setDepartmentId(b.getDepartmentId()).setSerialId(b.getSerialId())
                    .setCreatorId(payment.getCreatorId() != 0 ? payment.getCreatorId() : staff.getStaffId())
                    .setCreatorName(payment.getCreatorId() != 0 ? payment.getCreatorName() : staff.getName())
                    .setPayTypeName(FinanceImpl.payTypeName(corp, payment.getPayType())).build()));
        }
        double received = 0;
        for (Finance f : corp.finances) {
            if (f.getOrderId() == b.getOrderId() && f.getRecordType() == 1 && (f.getStatus() & BackendState.DELETED) == 0) {
                received += f.getAmount();
            }
        }
        Order saved = state.save(corp.orders, "order_id", b.setReceived(received).build());
        Finance row = financeOf(corp, saved.getOrderId(), 0, 0);
        if (counts(saved) || row != null) {
            Finance.Builder f = (row == null ? Finance.newBuilder() : row.toBuilder()).setRecordType(0)
                    .setCorporationId(corp.id()).setDepartmentId(saved.getDepartmentId())
                    .setOrderId(saved.getOrderId()).setSerialId(saved.getSerialId())
                    .setCustomerId(saved.getCustomerId()).setCustomerName(saved.getCustomerName())
                    .setAmount(saved.getReceivable()).setCreatorId(saved.getCreatorId())
                    .setCreatorName(saved.getCreatorName()).setCreateTime(saved.getCreateTime());
            f.setStatus(counts(saved) ? f.getStatus() & ~BackendState.DELETED : f.getStatus() | BackendState.DELETED);
            written.add(0, state.save(corp.finances, "finance_id", f.build()));
        }
        return saved;
    }

    /** The receipt (order) or payable (stock order) row of the type, or null. */
    private static Finance financeOf(BackendState.Corp corp, long orderId, long stockOrderId, int recordType) {
        for (Finance f : corp.finances) {
            if (f.getRecordType() == recordType && f.getOrderId() == orderId && f.getStockOrderId() == stockOrderId) {
                return f;
            }
        }
        return null;
    }

    private Staff staff(BackendState.Corp corp) {
        return state.staff(state.staffSession(BackendServer.TOKEN.get()).staffId);
    }

    // ---- what orders make

    static boolean counts(Order order) {
        return (order.getType() == Order.Type.NORMAL || order.getType() == Order.Type.CLOUD)
                && (order.getStatus() & (BackendState.DELETED | CANCELLED)) == 0 && !order.getDeleted();
    }

    static boolean counts(StockOrder order) {
        return order.getType() == 0 && (order.getStatus() & (BackendState.DELETED | CANCELLED)) == 0;
    }

    /** The line's quantities: per specs, or the one detail. */
    static List<OrderDetail.Product.SpecsDetail> details(OrderDetail.Product line) {
        return line.getSpecsDetailCount() > 0 ? line.getSpecsDetailList() : Collections.singletonList(line.getDetail());
    }

    static List<StockOrder.Product.SpecsDetail> details(StockOrder.Product line) {
        return line.getSpecsDetailCount() > 0 ? line.getSpecsDetailList() : Collections.singletonList(line.getDetail());
    }

    /** A quantity in the product's base unit: times the rate of the unit (of the product as stored, else as sold). */
    static double base(BackendState.Corp corp, Product snapshot, double quantity, long unitId) {
        Product product = BackendState.find(corp.products, Product::getProductId, snapshot.getProductId());
        for (Product.Unit unit : (product != null ? product : snapshot).getUnits().getUnitList()) {
            if (unit.getUnitId() == unitId && unit.getRate() > 0) {
                return quantity * unit.getRate();
            }
        }
        return quantity;
    }

    /** The stock of every product (and of every product orders name): opening stock, in, out. */
    static List<Stock> stocks(BackendState.Corp corp) {
        Map<Long, Map<Long, Map<Specs, Double>>> stock = new LinkedHashMap<>();
        for (Product product : corp.products) {
            stock.put(product.getProductId(), new LinkedHashMap<>());
        }
        for (Map.Entry<Long, Stock> opening : corp.openingStocks.entrySet()) {
            for (Stock.DepartmentStock d : opening.getValue().getDepartmentStocks().getDepartmentStockList()) {
                for (SpecsStock s : d.getSpecsStockList()) {
                    add(stock, opening.getKey(), d.getDepartmentId(), s.getSpecs(), s.getStock());
                }
            }
        }
        for (StockOrder order : corp.stockOrders) {
            if (counts(order)) {
                for (StockOrder.Product line : order.getProducts().getProductList()) {
                    for (StockOrder.Product.SpecsDetail d : details(line)) {
                        add(stock, line.getSnapshot().getProductId(), d.getDepartmentId() != 0 ? d.getDepartmentId() : order.getDepartmentId(),
                                d.getSpecs(), base(corp, line.getSnapshot(), d.getQuantity(), d.getUnitId()));
                    }
                }
            }
        }
        for (Order order : corp.orders) {
            if (counts(order)) {
                for (OrderDetail.Product line : order.getOrderDetail().getProducts().getProductList()) {
                    for (OrderDetail.Product.SpecsDetail d : details(line)) {
                        add(stock, line.getSnapshot().getProductId(), d.getDepartmentId() != 0 ? d.getDepartmentId() : order.getDepartmentId(),
                                d.getSpecs(), -base(corp, line.getSnapshot(), d.getQuantity(), d.getQuantityUnitId()));
                    }
                }
            }
        }
        List<Stock> stocks = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Map<Specs, Double>>> product : stock.entrySet()) {
            Stock.DepartmentStocks.Builder departments = Stock.DepartmentStocks.newBuilder();
            double total = 0;
            for (Map.Entry<Long, Map<Specs, Double>> department : product.getValue().entrySet()) {
                Stock.DepartmentStock.Builder d = Stock.DepartmentStock.newBuilder().setDepartmentId(department.getKey());
                for (Map.Entry<Specs, Double> specs : department.getValue().entrySet()) {
                    d.addSpecsStock(SpecsStock.newBuilder().setSpecs(specs.getKey()).setStock(specs.getValue()));
                    total += specs.getValue();
                }
                departments.addDepartmentStock(d);
            }
            stocks.add(Stock.newBuilder().setId(product.getKey()).setStock(total).setDepartmentStocks(departments).build());
        }
        return stocks;
    }

    private static void add(Map<Long, Map<Long, Map<Specs, Double>>> stock, long productId, long departmentId, Specs specs,
            double quantity) {
        stock.computeIfAbsent(productId, k -> new LinkedHashMap<>()).computeIfAbsent(departmentId, k -> new LinkedHashMap<>())
                .merge(specs, quantity, Double::sum);
    }

    /**
     * The products each customer (providers: each provider) took in counting orders (stock
     * orders), with the time of the last one, newest first.
     */
    static List<LastPrice> lastPrices(BackendState.Corp corp, boolean providers) {
        Map<Long, Map<Long, Long>> times = new LinkedHashMap<>();
        if (providers) {
            for (StockOrder order : corp.stockOrders) {
                if (counts(order) && order.getProviderId() != 0) {
                    for (StockOrder.Product line : order.getProducts().getProductList()) {
                        times.computeIfAbsent(order.getProviderId(), k -> new LinkedHashMap<>())
                                .merge(line.getSnapshot().getProductId(), order.getCreateTime(), Math::max);
                    }
                }
            }
        } else {
            for (Order order : corp.orders) {
                if (counts(order) && order.getCustomerId() != 0) {
                    for (OrderDetail.Product line : order.getOrderDetail().getProducts().getProductList()) {
                        times.computeIfAbsent(order.getCustomerId(), k -> new LinkedHashMap<>())
                                .merge(line.getSnapshot().getProductId(), order.getCreateTime(), Math::max);
                    }
                }
            }
        }
        List<LastPrice> prices = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> owner : times.entrySet()) {
            List<LastPrice.Price> list = new ArrayList<>();
            for (Map.Entry<Long, Long> product : owner.getValue().entrySet()) {
                list.add(LastPrice.Price.newBuilder().setProductId(product.getKey()).setTime(product.getValue()).build());
            }
            list.sort(Comparator.comparingLong(LastPrice.Price::getTime).reversed());
            prices.add(LastPrice.newBuilder().setId(owner.getKey()).setPrices(LastPrice.Prices.newBuilder().addAllPrice(list)).build());
        }
        return prices;
    }

    // ---- view options

    /** The number value of the first option of the type (0 when none). */
    private static long option(ViewRequest request, int type) {
        for (ViewRequest.Option option : request.getOptionList()) {
            if (option.getType() == type && !option.getValue().isEmpty()) {
                return Long.parseLong(option.getValue());
            }
        }
        return 0;
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Type 0 with a value: a keyword in the customer's name, serial id, remark or a product's name. */
    static boolean matches(Order order, List<ViewRequest.Option> options) {
        boolean any = false;
        for (ViewRequest.Option option : options) {
            any |= option.getType() == 0;
        }
        for (ViewRequest.Option option : options) {
            String v = option.getValue();
            long status = order.getStatus();
            boolean draft = order.getType() == Order.Type.DRAFT || order.getType() == Order.Type.CLOUD_DRAFT
                    || order.getType() == Order.Type.CLOUD_GUEST_DRAFT;
            boolean ok;
            switch (option.getType()) {
                case 0:
                    ok = v.isEmpty() || contains(order.getCustomerName(), v) || contains(order.getSerialId(), v)
                            || contains(order.getRemark(), v) || productsContain(order, v);
                    break;
                case 1:
                    ok = any || ((status & CANCELLED) == 0 && order.getType() != Order.Type.CLOUD_DRAFT
                            && order.getType() != Order.Type.CLOUD_GUEST_DRAFT);
                    break;
                case 2:
                    ok = order.getDepartmentId() == Long.parseLong(v);
                    break;
                case 3:
                    ok = order.getHandlerId() == Long.parseLong(v) || (order.getHandlerId() == 0 && order.getCreatorId() == Long.parseLong(v));
                    break;
                case 4:
                    ok = order.getCustomerId() == Long.parseLong(v);
                    break;
                case 5:
                    ok = false;
                    for (String type : v.split(",")) {
                        ok |= order.getTypeValue() == Integer.parseInt(type.trim());
                    }
                    break;
                case 6:
                    long mask = Long.parseLong(v);
                    if ((status & 0x10000L) != 0 && (mask & 0x10000L) != 0 || (status & 0x40000L) != 0 && (mask & 0x40000L) != 0) {
                        ok = (status & CANCELLED) == 0;
                    } else {
                        ok = mask == 0 || (status & mask) != 0;
                    }
                    break;
                case 7:
                    ok = (status & CANCELLED) == 0 && draft;
                    break;
                case 8:
                    ok = (status & CANCELLED) == 0 && (status & 0x10000L) == 0
                            && (order.getType() == Order.Type.NORMAL || order.getType() == Order.Type.CLOUD);
                    break;
                default:
                    ok = false;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean productsContain(Order order, String keyword) {
        for (OrderDetail.Product line : order.getOrderDetail().getProducts().getProductList()) {
            if (contains(line.getSnapshot().getName(), keyword) || contains(line.getSnapshot().getPinyin(), keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Types 0 (with a value) and 1: a keyword in the serial id, provider, remark or a product's name. */
    static boolean matches(StockOrder order, List<ViewRequest.Option> options) {
        for (ViewRequest.Option option : options) {
            String v = option.getValue();
            boolean ok;
            switch (option.getType()) {
                case 0:
                case 1:
                    ok = v.isEmpty() && option.getType() == 0 || keyword(order, v) && (order.getStatus() & CANCELLED) == 0;
                    break;
                case 2:
                    ok = order.getProviderId() == Long.parseLong(v);
                    break;
                case 4:
                    ok = order.getHandlerId() == Long.parseLong(v) || (order.getHandlerId() == 0 && order.getCreatorId() == Long.parseLong(v));
                    break;
                case 5:
                    ok = Long.parseLong(v) == 0 ? (order.getStatus() & CANCELLED) == 0 : order.getType() == Integer.parseInt(v);
                    break;
                case 7:
                    ok = (order.getStatus() & Long.parseLong(v)) != 0;
                    break;
                default:
                    ok = false;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean keyword(StockOrder order, String v) {
        if (contains(order.getSerialId(), v) || contains(order.getProviderName(), v)
                || contains(order.getProviderCorporation(), v) || contains(order.getRemark(), v)) {
            return true;
        }
        for (StockOrder.Product line : order.getProducts().getProductList()) {
            if (contains(line.getSnapshot().getName(), v) || contains(line.getSnapshot().getPinyin(), v)) {
                return true;
            }
        }
        return false;
    }
}
