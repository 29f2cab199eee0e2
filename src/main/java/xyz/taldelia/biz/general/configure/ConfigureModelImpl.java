/*
 * Loads and saves the corporation's settings and product attributes on behalf of the settings
 * presenter. The constructor registers the model with the presenter. onConfirm then fetches the
 * CorporationManager and pushes the current setting to the presenter, and both save paths reuse
 * that manager. Each save stores the corporation first and moves on to the attributes only if that
 * succeeds. Success is reported with a message, setLoading(false) and onSaved, while a failure
 * shows a system error and clears loading without calling onSaved.
 */
package xyz.taldelia.biz.general.configure;

import io.grpc.Status;

import java.util.List;

import kp.corporation.Corporation;
import kp.product.Attribute;
import kp.util.RequestHeader;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class ConfigureModelImpl implements ConfigureContract.ConfigureModel {

    private final ConfigureContract.ConfigurePresenter presenter;
    private CorporationManager corporationManager;
    /**
     * Counts the per-attribute saves that have succeeded in the current updateAttributes run;
     * together with saved it decides when the whole batch is done.
     */
    private int savedCount = 0;
    private boolean saved;

    public ConfigureModelImpl(ConfigureContract.ConfigurePresenter setPresenter) {
        presenter = setPresenter;
        // Registers this instance with the presenter during construction, before any action
        // arrives.
        presenter.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        // The manager is assigned here and nowhere else in this class, so getCorporation and both
        // update methods need onConfirm to have run first.
        if (corporationManager == null) {
            corporationManager = DataManager.getInstance().getCorporationManager();
        }
        Corporation.Setting st = corporationManager.getCorporation().getSetting();
        presenter.showSetting(st);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public Corporation getCorporation() {
        return corporationManager.getCorporation();
    }

    @Override
    public void updateCorporation(final Corporation corporation, final List<Attribute> attributes) {
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                corporationManager.setCorporation2(corporation, new FetchCallback<Corporation>() {
                    @Override
                    public void onSuccess(Corporation corporation) {
                        // A null attribute list means only the corporation is saved. Otherwise the
                        // list goes out as one batch, and success is reported only after both
                        // calls succeed.
                        if (attributes == null) {
                            presenter.onIndexSelected(R.string.update_productConfigure_succeed);
                            presenter.setLoading(false);
                            presenter.onSaved();
                        } else {
                            DataManager.getInstance().getProductManager().updateAttributes(attributes, new FetchCallback<List<Attribute>>() {
                                @Override
                                public void onSuccess(List<Attribute> obj) {
                                    presenter.onIndexSelected(R.string.update_productConfigure_succeed);
                                    presenter.setLoading(false);
                                    presenter.onSaved();
                                }


                                @Override
                                public void onError(Status status, RequestHeader requestHeader, List<Attribute> obj) {
                                    ErrorMessageHandler.showSystemError(status, requestHeader);
                                    presenter.setLoading(false);
                                }
                            });
                        }
                    }


                    @Override
                    public void onError(Status status, RequestHeader requestHeader, Corporation data) {
                        ErrorMessageHandler.showSystemError(status, requestHeader);
                        presenter.setLoading(false);
                    }
                });
            }
        });
    }

    @Override
    public Attribute getAttributeAt(int idx) {
        Attribute type = null;
        // Falls back to a fresh Attribute when idx is not below the count or the stored entry is
        // null. For example, with 3 attributes, idx 3 yields a new one stamped with the current
        // time and this corporation's id.
        if (DataManager.getInstance().getProductManager().getAttributeCount() > idx) {
            type = DataManager.getInstance().getProductManager().getAttribute(idx);
        }
        if (type == null) {
            Attribute.Builder builder = Attribute.newBuilder();
            DataManager.getInstance().getMessageFormatter();
            type = builder.setCreateTime(MessageFormatter.now())
                    .setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId())
                    .build();
        }
        return type;
    }

    @Override
    public int getAttributeCount() {
        return DataManager.getInstance().getProductManager().getAttributeCount();
    }

    @Override
    public void updateAttributes(Corporation corporation, final List<Attribute> attributes) {
        // Unlike updateCorporation, this path does not go through runInBackground, and each
        // attribute is saved with its own call instead of one batch.
        corporationManager.setCorporation2(corporation, new FetchCallback<Corporation>() {
            @Override
            public void onSuccess(Corporation obj) {
                savedCount = 0;
                // With an empty list the loop does not run, so no message, setLoading(false) or
                // onSaved follows the corporation save.
                for (int i = 0; i < attributes.size(); i++) {
                    DataManager.getInstance().getProductManager().updateAttribute(attributes.get(i), new FetchCallback<Attribute>() {
                        @Override
                        public void onSuccess(Attribute obj) {
                            savedCount += 1;
                            saved = true;
                            // savedCount counts successes since the last reset. With 3 attributes
                            // that all succeed, it reaches 1, 2 and 3, and only the third callback
                            // reports success. An error resets it to 0, so if the second fails,
                            // the third success leaves it at 1 and onSaved never fires.
                            if (savedCount == attributes.size() && saved) {
                                presenter.onIndexSelected(R.string.update_productConfigure_succeed);
                                presenter.setLoading(false);
                                presenter.onSaved();
                            }
                        }

                        @Override
                        public void onError(Status status, RequestHeader requestHeader, Attribute type) {
                            ErrorMessageHandler.showSystemError(status, requestHeader);
                            savedCount = 0;
                            saved = false;
                            presenter.onIndexSelected(R.string.update_productConfigure_faild);
                            presenter.setLoading(false);
                        }

                    });
                    try {
                        // Spaces the attribute requests 100 ms apart; the sleep blocks whichever
                        // thread runs this success callback.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Corporation data) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                presenter.setLoading(false);
            }
        });
    }

}
