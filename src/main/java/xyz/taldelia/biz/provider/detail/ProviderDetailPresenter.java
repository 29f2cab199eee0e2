/*
 * Loads a provider's data for the detail screen from the shared DataManager services and pushes
 * the debt and last stock date back into the view. The id passed to getProvider is remembered. A
 * finance-update event, received only between onConfirm and onCancel, can then refresh the service
 * and reload the debt for that same provider. Editing rights come from the session's role and
 * current staff.
 */
package xyz.taldelia.biz.provider.detail;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.Debt;
import kp.order.LastPrice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;

public class ProviderDetailPresenter implements ProviderDetailContract.ProviderPresenter {

  private ProviderDetailContract.ProviderView view;
  /**
   * Formats the last stock time as year/month/day.
   */
  @SuppressLint("SimpleDateFormat")
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

  private CorporationManager manager;
  /**
   * Set by getProvider and read by updateFinance; it stays 0 until getProvider runs.
   */
  private long providerId;

  public ProviderDetailPresenter(ProviderDetailContract.ProviderView view) {
    this.view = view;
    // Hands itself to the view during construction, so the caller does not need to keep the object
    // it created.
    view.setPresenter(this);
    if (manager == null) {
      manager = DataManager.getInstance().getCorporationManager();
    }
  }


  @Override
  public void onConfirm() {
    // Registering lets updateFinance receive events; onCancel must undo it when the screen ends.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onCancel() {
    EventBus.getDefault().unregister(this);
  }

  @Override
  public Provider getProvider(long providerId) {
    // Stored even when invalid, so a later finance update reloads the debt for this same id.
    this.providerId = providerId;
    if (providerId <= 0) {
      view.onIndexSelected(R.string.provider_error);
      return null;
    }
    loadLastPrice(providerId);
    return manager.getProviderById(providerId);
  }

  @Override
  public void loadDebt(long providerId) {
    Debt debt = DataManager.getInstance().getCustomerOwnService().getDebt(providerId);
    view.showDebt(debt);
  }

  public void loadLastPrice(long providerId) {
    LastPrice lastPrice = DataManager.getInstance().getCustomerOwnService().getStockLastPrice(providerId);
    // A missing record and a zero modify time both show the "no" string.
    if (lastPrice == null || lastPrice.getModifyTime() == 0) {
      view.showRecentStorage(view.getContext().getString(R.string.no));
    } else {
      // The modify time is treated as milliseconds since the epoch, as Date expects.
      view.showRecentStorage(dateFormat.format(new Date(lastPrice.getModifyTime())));
    }
  }

  @Override
  public Staff getStaff(long staffId) {
    return manager.getStaffById(staffId);
  }

  @Subscribe
  public void updateFinance(CustomerManager.FinanceUpdatedEvent event) {
    com.orhanobut.logger.Logger.d("");
    // The service is refreshed first, so the debt read below runs after the refresh.
    DataManager.getInstance().getCustomerOwnService().refresh();
    loadDebt(providerId);
  }

  /**
   * For example, an authority1 of 0x30 has bit 0x10 set, so any staff may edit. With 0x20, only
   * the staff whose id equals the provider's creator id may edit.
   */
  @Override
  public boolean canEdit(Provider provider) {
    // editable with authority bit 0x10 or by the provider's creator
    return (SessionManager.getInstance().getRole().getAuthority1() & 0x10L)
        != 0 || getCurrentStaff().getStaffId() == provider.getCreatorId();
  }

  /**
   * Reads the staff from the session on every call, so it follows whoever is currently logged in.
   */
  public Staff getCurrentStaff() {
    return SessionManager.getInstance().getStaff();
  }

}
