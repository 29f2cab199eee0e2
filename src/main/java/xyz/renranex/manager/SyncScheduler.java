package xyz.renranex.manager;

import kp.util.ModelType;

/**
 * Asks the managers of the entered corporation to sync model types from the backend (after a
 * write that changed them on the server, say) or to upload what was made offline. A type whose
 * load or sync is still running is left to it: its sync goes on until the backend has no more.
 */
public class SyncScheduler {

    private static final ModelType[] SYNCED = {
            ModelType.CORPORATION, ModelType.DEPARTMENT, ModelType.STAFF, ModelType.AUTHORITY,
            ModelType.CUSTOMER, ModelType.PROVIDER, ModelType.ORDER, ModelType.STOCKORDER,
            ModelType.REQUISITION, ModelType.STATISTIC, ModelType.TEMPLATE, ModelType.PRODUCT,
            ModelType.TAG, ModelType.ATTRIBUTE, ModelType.SPECIFICATIONTABLE, ModelType.UNIT,
            ModelType.STOCK, ModelType.LASTPRICE, ModelType.STOCKLASTPRICE, ModelType.OWN, ModelType.DEBT,
            ModelType.FINANCE, ModelType.ISSUE};

    public void requestSync(ModelType... types) {
        for (ModelType type : types) {
            sync(type, false);
        }
    }

    /**
     * Every synced type, then the upload of what was made offline. first: right after the
     * managers started loading their databases; their syncs then start behind the loads.
     */
    void syncAll(boolean first) {
        for (ModelType type : SYNCED) {
            sync(type, first);
        }
        scheduleUpload(ModelType.CUSTOMER);
        scheduleUpload(ModelType.ORDER);
    }

    private void sync(ModelType type, boolean force) {
        DataManager data = DataManager.getInstance();
        CorporationManager corporation = data.getCorporationManager();
        OrderManager order = data.getOrderManager();
        if (corporation == null) {
            return;
        }
        switch (type) {
            case CORPORATION:
                if (force || !corporation.getCorporationCache().isLoading()) corporation.reloadCorporationFromServer();
                break;
            case DEPARTMENT:
                if (force || !corporation.getDepartmentCache().isLoading()) corporation.reloadDepartmentFromServer();
                break;
            case STAFF:
                if (force || !corporation.getStaffCache().isLoading()) corporation.reloadStaffFromServer();
                break;
            case AUTHORITY:
                if (force || !corporation.getAuthorityCache().isLoading()) corporation.reloadAuthorityFromServer();
                break;
            case CUSTOMER:
                if (force || !corporation.getCustomerCache().isLoading()) corporation.reloadCustomerFromServer();
                break;
            case PROVIDER:
                if (force || !corporation.getProviderCache().isLoading()) corporation.reloadProviderFromServer();
                break;
            case ORDER:
                if (force || !order.getOrderStore().isLoading()) order.reloadOrderFromServer();
                break;
            case STOCKORDER:
                if (force || !order.getStockOrderStore().isLoading()) order.reloadStockOrderFromServer();
                break;
            case REQUISITION:
                if (force || !order.getRequisitionStore().isLoading()) order.reloadRequisitionFromServer();
                break;
            case STATISTIC:
                StatisticManager statistic = data.getStatisticManager();
                if (force || !statistic.getSyncStore().isLoading()) statistic.reloadStatisticFromServer();
                break;
            case TEMPLATE:
                PrintManager print = data.getPrintManager();
                if (force || !print.getSyncState().isLoading()) print.reloadTemplateFromServer();
                break;
            case PRODUCT:
            case TAG:
            case ATTRIBUTE:
            case SPECIFICATIONTABLE:
                data.getProductManager().reloadFromServer(type, force);
                break;
            case UNIT:
                ConfigManager.getInstance().reloadFromServer(force);
                break;
            case STOCK:
            case LASTPRICE:
            case STOCKLASTPRICE:
            case OWN:
            case DEBT:
                data.getCustomerOwnService().reloadFromServer(type, force);
                break;
            case FINANCE:
                data.getCustomerManager().reloadFromServer(force);
                break;
            case ISSUE:
                data.getCommonManager().refreshIssues();
                break;
            default:
                break;
        }
    }

    /** Uploads the records of the type made while offline (customers, orders). */
    public void scheduleUpload(ModelType type) {
        DataManager data = DataManager.getInstance();
        if (data.getCorporationManager() == null) {
            return;
        }
        if (type == ModelType.CUSTOMER) {
            data.getCorporationManager().uploadLocalCustomers();
        } else if (type == ModelType.ORDER) {
            data.getOrderManager().uploadLocalOrders();
        }
    }
}
