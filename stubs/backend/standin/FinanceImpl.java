/* Stand-in for the app's backend, which can't be had: finance.FinanceService (receipts and
 * payments of the session's corporation, what its customers owe and what it owes its providers). */
package standin;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kp.corporation.Corporation;
import kp.corporation.Customer;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.AddFinanceReq;
import kp.finance.AddFinanceRes;
import kp.finance.Debt;
import kp.finance.Finance;
import kp.finance.FinanceServiceGrpc;
import kp.finance.GetFinanceReq;
import kp.finance.GetFinanceRes;
import kp.finance.Own;
import kp.finance.SetFinanceReq;
import kp.finance.SetFinanceRes;
import kp.finance.SyncDebtRes;
import kp.finance.SyncFinanceRes;
import kp.finance.SyncOwnRes;
import kp.finance.ViewFinanceRes;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

/**
 * Finance records by record type: 0 what a customer is charged (an order's receivable, or an
 * opening balance: status 0x80000), 1 what a customer paid, 2 what the corporation is charged by
 * a provider (a stock order's sendable, or an opening balance), 3 what it paid a provider. A
 * record with status bit 2 is deleted. A customer owes (Own.amount) its charges less its
 * payments, its turnover (total_amount) being its charges other than opening balances; a
 * provider is owed (Debt) the same way.
 */
final class FinanceImpl extends FinanceServiceGrpc.FinanceServiceImplBase {

    static final long OPENING_BALANCE = 0x80000L;

    private final BackendState state;

    FinanceImpl(BackendState state) {
        this.state = state;
    }

    /** A new record (new id), its creator, names and pay type name filled in when not given. */
    @Override
    public void addFinance(AddFinanceReq request, StreamObserver<AddFinanceRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            Finance saved = state.save(corp.finances, "finance_id", filled(corp, request.getFinance().toBuilder().setFinanceId(0)));
            return AddFinanceRes.newBuilder().setFinance(saved).build();
        });
    }

    @Override
    public void setFinance(SetFinanceReq request, StreamObserver<SetFinanceRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            Finance old = ProductLogicImpl.stored(corp.finances, Finance::getFinanceId, request.getFinance().getFinanceId());
            Finance.Builder b = request.getFinance().toBuilder();
            if (b.getCreateTime() == 0) {
                b.setCreateTime(old.getCreateTime());
            }
            return SetFinanceRes.newBuilder().setFinance(state.save(corp.finances, "finance_id", filled(corp, b))).build();
        });
    }

    @Override
    public void getFinance(GetFinanceReq request, StreamObserver<GetFinanceRes> observer) {
        BackendServer.answer(state, observer, () -> GetFinanceRes.newBuilder().setFinance(ProductLogicImpl.stored(
                CorporationLogicImpl.corp(state).finances, Finance::getFinanceId, request.getFinanceId())).build());
    }

    @Override
    public void syncFinance(SyncRequest request, StreamObserver<SyncFinanceRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Finance> page = state.sync(CorporationLogicImpl.corp(state).finances, request);
            return SyncFinanceRes.newBuilder().addAllFinance(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /**
     * The records (not deleted) matching every option: 0 a keyword (names, serial id, remark,
     * creator, pay type name; empty: all), 1 a department (empty: the session staff's), 2 a
     * customer, 3 a provider, 4 a pay type, 5 and 7 a record type, 8 an order; other types are
     * not filters.
     */
    @Override
    public void viewFinance(ViewRequest request, StreamObserver<ViewFinanceRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            Staff staff = state.staff(state.staffSession(BackendServer.TOKEN.get()).staffId);
            List<Finance> matching = new ArrayList<>();
            for (Finance f : corp.finances) {
                boolean ok = (f.getStatus() & BackendState.DELETED) == 0;
                for (ViewRequest.Option option : request.getOptionList()) {
                    String v = option.getValue();
                    switch (option.getType()) {
                        case 0:
                            String all = (f.getCustomerName() + "\n" + f.getProviderName() + "\n" + f.getSerialId() + "\n"
                                    + f.getRemark() + "\n" + f.getCreatorName() + "\n" + f.getPayTypeName()).toLowerCase(Locale.ROOT);
                            // FINANCE_TIME from IncomeDetailActivity carries its pay type filter, -1: all
                            ok &= v.equals("-1") || all.contains(v.trim().toLowerCase(Locale.ROOT));
                            break;
                        case 1:
                            ok &= f.getDepartmentId() == (v.isEmpty() ? staff.getDepartmentId() : Long.parseLong(v));
                            break;
                        case 2:
                            ok &= f.getCustomerId() == Long.parseLong(v);
                            break;
                        case 3:
                            ok &= f.getProviderId() == Long.parseLong(v);
                            break;
                        case 4:
                            ok &= f.getPayType() == Integer.parseInt(v);
                            break;
                        case 5:
                        case 7:
                            ok &= f.getRecordType() == Integer.parseInt(v);
                            break;
                        case 8:
                            ok &= f.getOrderId() == Long.parseLong(v);
                            break;
                        default:
                            break;
                    }
                }
                if (ok) {
                    matching.add(f);
                }
            }
            BackendState.Page<Finance> page = BackendState.view(matching, request);
            return ViewFinanceRes.newBuilder().addAllFinance(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncOwn(SyncRequest request, StreamObserver<SyncOwnRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            state.refresh(corp.owns, owns(corp, false), "id");
            BackendState.Page<Own> page = state.sync(corp.owns, request);
            return SyncOwnRes.newBuilder().addAllOwn(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncDebt(SyncRequest request, StreamObserver<SyncDebtRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            List<Debt> debts = new ArrayList<>();
            for (Own o : owns(corp, true)) {
                debts.add(Debt.newBuilder().setId(o.getId()).setAmount(o.getAmount()).setTotalAmount(o.getTotalAmount()).build());
            }
            state.refresh(corp.debts, debts, "id");
            BackendState.Page<Debt> page = state.sync(corp.debts, request);
            return SyncDebtRes.newBuilder().addAllDebt(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** What a customer owes now, as stored (only this customer's record is brought up to date). */
    static Own own(BackendState state, BackendState.Corp corp, long customerId) {
        Own own = Own.newBuilder().setId(customerId).build();
        for (Own o : owns(corp, false)) {
            if (o.getId() == customerId) {
                own = o;
            }
        }
        return state.refreshOne(corp.owns, own, "id");
    }

    /** What each customer owes (providers: what is owed to each provider), as Own records. */
    static List<Own> owns(BackendState.Corp corp, boolean providers) {
        Map<Long, Own.Builder> owns = new LinkedHashMap<>();
        for (Finance f : corp.finances) {
            long id = providers ? f.getProviderId() : f.getCustomerId();
            int charge = providers ? 2 : 0;
            if (id == 0 || (f.getStatus() & BackendState.DELETED) != 0
                    || (f.getRecordType() != charge && f.getRecordType() != charge + 1)) {
                continue;
            }
            Own.Builder own = owns.computeIfAbsent(id, k -> Own.newBuilder().setId(k));
            if (f.getRecordType() == charge) {
                own.setAmount(own.getAmount() + f.getAmount());
                if ((f.getStatus() & OPENING_BALANCE) == 0) {
                    own.setTotalAmount(own.getTotalAmount() + f.getAmount());
                }
            } else {
                own.setAmount(own.getAmount() - f.getAmount());
            }
        }
        List<Own> list = new ArrayList<>();
        for (Own.Builder own : owns.values()) {
            list.add(own.build());
        }
        return list;
    }

    /** The record with the corporation, the creator (the session's staff), names and pay type name filled in. */
    private Finance filled(BackendState.Corp corp, Finance.Builder b) {
        Staff staff = state.staff(state.staffSession(BackendServer.TOKEN.get()).staffId);
        b.setCorporationId(corp.id());
        if (b.getCreatorId() == 0) {
            b.setCreatorId(staff.getStaffId()).setCreatorName(staff.getName());
        }
        if (b.getDepartmentId() == 0) {
            b.setDepartmentId(staff.getDepartmentId());
        }
        Customer customer = BackendState.find(corp.customers, Customer::getCustomerId, b.getCustomerId());
        if (customer != null && b.getCustomerName().isEmpty()) {
            b.setCustomerName(customer.getName()).setCustomerCorporation(customer.getCorporation());
        }
        Provider provider = BackendState.find(corp.providers, Provider::getProviderId, b.getProviderId());
        if (provider != null && b.getProviderName().isEmpty()) {
            b.setProviderName(provider.getName()).setProviderCorporation(provider.getCorporation());
        }
        if (b.getPayTypeName().isEmpty()) {
            b.setPayTypeName(payTypeName(corp, b.getPayType()));
        }
        return b.setLocal(false).build();
    }

    /** The name the corporation gives the pay type ("" when none). */
    static String payTypeName(BackendState.Corp corp, int payType) {
        for (Corporation.Setting.PayType type : corp.corporation.getSetting().getPayTypeList()) {
            if (type.getType() == payType) {
                return type.getValue();
            }
        }
        return "";
    }
}
