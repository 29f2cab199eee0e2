/*
 * Carries out the provider form's operations against the shared data layer. Reads come
 * synchronously from the corporation manager, the session and the debt service. Add, update,
 * delete and opening-debt writes go out asynchronously, and FetchCallback results are routed back
 * to the view. The constructor registers itself with the view. onConfirm must run before any
 * corporation-manager call, because it fetches that manager lazily; it also registers on the
 * default EventBus until onCancel. Each view-facing write shows the loading dialog first and hides
 * it on error.
 */
package xyz.taldelia.biz.provider.add;

import io.grpc.Status;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.AddFinanceRes;
import kp.finance.Debt;
import kp.finance.Finance;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class AddProviderPresenterImpl implements AddProviderContract.AddProviderPresenter {
    /**
     * Null until onConfirm; every method that uses it depends on that call having run.
     */
    private CorporationManager providerManager;
    private AddProviderContract.AddProviderView view;

    public AddProviderPresenterImpl(AddProviderContract.AddProviderView view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void onConfirm() {
        if (providerManager == null) {
            providerManager = DataManager.getInstance().getCorporationManager();
        }
        // EventBus rejects registering the same subscriber twice, so each onConfirm must be
        // matched by onCancel before the next one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Provider getProvider(long providerId) {
        return providerManager.getProviderById(providerId);
    }

    @Override
    public void addProvider(Provider provider) {
        view.showLoading(true);
        // On success the loading dialog stays up; onProviderAdded in the view hides it and closes
        // the screen.
        providerManager.addProvider(provider, new FetchCallback<Provider>() {
            @Override
            public void onSuccess(Provider data) {
                view.onProviderAdded(data);
            }

            @Override
            public void onError(Status status, RequestHeader header, Provider data) {
                ErrorMessageHandler.showSystemError(status, header);
                view.showLoading(false);
            }
        });
    }

    @Override
    public void updateProvider(Provider provider) {
        view.showLoading(true);
        providerManager.setProvider2(provider, new FetchCallback<Provider>() {
            @Override
            public void onSuccess(Provider data) {
                // The toast, the view's result and finish, then hiding the dialog happen in that
                // order on success.
                view.onIndexSelected(R.string.provider_update_succeed);
                view.onProviderUpdated(data);
                view.showLoading(false);
            }

            @Override
            public void onError(Status status, RequestHeader header, Provider data) {
                ErrorMessageHandler.showSystemError(status, header);
                view.showLoading(false);
            }
        });

    }

    @Override
    public void deleteProvider(long providerId) {
        view.showLoading(true);
        // Looks up the full provider locally because the manager deletes by provider message, not
        // by id.
        providerManager.deleteProvider(getProvider(providerId), new FetchCallback<Provider>() {
            @Override
            public void onSuccess(Provider data) {
                view.onIndexSelected(R.string.provider_del_succeed);
                view.onProviderDeleted();
                view.showLoading(false);
            }

            @Override
            public void onError(Status status, RequestHeader header, Provider data) {
                ErrorMessageHandler.showSystemError(status, header);
                view.showLoading(false);
            }
        });
    }

    /**
     * 获取当前公司id
     */
    public long getCorporationId() {
        // Reads the corporation from the manager, so onConfirm must have run.
        return providerManager.getCorporation().getCorporationId();
    }

    @Override
    public String getStaffName(long staffId) {
        Staff pfStaff = providerManager.getStaffById(staffId);
        // Returns "" for an unknown staff id; the fragment tests for emptiness to choose its
        // fallback name.
        return pfStaff == null ? "" : pfStaff.getName();
    }

    @Override
    public Staff getStaff(long staffId) {
        return providerManager.getStaffById(staffId);
    }

    @Override
    public String getAreaText(Provider provider) {
        return AddressFormatter.format(provider);
    }

    /**
     * 获取当前登陆员工
     */
    @Override
    public Staff getCurrentStaff() {
        return SessionManager.getInstance().getStaff();
    }

    @Override
    public Debt getDebt(long providerId) {
        // Debt comes from the customer-own service keyed by provider id and may be null.
        return DataManager.getInstance().getCustomerOwnService().getDebt(providerId);
    }

    /**
     * 修改债务
     */
    @Override
    public void addInitialDebt(Provider provider, double value) {
        // Creation time is epoch milliseconds taken from ConfigManager's calendar; the provider id
        // and name come from the provider returned by the add call.
        Finance finance = Finance.newBuilder()
            .setCorporationId(getCorporationId())
            .setDepartmentId(SessionManager.getInstance().getDepartment().getDepartmentId())
            .setCreateTime(ConfigManager.getInstance().getCalendar().getTime().getTime())
            .setProviderId(provider.getProviderId())
            .setProviderName(provider.getName())
            .setRecordType(2)
            .setStatus(524288L)
            .setAmount(value)
            .build();
        // Fire-and-forget: the fragment closes right after calling this, so success is ignored and
        // an error only shows a system message.
        DataManager.getInstance().getCustomerManager().addFinance(finance, new FetchCallback<AddFinanceRes>() {
            @Override
            public void onSuccess(AddFinanceRes data) {

            }

            @Override
            public void onError(Status status, RequestHeader header, AddFinanceRes data) {
                ErrorMessageHandler.showSystemError(status, header);
            }
        });
    }

    /**
     * Receives LocationEvent posts on the default bus while registered and puts the event's city
     * into the city label.
     */
    @Subscribe
    public void locationSucceed(LocationEvent event) {
        view.showCity(event.getCity());
    }

    class LocationEvent {
        private String city;

        public String getCity() {
            return city;
        }
    }
}
