/*
 * Keeps an in-memory, locally stored copy of one corporation and its departments, staffs,
 * authorities, customers and providers. Rows are read from ProtoDb first and then pulled from the
 * server page by page, each page starting at the highest modify time already seen. Every server
 * reply or local edit goes through a per-type merge. The merge keeps the newer copy, drops rows
 * flagged deleted, writes the DB and builds a pending list, which readers see only after
 * promoteNextLists swaps it in. Loading, merging and every gRPC reply run on one worker
 * HandlerThread, and FetchCallback results are handed to the UI thread.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.validation.constraints.NotNull;

import kp.account.Account;
import kp.accountlogic.AccountLogicGrpc.AccountLogicStub;
import kp.accountlogic.DisableUserReq;
import kp.accountlogic.DisableUserRes;
import kp.accountlogic.KickUserReq;
import kp.accountlogic.KickUserRes;
import kp.accountlogic.REGISTER_FROM;
import kp.accountlogic.RegisterUserReq;
import kp.accountlogic.RegisterUserRes;
import kp.accountlogic.AccountLogicGrpc;
import kp.accountlogic.ViewCloudStoreReq;
import kp.accountlogic.ViewCloudStoreRes;
import kp.cloudstorelogic.CloudStoreLogicGrpc;
import kp.cloudstorelogic.CloudStoreLogicGrpc.CloudStoreLogicStub;
import kp.cloudstorelogic.GetStoreUrlReq;
import kp.cloudstorelogic.GetStoreUrlRes;
import kp.cloudstorelogic.GetStoreWxaImageReq;
import kp.cloudstorelogic.GetStoreWxaImageRes;
import kp.corporation.AddCustomerReq;
import kp.corporation.AddCustomerRes;
import kp.corporation.AddDepartmentReq;
import kp.corporation.AddDepartmentRes;
import kp.corporation.AddProviderReq;
import kp.corporation.AddProviderRes;
import kp.corporation.Authority;
import kp.corporation.BatchSetStaffReq;
import kp.corporation.BatchSetStaffRes;
import kp.corporation.Corporation;
import kp.corporation.CorporationServiceGrpc;
import kp.corporation.CorporationServiceGrpc.CorporationServiceStub;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.corporation.GetCorporationReq;
import kp.corporation.GetCorporationRes;
import kp.corporation.Provider;
import kp.corporation.SetAuthorityReq;
import kp.corporation.SetAuthorityRes;
import kp.corporation.SetCorporationReq;
import kp.corporation.SetCorporationRes;
import kp.corporation.SetCustomerReq;
import kp.corporation.SetCustomerRes;
import kp.corporation.SetDepartmentReq;
import kp.corporation.SetDepartmentRes;
import kp.corporation.SetProviderReq;
import kp.corporation.SetProviderRes;
import kp.corporation.SetStaffReq;
import kp.corporation.SetStaffRes;
import kp.corporation.SetStoreGuestReq;
import kp.corporation.SetStoreGuestRes;
import kp.corporation.Staff;
import kp.corporation.StoreGuest;
import kp.corporation.SyncAuthorityRes;
import kp.corporation.SyncCustomerRes;
import kp.corporation.SyncDepartmentRes;
import kp.corporation.SyncLocalCustomerReq;
import kp.corporation.SyncLocalCustomerRes;
import kp.corporation.SyncProviderRes;
import kp.corporation.SyncStaffRes;
import kp.corporation.ViewStoreGuestRes;
import kp.corporationlogic.CorporationLogicServiceGrpc;
import kp.corporationlogic.CorporationLogicServiceGrpc.CorporationLogicServiceStub;
import kp.corporationlogic.DisableDepartmentLogicReq;
import kp.corporationlogic.DisableDepartmentLogicRes;
import kp.port.GetCorpPortReq;
import kp.port.GetCorpPortRes;
import kp.port.Port;
import kp.port.SetPortReq;
import kp.port.SetPortRes;
import kp.portlogic.PortLogicServiceGrpc;
import kp.portlogic.PortLogicServiceGrpc.PortLogicServiceStub;
import kp.util.ACCOUNT_CHECKTYPE;
import kp.util.Address;
import kp.util.ByteHex;
import kp.util.ModelType;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;
import kp.util.STAFF_ROLE;
import kp.util.SyncIndex;
import kp.util.SyncRequest;
import kp.util.ViewRequest;
import xyz.renranex.manager.sync.ModelSyncCache;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.utils.FeatureFlags;
import xyz.taldelia.common.ShoppingCart;

public class CorporationManager {

  /**
   * Tag for every xlog call in this class, so the begin, trace, end and error lines of one request
   * can be grepped together with its request id.
   */
  private static final String LOG_TAG = "CorporationManager";

  /**
   * Load state and SyncIndex for the corporation record; saveCorporation moves its max modify time
   * to that of the last corporation saved.
   */
  private ModelSyncCache corporationCache;
  /**
   * Must be non-null before most methods run, because reloads, requests and flag checks read its
   * id and settings. It starts as SessionManager's copy in init and is later replaced by a DB copy
   * that is not older, or by any server reply.
   */
  private Corporation corporation;
  /**
   * Load state and SyncIndex for departments; its max modify time is both the minMtime sent to the
   * server and the value saved back to the SyncIndex row.
   */
  private ModelSyncCache departmentCache;
  /**
   * Master list of every known non-deleted department. It is changed only under the manager's lock
   * by the DB reload and the merge, and it is sorted by create time in prepareDepartments.
   */
  private ArrayList<Department> departments;
  /**
   * Id index kept in step with the master list. Every add, replace and remove in the merge updates
   * both, so a lookup here and a scan of the list agree.
   */
  private LongSparseArray<Department> departmentsById;
  /**
   * List behind getDepartmentCount and getDepartmentsByType. It is never edited in place;
   * promoteNextLists replaces it whole with the last prepared copy.
   */
  private List<Department> visibleDepartments;
  /**
   * Copy built by prepareDepartments and waiting for promoteNextLists; null means nothing new is
   * pending.
   */
  private List<Department> nextDepartments;
  private ModelSyncCache staffCache;
  /**
   * Master staff list. skipStaffSort leaves it unsorted, so it keeps DB order followed by merge
   * order, with replaced entries staying in their old position.
   */
  private ArrayList<Staff> staffs;
  private LongSparseArray<Staff> staffsById;
  /**
   * Backs getStaffCount, getStaffAt and getStaffByAccountId. sortStaffs reorders it in place, and
   * the next promotion replaces it with the unsorted pending copy.
   */
  private List<Staff> visibleStaffs;
  private List<Staff> nextStaffs;
  private ModelSyncCache authorityCache;
  /**
   * Master authority list, kept in DB and merge order like staffs because skipAuthoritySort leaves
   * it as it is.
   */
  private ArrayList<Authority> authorities;
  private LongSparseArray<Authority> authoritiesById;
  private List<Authority> visibleAuthorities;
  private List<Authority> nextAuthorities;
  private ModelSyncCache customerCache;
  /**
   * Master customer list holding every non-deleted customer known, including ones the current
   * staff may not see. prepareCustomers sorts it: shared first, then local, then newest.
   */
  private ArrayList<Customer> customers;
  private LongSparseArray<Customer> customersById;
  /**
   * After promotion this can be a filtered subset of customers chosen by prepareCustomers for the
   * current staff. getCustomerAt, getCustomerCount and searchCustomersUpTo use it, while
   * getCustomerById uses the full index.
   */
  private List<Customer> visibleCustomers;
  private List<Customer> nextCustomers;
  private ModelSyncCache providerCache;
  /**
   * Master provider list, sorted with shared providers first and then newest first; like
   * customers, it may be wider than what the current staff sees.
   */
  private ArrayList<Provider> providers;
  private LongSparseArray<Provider> providersById;
  /**
   * Possibly filtered provider list for the current staff, read by getProviderAt, getProviderCount
   * and searchProvidersUpTo.
   */
  private List<Provider> visibleProviders;
  private List<Provider> nextProviders;
  /**
   * Errors from the last local-customer upload. It is null until countLocalCustomerErrors first
   * reads the stored list, and each upload reply then replaces it.
   */
  private List<SyncLocalCustomerRes.Error> localCustomerErrors;

  public CorporationManager() {
    // init only builds empty state and reads SessionManager, so it can run before the worker
    // thread exists.
    init();

    // Left null so the first countLocalCustomerErrors call loads the persisted error list instead
    // of reporting zero.
    localCustomerErrors = null;

    // Create the worker-thread
    this.workerThread = new HandlerThread(this.getClass().getSimpleName());
    // The thread has to be started first, because HandlerThread.getLooper returns null for a
    // thread that is not alive, and the Handler below would then have no looper.
    this.workerThread.start();
    // Every post and postDelayed in this class uses this handler, so queued work runs one task at
    // a time in post order on this single thread, apart from delayed retries that wait for their
    // time.
    this.workerHandler = new Handler(this.workerThread.getLooper());
  }

  /**
   * Resets every cache and list to empty and re-reads the corporation from SessionManager. Stored DB
   * rows are untouched; the reload*FromDB methods fill the lists again.
   */
  public void init() {
    // Corporation
    corporationCache = new ModelSyncCache(ModelType.CORPORATION);
    // The corporation is taken again from SessionManager on every init, so a reset follows
    // whatever session is current. reloadCorporationFromDB and reloadCorporationFromServer then
    // use its id.
    corporation = SessionManager.getInstance().getCorporation();

    // Department
    departmentCache = new ModelSyncCache(ModelType.DEPARTMENT);
    // A fresh master list and id index mean a following reload*FromDB fills them from the table
    // alone and does not append to rows from the previous session.
    departments = new ArrayList<>();
    departmentsById = new LongSparseArray<>();
    visibleDepartments = new ArrayList<>();
    // Pending lists start null, not empty, so promoteNextLists keeps the fresh empty visible list
    // until a DB load or merge prepares a real one.
    nextDepartments = null;

    // Staff
    staffCache = new ModelSyncCache(ModelType.STAFF);
    staffs = new ArrayList<>();
    staffsById = new LongSparseArray<>();
    visibleStaffs = new ArrayList<>();
    nextStaffs = null;

    // Authority
    authorityCache = new ModelSyncCache(ModelType.AUTHORITY);
    authorities = new ArrayList<>();
    authoritiesById = new LongSparseArray<>();
    visibleAuthorities = new ArrayList<>();
    nextAuthorities = null;

    // Customer
    customerCache = new ModelSyncCache(ModelType.CUSTOMER);
    customers = new ArrayList<>();
    customersById = new LongSparseArray<>();
    visibleCustomers = new ArrayList<>();
    nextCustomers = null;

    // Provider
    providerCache = new ModelSyncCache(ModelType.PROVIDER);
    providers = new ArrayList<>();
    providersById = new LongSparseArray<>();
    visibleProviders = new ArrayList<>();
    nextProviders = null;
  }

  /**
   * Swaps each pending list into its visible slot under the same lock the merges and prepare steps
   * hold. Readers therefore see a whole sorted and filtered list, never one halfway through a
   * rebuild. Types with nothing pending keep their current visible list.
   */
  public void promoteNextLists() {
    synchronized (this) {
      // Clearing the pending slot after the swap makes a second call with no new prepare a no-op
      // for that type, instead of swapping in the same list again.
      if (nextDepartments != null) {
        visibleDepartments = nextDepartments;
        nextDepartments = null;
      }

      if (nextStaffs != null) {
        visibleStaffs = nextStaffs;
        nextStaffs = null;
      }

      if (nextAuthorities != null) {
        visibleAuthorities = nextAuthorities;
        nextAuthorities = null;
      }

      if (nextCustomers != null) {
        visibleCustomers = nextCustomers;
        nextCustomers = null;
      }

      if (nextProviders != null) {
        visibleProviders = nextProviders;
        nextProviders = null;
      }
    }
  }

  public void shutdown() {
    // HandlerThread.quit drops queued tasks, including delayed server retries, and later posts to
    // workerHandler are not run. A manager is therefore not usable after shutdown.
    workerThread.quit();
  }

  /**
   * The cache objects are replaced by every init, so a reference taken before a reset keeps
   * pointing at the old cache and its stale sync state.
   */
  public ModelSyncCache getCorporationCache() {
    return corporationCache;
  }
  public ModelSyncCache getDepartmentCache() {
    return departmentCache;
  }
  public ModelSyncCache getStaffCache() {
    return staffCache;
  }
  public ModelSyncCache getAuthorityCache() {
    return authorityCache;
  }
  public ModelSyncCache getCustomerCache() {
    return customerCache;
  }
  public ModelSyncCache getProviderCache() {
    return providerCache;
  }

  public void onStart() {
  }

  /**
   * Merging an empty list changes no rows and leaves the sync index alone. It still re-sorts the
   * master list, builds a new pending list and posts a DepartmentListEvent with an empty payload,
   * which is how callers force a rebuild.
   */
  public void refreshDepartments() {
    workerHandler.post(new Runnable () {
      @Override
      public void run () {
        ArrayList<Department> empty = new ArrayList<Department>();

        mergeDepartments(empty);
      }
    });
  }

  /**
   * Same empty merge for staffs: the pending copy is rebuilt from the unsorted master list and a
   * StaffListEvent with no rows is posted.
   */
  public void refreshStaffs() {
    workerHandler.post(new Runnable () {
      @Override
      public void run () {
        ArrayList<Staff> empty = new ArrayList<Staff>();

        mergeStaffs(empty);
      }
    });
  }

  /**
   * Same empty merge for authorities, rebuilding the pending copy and posting an
   * AuthorityListEvent with no rows.
   */
  public void refreshAuthorities() {
    workerHandler.post(new Runnable () {
      @Override
      public void run () {
        ArrayList<Authority> empty = new ArrayList<Authority>();

        mergeAuthorities(empty);
      }
    });
  }

  /**
   * For customers the empty merge also re-runs the visibility filter in prepareCustomers against
   * the current SessionManager staff and feature flags. This is the way to refresh what a staff
   * sees after their role, department or the flags change.
   */
  public void refreshCustomers() {
    workerHandler.post(new Runnable () {
      @Override
      public void run () {
        ArrayList<Customer> empty = new ArrayList<Customer>();

        mergeCustomers(empty);
      }
    });
  }

  /**
   * Same as the customer refresh, for providers; it re-runs prepareProviders with the current
   * staff and flags.
   */
  public void refreshProviders() {
    workerHandler.post(new Runnable () {
      @Override
      public void run () {
        ArrayList<Provider> empty = new ArrayList<Provider>();

        mergeProviders(empty);
      }
    });
  }

  // Reload corporation from DB

  public void reloadCorporationFromDB() {
    synchronized (this) {
      // beginDbLoad runs on the caller's thread inside the lock before the query is queued, so the
      // cache reports loading from the moment this returns, not from when the worker gets to it.
      corporationCache.beginDbLoad();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "reloadCorporationFromDB begin");

          try {
            // Looks up the stored row whose corporation_id equals the current corporation's id;
            // queryFirst yields null when nothing has been stored for it yet.
            Corporation dbCorporation = (Corporation) ProtoDb.queryFirst(Corporation.getDescriptor(),
                new QueryBuilder().equal("corporation_id", corporation.getCorporationId()));

            // The DB copy replaces the current one only when it is at least as new; an equal
            // modify time takes the DB copy. corporation must already be non-null, as set from
            // SessionManager by init.
            if (dbCorporation != null
                && corporation.getModifyTime() <= dbCorporation.getModifyTime()) {
              corporation = dbCorporation;
            }
          } catch (Exception e) {
            // A failed query is only reported. The current corporation stays, and the load is
            // still ended below because the catch does not rethrow.
            DataManager.getInstance().handleException(e);
          }

          // Placed after the try so a query failure cannot leave the cache stuck in the DB-loading
          // state.
          corporationCache.endDbLoad();

          // The event is posted whether or not the DB copy replaced the current one, so listeners
          // always learn that the DB load finished.
          DataManager.getInstance().postEvent(new CorporationChangedEvent());

          Log.i(LOG_TAG, "reloadCorporationFromDB end %d", 0);
        }
      });
    }
  }

  // Reload department from DB

  public void reloadDepartmentFromDB() {
    synchronized (this) {
      // Same ordering as the corporation reload: the cache is marked as loading now, and the query
      // runs later on the worker.
      departmentCache.beginDbLoad();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "reloadDepartmentFromDB begin");

          try {
            // An empty QueryBuilder reads every stored department in whatever order the DB returns
            // them; prepareDepartments sorts them by create time afterwards.
            List<Department> protos = ProtoDb.query(Department.getDescriptor(), new QueryBuilder());
            for (Department proto : protos) {
              // Rows are appended to the current master list and index. After init both are empty,
              // so the list then mirrors the table.
              departments.add(proto);
              departmentsById.put(proto.getDepartmentId(), proto);
            }

            // Builds the pending list from the freshly loaded rows; readers see it only after
            // promoteNextLists runs.
            prepareDepartments();

            // The event carries the rows in DB query order, not the sorted master list.
            DataManager.getInstance().postEvent(new DepartmentListEvent(protos));

            // The SyncIndex row is keyed by the model type value of the cache's own index. Only
            // its maxMtime is copied, so server sync resumes after the newest modify time already
            // stored. For example, a stored maxMtime of 5000 makes the next SyncRequest ask with
            // minMtime 5000.
            SyncIndex syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(),
                departmentCache.getSyncIndex().getModelTypeValue());
            // With no stored SyncIndex the cache keeps its initial index, so the first server sync
            // starts from that value.
            if (syncIndex != null) {
              departmentCache.setSyncIndex(departmentCache.getSyncIndex().toBuilder()
                  .setMaxMtime(syncIndex.getMaxMtime())
                  .build());
            }
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);
          }

          // endDbLoad sits after the try, so the DB-loading state ends even when the query or
          // index lookup throws.
          departmentCache.endDbLoad();

          Log.i(LOG_TAG, "reloadDepartmentFromDB end %d",
              departmentCache.getSyncIndex().getMaxMtime());
        }
      });
    }
  }

  // Reload staff from DB

  public void reloadStaffFromDB() {
    synchronized (this) {
      // Marks the staff cache as DB-loading before the query is queued on the worker.
      staffCache.beginDbLoad();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "reloadStaffFromDB begin");

          try {
            // Reads all stored staff rows. No sort is applied afterwards, so DB order is the order
            // of the master list.
            List<Staff> protos = ProtoDb.query(Staff.getDescriptor(), new QueryBuilder());
            for (Staff proto : protos) {
              staffs.add(proto);
              // Each staff is indexed by its staff id; getStaffById and the merge use this index
              // to find the cached copy.
              staffsById.put(proto.getStaffId(), proto);
            }

            // Rebuilds the pending staff list as an unsorted copy of the master list.
            prepareStaffs();

            DataManager.getInstance().postEvent(new StaffListEvent(protos));

            // Restores the staff sync position from the stored SyncIndex row, as for departments,
            // so the next server sync asks only for newer staff.
            SyncIndex syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(),
                staffCache.getSyncIndex().getModelTypeValue());
            if (syncIndex != null) {
              staffCache.setSyncIndex(staffCache.getSyncIndex().toBuilder()
                  .setMaxMtime(syncIndex.getMaxMtime())
                  .build());
            }
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);
          }

          // Ends the DB load even when the query failed and was only reported.
          staffCache.endDbLoad();

          Log.i(LOG_TAG, "reloadStaffFromDB end %d",
              staffCache.getSyncIndex().getMaxMtime());
        }
      });
    }
  }

  // Reload authority from DB

  public void reloadAuthorityFromDB() {
    synchronized (this) {
      // Marks the authority cache as DB-loading before the query is queued.
      authorityCache.beginDbLoad();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "reloadAuthorityFromDB begin");

          try {
            // Reads all stored authorities; like staffs, they keep DB order because no sort is
            // applied.
            List<Authority> protos = ProtoDb.query(Authority.getDescriptor(), new QueryBuilder());
            for (Authority proto : protos) {
              authorities.add(proto);
              authoritiesById.put(proto.getAuthorityId(), proto);
            }

            // Rebuilds the pending authority list from the loaded rows.
            prepareAuthorities();

            DataManager.getInstance().postEvent(new AuthorityListEvent(protos));

            // Restores the authority sync position from the stored SyncIndex row so server paging
            // resumes where it stopped.
            SyncIndex syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(),
                authorityCache.getSyncIndex().getModelTypeValue());
            if (syncIndex != null) {
              authorityCache.setSyncIndex(authorityCache.getSyncIndex().toBuilder()
                  .setMaxMtime(syncIndex.getMaxMtime())
                  .build());
            }
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);
          }

          // Ends the DB load regardless of query failure.
          authorityCache.endDbLoad();

          Log.i(LOG_TAG, "reloadAuthorityFromDB end %d",
              authorityCache.getSyncIndex().getMaxMtime());
        }
      });
    }
  }

  // Reload customer from DB

  public void reloadCustomerFromDB() {
    synchronized (this) {
      // Marks the customer cache as DB-loading before the query is queued.
      customerCache.beginDbLoad();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "reloadCustomerFromDB begin");

          try {
            // Only rows whose deleted field is false are read, newest modify time first. Local
            // customers soft-deleted by deleteCustomer stay stored with deleted set and are
            // skipped here; sortCustomers then reorders the rest.
            List<Customer> protos = ProtoDb.query(Customer.getDescriptor(),
                new QueryBuilder().equal("deleted", false).orderBy("modify_time", QueryBuilder.SortDirection.DESC));
            for (Customer proto : protos) {
              customers.add(proto);
              customersById.put(proto.getCustomerId(), proto);
            }

            // Sorts the loaded customers and applies the current staff's visibility filter to
            // build the pending list. This needs SessionManager to already hold the current staff.
            prepareCustomers();

            DataManager.getInstance().postEvent(new CustomerListEvent(protos));

            // Restores the customer sync position from the stored SyncIndex row.
            SyncIndex syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(),
                customerCache.getSyncIndex().getModelTypeValue());
            if (syncIndex != null) {
              customerCache.setSyncIndex(customerCache.getSyncIndex().toBuilder()
                  .setMaxMtime(syncIndex.getMaxMtime())
                  .build());
            }
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);
          }

          // Ends the DB load regardless of query failure.
          customerCache.endDbLoad();

          Log.i(LOG_TAG, "reloadCustomerFromDB end %d",
              customerCache.getSyncIndex().getMaxMtime());
        }
      });
    }
  }

  // Reload provider from DB

  public void reloadProviderFromDB() {
    synchronized (this) {
      // Marks the provider cache as DB-loading before the query is queued.
      providerCache.beginDbLoad();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "reloadProviderFromDB begin");

          try {
            // All stored providers are read, newest first, with no deleted filter. Deleted ones
            // are expected to be gone from the table, because the merge removes them.
            List<Provider> protos = ProtoDb.query(Provider.getDescriptor(),
                new QueryBuilder().orderBy("modify_time", QueryBuilder.SortDirection.DESC));
            for (Provider proto : protos) {
              providers.add(proto);
              providersById.put(proto.getProviderId(), proto);
            }

            // Sorts providers and applies the provider visibility filter for the current staff.
            prepareProviders();

            DataManager.getInstance().postEvent(new ProviderListEvent(protos));

            // Restores the provider sync position from the stored SyncIndex row.
            SyncIndex syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(),
                providerCache.getSyncIndex().getModelTypeValue());
            if (syncIndex != null) {
              providerCache.setSyncIndex(providerCache.getSyncIndex().toBuilder()
                  .setMaxMtime(syncIndex.getMaxMtime())
                  .build());
            }
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);
          }

          // Ends the DB load regardless of query failure.
          providerCache.endDbLoad();

          Log.i(LOG_TAG, "reloadProviderFromDB end %d",
              providerCache.getSyncIndex().getMaxMtime());
        }
      });
    }
  }

  // Reload corporation from server

  public void reloadCorporationFromServer() {
    synchronized (this) {
      // beginServerLoad runs on the caller's thread. Each retry comes back through this method, so
      // it is called again on every attempt.
      corporationCache.beginServerLoad();

      workerHandler.post(new Runnable ()  {
        @Override
        public void run () {
          // The request is built inside the worker task, so it uses the corporation id at the time
          // it runs, which may be a DB copy loaded after this call was made.
          final GetCorporationReq request = GetCorporationReq.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setCorporationId(corporation.getCorporationId())
              .build();

          Log.i(LOG_TAG, "reloadCorporationFromServer request begin %x %d",
              request.getHeader().getRequestId(), request.getCorporationId());

          // A new stub is built for each call with a 10 second deadline. A slower reply ends in
          // onError with DEADLINE_EXCEEDED and takes the retry path below.
          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          // Observer methods run on gRPC threads. Each one only posts to the worker, so all
          // manager state is touched on that one thread.
          stub.getCorporation(request, new StreamObserver<GetCorporationRes>() {
            @Override
            public void onNext(GetCorporationRes getCorporationRes) {
              onResponse(getCorporationRes);
            }

            // Not part of the StreamObserver interface; it is a helper that onNext calls, so a
            // unary reply is handled exactly once.
            public void onResponse(final GetCorporationRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "reloadCorporationFromServer response begin %x %d",
                      request.getHeader().getRequestId(), res.getCorporation().getModifyTime());

                  // saveCorporation stores the reply, replaces the current corporation without
                  // comparing modify times, moves the sync index and posts
                  // CorporationChangedEvent.
                  saveCorporation(res.getCorporation());

                  corporationCache.endServerLoad();

                  Log.i(LOG_TAG, "reloadCorporationFromServer response end %x",
                      request.getHeader().getRequestId());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "reloadCorporationFromServer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  // DataManager handles the status first, so app-wide reactions to the error
                  // happen before the retry is queued.
                  DataManager.getInstance().handleStatus(status);

                  // The retry waits for the cache's retry delay, read now, before
                  // onServerLoadFailed records this failure. For example, a delay of 5 seconds
                  // gives 5 × 1000 = 5000 ms. The cast to long makes the multiplication run in
                  // long arithmetic.
                  workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      // The retry calls the public method again, so it gets a fresh request
                      // header, a new stub and a new deadline.
                      reloadCorporationFromServer();
                    }
                  }, (long) corporationCache.getRetryDelaySeconds() * 1000);

                  corporationCache.onServerLoadFailed();
                }
              });
            }

            // A unary call delivers its one reply through onNext or an error through onError, so
            // nothing is left to do on completion.
            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  // Reload department from server

  public void reloadDepartmentFromServer() {
    synchronized (this) {
      // Starts a server load for departments. Each further page or retry calls this method again,
      // so beginServerLoad runs once per request.
      departmentCache.beginServerLoad();

      workerHandler.post(new Runnable ()  {
        @Override
        public void run () {
          // minMtime is the highest department modify time already merged, so the server returns
          // only departments changed since then.
          final SyncRequest request = SyncRequest.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setMinMtime(departmentCache.getSyncIndex().getMaxMtime())
              .build();

          Log.i(LOG_TAG, "reloadDepartmentFromServer request begin %x %d",
              request.getHeader().getRequestId(), request.getMinMtime());

          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          stub.syncDepartment(request, new StreamObserver<SyncDepartmentRes>() {
            @Override
            public void onNext(SyncDepartmentRes syncDepartmentRes) {
              onResponse(syncDepartmentRes);
            }

            public void onResponse(final SyncDepartmentRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "reloadDepartmentFromServer response begin %x %d",
                      request.getHeader().getRequestId(), res.getDepartmentCount());

                  // Any non-zero hasNext means the server has another page after this one.
                  boolean pleaseContinue = (res.getHasNext() != 0);

                  // saved starts true so an empty page counts as success; only a merge that
                  // actually fails turns it false.
                  boolean saved = true;
                  if (res.getDepartmentCount() > 0) {
                    // The page is merged with updateLastMtime true, so the sync index moves to the
                    // highest modify time in the page and is saved. For example, index 100 and a
                    // page with times 120 and 150 leave the index at 150, which becomes the next
                    // minMtime. A row sent again at exactly that time is accepted again by the
                    // merge's less-or-equal test and simply replaces the cached copy.
                    saved = mergeDepartmentList(res.getDepartmentList(), true, true);

                    // A failed merge forces another round after the retry delay, even when the
                    // server reported no further page.
                    if (!saved) {
                      pleaseContinue = true;
                    }
                  }

                  // The next page is fetched after the retry delay too, not at once, so paging
                  // through many changes is paced by getRetryDelaySeconds.
                  if (pleaseContinue) {
                    workerHandler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        reloadDepartmentFromServer();
                      }
                    }, (long) departmentCache.getRetryDelaySeconds() * 1000);

                    // Only a failed merge counts as a server-load failure; fetching another page
                    // after a good merge does not.
                    if (!saved) {
                      departmentCache.onServerLoadFailed();
                    }
                  } else {
                    // endServerLoad runs only after the last page merged successfully, which marks
                    // the department cache as caught up with the server.
                    departmentCache.endServerLoad();
                  }

                  Log.i(LOG_TAG, "reloadDepartmentFromServer response end %x %d",
                      request.getHeader().getRequestId(), departmentCache.getSyncIndex().getMaxMtime());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "reloadDepartmentFromServer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  // Network or server errors are passed to DataManager before the retry is
                  // scheduled.
                  DataManager.getInstance().handleStatus(status);

                  // Failed calls are retried with no limit, each after the cache's current retry
                  // delay, until a reply arrives or shutdown quits the thread.
                  workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reloadDepartmentFromServer();
                    }
                  }, (long) departmentCache.getRetryDelaySeconds() * 1000);

                  departmentCache.onServerLoadFailed();
                }
              });
            }

            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  // Reload staff from server

  public void reloadStaffFromServer() {
    synchronized (this) {
      // Starts or continues a paged staff sync; every page and retry re-enters here.
      staffCache.beginServerLoad();

      workerHandler.post(new Runnable ()  {
        @Override
        public void run () {
          // Asks for staff changed after the highest staff modify time already merged.
          final SyncRequest request = SyncRequest.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setMinMtime(staffCache.getSyncIndex().getMaxMtime())
              .build();

          Log.i(LOG_TAG, "reloadStaffFromServer request begin %x %d",
              request.getHeader().getRequestId(), request.getMinMtime());

          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          stub.syncStaff(request, new StreamObserver<SyncStaffRes>() {
            @Override
            public void onNext(SyncStaffRes syncStaffRes) {
              onResponse(syncStaffRes);
            }

            public void onResponse(final SyncStaffRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "reloadStaffFromServer response begin %x %d",
                      request.getHeader().getRequestId(), res.getStaffCount());

                  // Non-zero hasNext means another staff page follows.
                  boolean pleaseContinue = (res.getHasNext() != 0);

                  boolean saved = true;
                  if (res.getStaffCount() > 0) {
                    // Merges the page and saves the new staff sync index; each accepted staff is
                    // also passed to SessionManager.staffSaved by the merge.
                    saved = mergeStaffList(res.getStaffList(), true, true);

                    if (!saved) {
                      pleaseContinue = true;
                    }
                  }

                  // Further pages and retries both wait the retry delay before the next request.
                  if (pleaseContinue) {
                    workerHandler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        reloadStaffFromServer();
                      }
                    }, (long) staffCache.getRetryDelaySeconds() * 1000);

                    if (!saved) {
                      staffCache.onServerLoadFailed();
                    }
                  } else {
                    // Reached only when no page is left and this page merged, so the staff sync is
                    // finished.
                    staffCache.endServerLoad();
                  }

                  Log.i(LOG_TAG, "reloadStaffFromServer response end %x %d",
                      request.getHeader().getRequestId(), staffCache.getSyncIndex().getMaxMtime());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "reloadStaffFromServer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  DataManager.getInstance().handleStatus(status);

                  // Staff sync retries on every error with no limit, after the cache's retry
                  // delay.
                  workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reloadStaffFromServer();
                    }
                  }, (long) staffCache.getRetryDelaySeconds() * 1000);

                  staffCache.onServerLoadFailed();
                }
              });
            }

            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  // Reload authority from server

  public void reloadAuthorityFromServer() {
    synchronized (this) {
      // Starts or continues a paged authority sync.
      authorityCache.beginServerLoad();

      workerHandler.post(new Runnable ()  {
        @Override
        public void run() {
          // The request carries the highest authority modify time already merged as its lower
          // bound.
          final SyncRequest request = SyncRequest.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setMinMtime(authorityCache.getSyncIndex().getMaxMtime())
              .build();

          Log.i(LOG_TAG, "reloadAuthorityFromServer request begin %x %d",
              request.getHeader().getRequestId(), request.getMinMtime());

          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          stub.syncAuthority(request, new StreamObserver<SyncAuthorityRes>() {
            @Override
            public void onNext(SyncAuthorityRes syncAuthorityRes) {
              onResponse(syncAuthorityRes);
            }

            public void onResponse(final SyncAuthorityRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "reloadAuthorityFromServer response begin %x %d",
                      request.getHeader().getRequestId(), res.getAuthorityCount());

                  // Non-zero hasNext means another authority page follows.
                  boolean pleaseContinue = (res.getHasNext() != 0);

                  boolean saved = true;
                  if (res.getAuthorityCount() > 0) {
                    // Merges the page and saves the new authority sync index.
                    saved = mergeAuthorityList(res.getAuthorityList(), true, true);

                    if (!saved) {
                      pleaseContinue = true;
                    }
                  }

                  // The next page or retry is delayed by the authority cache's retry delay.
                  if (pleaseContinue) {
                    workerHandler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        reloadAuthorityFromServer();
                      }
                    }, (long) authorityCache.getRetryDelaySeconds() * 1000);

                    if (!saved) {
                      authorityCache.onServerLoadFailed();
                    }
                  } else {
                    // Finishes the authority server load once the last page merged.
                    authorityCache.endServerLoad();
                  }

                  Log.i(LOG_TAG, "reloadAuthorityFromServer response end %x %d",
                      request.getHeader().getRequestId(), authorityCache.getSyncIndex().getMaxMtime());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "reloadAuthorityFromServer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  DataManager.getInstance().handleStatus(status);

                  // Authority sync retries on every error with no limit.
                  workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reloadAuthorityFromServer();
                    }
                  }, (long) authorityCache.getRetryDelaySeconds() * 1000);

                  authorityCache.onServerLoadFailed();
                }
              });
            }

            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  // Reload customer from server

  public void reloadCustomerFromServer() {
    synchronized (this) {
      // Starts or continues a paged customer sync; every page and retry re-enters here.
      customerCache.beginServerLoad();

      workerHandler.post(new Runnable ()  {
        @Override
        public void run() {
          // The request asks for customers changed after the highest customer modify time already
          // merged.
          final SyncRequest request = SyncRequest.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setMinMtime(customerCache.getSyncIndex().getMaxMtime())
              .build();

          Log.i(LOG_TAG, "reloadCustomerFromServer request begin %x %d",
              request.getHeader().getRequestId(), request.getMinMtime());

          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          stub.syncCustomer(request, new StreamObserver<SyncCustomerRes>() {
            @Override
            public void onNext(SyncCustomerRes syncCustomerRes) {
              onResponse(syncCustomerRes);
            }

            public void onResponse(final SyncCustomerRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "reloadCustomerFromServer response begin %x %d",
                      request.getHeader().getRequestId(), res.getCustomerCount());

                  // Non-zero hasNext means another customer page follows.
                  boolean pleaseContinue = (res.getHasNext() != 0);

                  boolean saved = true;
                  if (res.getCustomerCount() > 0) {
                    // Merges the page with updateLastMtime true. A cached local customer is
                    // replaced by a server copy with the same id no matter how the modify times
                    // compare.
                    saved = mergeCustomerList(res.getCustomerList(), true, true);

                    if (!saved) {
                      pleaseContinue = true;
                    }
                  }

                  // Further pages and retries wait the customer cache's retry delay.
                  if (pleaseContinue) {
                    workerHandler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        reloadCustomerFromServer();
                      }
                    }, (long) customerCache.getRetryDelaySeconds() * 1000);

                    if (!saved) {
                      customerCache.onServerLoadFailed();
                    }
                  } else {
                    // Marks the customer server load finished after the last page merged.
                    customerCache.endServerLoad();
                  }

                  Log.i(LOG_TAG, "reloadCustomerFromServer response end %x %d",
                      request.getHeader().getRequestId(), customerCache.getSyncIndex().getMaxMtime());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "reloadCustomerFromServer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  DataManager.getInstance().handleStatus(status);

                  // Customer sync retries on every error with no limit.
                  workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reloadCustomerFromServer();
                    }
                  }, (long) customerCache.getRetryDelaySeconds() * 1000);

                  customerCache.onServerLoadFailed();
                }
              });
            }

            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  // Reload provider from server

  public void reloadProviderFromServer() {
    synchronized (this) {
      // Starts or continues a paged provider sync.
      providerCache.beginServerLoad();

      workerHandler.post(new Runnable ()  {
        @Override
        public void run() {
          // The request asks for providers changed after the highest provider modify time already
          // merged.
          final SyncRequest request = SyncRequest.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setMinMtime(providerCache.getSyncIndex().getMaxMtime())
              .build();

          Log.i(LOG_TAG, "reloadProviderFromServer request begin %x %d",
              request.getHeader().getRequestId(), request.getMinMtime());

          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          stub.syncProvider(request, new StreamObserver<SyncProviderRes>() {
            @Override
            public void onNext(SyncProviderRes syncProviderRes) {
              onResponse(syncProviderRes);
            }

            public void onResponse(final SyncProviderRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "reloadProviderFromServer response begin %x %d",
                      request.getHeader().getRequestId(), res.getProviderCount());

                  // Non-zero hasNext means another provider page follows.
                  boolean pleaseContinue = (res.getHasNext() != 0);

                  boolean saved = true;
                  if (res.getProviderCount() > 0) {
                    // Merges the page and saves the new provider sync index.
                    saved = mergeProviderList(res.getProviderList(), true, true);

                    if (!saved) {
                      pleaseContinue = true;
                    }
                  }

                  // The next provider page or retry waits the retry delay.
                  if (pleaseContinue) {
                    workerHandler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        reloadProviderFromServer();
                      }
                    }, (long) providerCache.getRetryDelaySeconds() * 1000);

                    if (!saved) {
                      providerCache.onServerLoadFailed();
                    }
                  } else {
                    // Marks the provider server load finished after the last page merged.
                    providerCache.endServerLoad();
                  }

                  Log.i(LOG_TAG, "reloadProviderFromServer response end %x %d",
                      request.getHeader().getRequestId(), providerCache.getSyncIndex().getMaxMtime());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "reloadProviderFromServer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  DataManager.getInstance().handleStatus(status);

                  // Provider sync retries on every error with no limit.
                  workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reloadProviderFromServer();
                    }
                  }, (long) providerCache.getRetryDelaySeconds() * 1000);

                  providerCache.onServerLoadFailed();
                }
              });
            }

            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  /**
   * Sorts the visible list in place under the lock, so it must not run while other code walks that
   * list. The next promoteNextLists that carries a staff list replaces it with an unsorted copy of
   * the master list, and this order is lost.
   */
  public void sortStaffs(Comparator<Staff> comparator) {
    synchronized (this) {
      Collections.sort(visibleStaffs, comparator);
    }
  }

  // Save corporation

  private boolean saveCorporation(Corporation originalProto) {
    // Always returns true. A DB save error is only reported, and the in-memory corporation, sync
    // index and event still go ahead.
    synchronized (this) {
      Corporation proto = originalProto;

      // The sync index takes this record's modify time even when it is lower than the stored
      // index, because no comparison is made.
      long maxMtime = proto.getModifyTime();

      // Save into DB
      try {
        ProtoDb.save(proto);
      } catch (Exception e) {
        DataManager.getInstance().handleException(e);
      }

      // Place the new protos in place
      corporation = proto;

      // Save the new indexes
      corporationCache.setSyncIndex(corporationCache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());

      // Posted on every save so listeners reload corporation settings, such as the department
      // flags read by isDepartmentFlagEnabled.
      DataManager.getInstance().postEvent(new CorporationChangedEvent());

      return true;
    }
  }

  // Merge departments

  private boolean mergeDepartments(List<Department> originalProtos) {
    // Wrapper for single replies and local edits: listeners are notified, but the sync index is
    // left alone, so a lone server reply cannot push paging past rows not yet fetched.
    return (mergeDepartmentList(originalProtos, false, true));
  }

  /**
   * Applies incoming departments to the master list, index and DB, optionally advances and saves
   * the sync index, rebuilds the pending list and may post an event. It returns false when any
   * step throws. Changes already made in memory before the throw are kept.
   */
  private boolean mergeDepartmentList(List<Department> originalProtos, boolean updateLastMtime, boolean notify) {
    synchronized (this) {
      try {
        Log.i(LOG_TAG, "mergeDepartmentFromUpdatedList begin %d %d %s %s",
            departmentCache.getSyncIndex().getMaxMtime(), originalProtos.size(), updateLastMtime, notify);
        // maxMtime starts at the current index and only grows, so merging an old page can never
        // move the sync position backward.
        long maxMtime = departmentCache.getSyncIndex().getMaxMtime();
        ArrayList<Department> updatedProtos = new ArrayList<>();
        ArrayList<Department> deletedProtos = new ArrayList<>();

        for (Department proto : originalProtos) {
          // The cached copy is found through the id index, which the merge keeps in step with the
          // list.
          Department cached = departmentsById.get(proto.getDepartmentId());

          Log.i(LOG_TAG, "mergeDepartmentFromUpdatedList trace %d %d %d/%d",
              proto.getDepartmentId(), proto.getStatus(),
              cached != null ? cached.getModifyTime() : 0, proto.getModifyTime());

          // An incoming row wins when nothing is cached or its modify time is at least the cached
          // one's. For example, cached 200 and incoming 150 is ignored, deletion flag included,
          // while incoming 200 or more replaces it.
          if (cached == null || cached.getModifyTime() <= proto.getModifyTime()) {
            // Only accepted rows can raise maxMtime, so a skipped stale row does not move the sync
            // position.
            if (maxMtime < proto.getModifyTime()) {
              maxMtime = proto.getModifyTime();
            }

            // Status bit 2 marks a deleted record
            if ((proto.getStatus() & 2L) != 0) {
              // A deleted row unknown in memory is still queued for DB deletion, so a stored copy
              // not yet loaded is removed too.
              if (cached != null) {
                departments.remove(cached);
                departmentsById.remove(cached.getDepartmentId());
              }

              deletedProtos.add(proto);
            } else {
              if (cached != null) {
                // Replacing at the old index keeps the list length and position until
                // prepareDepartments re-sorts; the id index is pointed at the new proto as well.
                int indexInArray = departments.indexOf(cached);
                departments.set(indexInArray, proto);
                departmentsById.put(proto.getDepartmentId(), proto);

                updatedProtos.add(proto);
              } else {
                departments.add(proto);
                departmentsById.put(proto.getDepartmentId(), proto);

                updatedProtos.add(proto);
              }
            }
          }
        }

        // Save into DB

        try {
          // Accepted non-deleted rows are written in one batch. A failure is reported and tried
          // once more, and a second throw leaves through the outer catch and makes the merge
          // return false.
          ProtoDb.saveAll(Department.getDescriptor(), updatedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.saveAll(Department.getDescriptor(), updatedProtos);
        }

        try {
          // Deleted rows are removed from the DB after the saves, with the same single retry as
          // the save.
          ProtoDb.deleteAll(Department.getDescriptor(), deletedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.deleteAll(Department.getDescriptor(), deletedProtos);
        }

        // Only server paging passes true. Local edits and single replies merge without touching
        // the sync position.
        if (updateLastMtime) {
          // Save the new indexes

          departmentCache.setSyncIndex(departmentCache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());

          try {
            // Saving the SyncIndex row lets reloadDepartmentFromDB restore this position after a
            // restart, so sync does not begin again from the start.
            ProtoDb.save(departmentCache.getSyncIndex());
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);

            ProtoDb.save(departmentCache.getSyncIndex());
          }
        }

        // Runs even when nothing was accepted, so every merge, including an empty refresh, yields
        // a freshly sorted pending list.
        prepareDepartments();

        if (notify) {
          // The event carries every incoming row, including stale ones the merge skipped and
          // deleted ones it removed.
          DataManager.getInstance().postEvent(new DepartmentListEvent(originalProtos));
        }

        Log.i(LOG_TAG, "mergeDepartmentFromUpdatedList end %d",
            departmentCache.getSyncIndex().getMaxMtime());

        return true;
      } catch (Exception e) {
        Log.i(LOG_TAG, "mergeDepartmentFromUpdatedList error");

        DataManager.getInstance().handleException(e);

        return false;
      }
    }
  }

  // Merge staffs

  private boolean mergeStaffs(List<Staff> originalProtos) {
    // Staff counterpart of mergeDepartments: notify, without moving the sync index.
    return (mergeStaffList(originalProtos, false, true));
  }

  /**
   * Same merge rules as departments, plus telling SessionManager about each accepted staff that is
   * not deleted.
   */
  private boolean mergeStaffList(List<Staff> originalProtos, boolean updateLastMtime, boolean notify) {
    synchronized (this) {
      try {
        Log.i(LOG_TAG, "mergeStaffFromUpdatedList begin %d %d %s %s",
            staffCache.getSyncIndex().getMaxMtime(), originalProtos.size(), updateLastMtime, notify);
        long maxMtime = staffCache.getSyncIndex().getMaxMtime();
        ArrayList<Staff> updatedProtos = new ArrayList<>();
        ArrayList<Staff> deletedProtos = new ArrayList<>();

        for (Staff proto : originalProtos) {
          // The cached staff is looked up by staff id.
          Staff cached = staffsById.get(proto.getStaffId());

          Log.i(LOG_TAG, "mergeStaffFromUpdatedList trace %d %d %d/%d",
              proto.getStaffId(), proto.getStatus(),
              cached != null ? cached.getModifyTime() : 0, proto.getModifyTime());

          // Incoming staff wins when uncached or not older than the cached copy; older copies are
          // skipped whole.
          if (cached == null || cached.getModifyTime() <= proto.getModifyTime()) {
            if (maxMtime < proto.getModifyTime()) {
              maxMtime = proto.getModifyTime();
            }

            // Status bit 2 marks a deleted record
            if ((proto.getStatus() & 2L) != 0) {
              // Removes a deleted staff from the master list and index; the DB row is deleted
              // below.
              if (cached != null) {
                staffs.remove(cached);
                staffsById.remove(cached.getStaffId());
              }

              deletedProtos.add(proto);
            } else {
              if (cached != null) {
                // Replaces the staff at its existing position, which is kept because staffs are
                // never re-sorted.
                int indexInArray = staffs.indexOf(cached);
                staffs.set(indexInArray, proto);
                staffsById.put(proto.getStaffId(), proto);

                updatedProtos.add(proto);
              } else {
                staffs.add(proto);
                staffsById.put(proto.getStaffId(), proto);

                updatedProtos.add(proto);
              }
              // Each accepted, non-deleted staff is passed to SessionManager.staffSaved inside the
              // loop, before the DB batch is written.
              SessionManager.getInstance().staffSaved(proto);
            }
          }
        }

        // Save into DB

        try {
          // Saves accepted staff rows, trying once more after a reported failure.
          ProtoDb.saveAll(Staff.getDescriptor(), updatedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.saveAll(Staff.getDescriptor(), updatedProtos);
        }

        try {
          // Deletes removed staff rows, trying once more after a reported failure.
          ProtoDb.deleteAll(Staff.getDescriptor(), deletedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.deleteAll(Staff.getDescriptor(), deletedProtos);
        }

        if (updateLastMtime) {
          // Save the new indexes

          staffCache.setSyncIndex(staffCache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());

          try {
            // Stores the staff SyncIndex row so the position survives a restart.
            ProtoDb.save(staffCache.getSyncIndex());
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);

            ProtoDb.save(staffCache.getSyncIndex());
          }
        }

        // Rebuilds the pending staff list as an unsorted copy of the master list.
        prepareStaffs();

        if (notify) {
          DataManager.getInstance().postEvent(new StaffListEvent(originalProtos));
        }

        Log.i(LOG_TAG, "mergeStaffFromUpdatedList end %d",
            staffCache.getSyncIndex().getMaxMtime());

        return true;
      } catch (Exception e) {
        Log.i(LOG_TAG, "mergeStaffFromUpdatedList error");

        DataManager.getInstance().handleException(e);

        return false;
      }
    }
  }

  // Merge authorities

  private boolean mergeAuthorities(List<Authority> originalProtos) {
    // Authority counterpart of mergeDepartments: notify, without moving the sync index.
    return (mergeAuthorityList(originalProtos, false, true));
  }

  /**
   * Same merge rules as departments, for authorities.
   */
  private boolean mergeAuthorityList(List<Authority> originalProtos, boolean updateLastMtime, boolean notify) {
    synchronized (this) {
      try {
        Log.i(LOG_TAG, "mergeAuthorityFromUpdatedList begin %d %d %s %s",
            authorityCache.getSyncIndex().getMaxMtime(), originalProtos.size(), updateLastMtime, notify);
        long maxMtime = authorityCache.getSyncIndex().getMaxMtime();
        ArrayList<Authority> updatedProtos = new ArrayList<>();
        ArrayList<Authority> deletedProtos = new ArrayList<>();

        for (Authority proto : originalProtos) {
          Authority cached = authoritiesById.get(proto.getAuthorityId());

          Log.i(LOG_TAG, "mergeAuthorityFromUpdatedList trace %d %d %d/%d",
              proto.getAuthorityId(), proto.getStatus(),
              cached != null ? cached.getModifyTime() : 0, proto.getModifyTime());

          // Incoming authority wins when uncached or not older than the cached copy.
          if (cached == null || cached.getModifyTime() <= proto.getModifyTime()) {
            if (maxMtime < proto.getModifyTime()) {
              maxMtime = proto.getModifyTime();
            }

            // Status bit 2 marks a deleted record
            if ((proto.getStatus() & 2L) != 0) {
              if (cached != null) {
                authorities.remove(cached);
                authoritiesById.remove(cached.getAuthorityId());
              }

              deletedProtos.add(proto);
            } else {
              if (cached != null) {
                // Replaces the authority in place, keeping its position because no sort follows.
                int indexInArray = authorities.indexOf(cached);
                authorities.set(indexInArray, proto);
                authoritiesById.put(proto.getAuthorityId(), proto);

                updatedProtos.add(proto);
              } else {
                authorities.add(proto);
                authoritiesById.put(proto.getAuthorityId(), proto);

                updatedProtos.add(proto);
              }
            }
          }
        }

        // Save into DB

        try {
          // Saves accepted authority rows, trying once more after a reported failure.
          ProtoDb.saveAll(Authority.getDescriptor(), updatedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.saveAll(Authority.getDescriptor(), updatedProtos);
        }

        try {
          ProtoDb.deleteAll(Authority.getDescriptor(), deletedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.deleteAll(Authority.getDescriptor(), deletedProtos);
        }

        if (updateLastMtime) {
          // Save the new indexes

          authorityCache.setSyncIndex(authorityCache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());

          try {
            // Stores the authority SyncIndex row.
            ProtoDb.save(authorityCache.getSyncIndex());
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);

            ProtoDb.save(authorityCache.getSyncIndex());
          }
        }

        prepareAuthorities();

        if (notify) {
          DataManager.getInstance().postEvent(new AuthorityListEvent(originalProtos));
        }

        Log.i(LOG_TAG, "mergeAuthorityFromUpdatedList end %d",
            authorityCache.getSyncIndex().getMaxMtime());

        return true;
      } catch (Exception e) {
        Log.i(LOG_TAG, "mergeAuthorityFromUpdatedList error");

        DataManager.getInstance().handleException(e);

        return false;
      }
    }
  }

  // Merge customers

  private boolean mergeCustomers(List<Customer> originalProtos) {
    // Customer counterpart used for local edits, offline adds, upload results and single replies;
    // it never moves the sync index.
    return (mergeCustomerList(originalProtos, false, true));
  }

  /**
   * Same merge as departments with two customer rules. A cached local customer is always
   * overwritten, and a deleted customer still marked local is kept in the DB rather than removed.
   */
  private boolean mergeCustomerList(List<Customer> originalProtos, boolean updateLastMtime, boolean notify) {
    synchronized (this) {
      try {
        Log.i(LOG_TAG, "mergeCustomerFromUpdatedList begin %d %d %s %s",
            customerCache.getSyncIndex().getMaxMtime(), originalProtos.size(), updateLastMtime, notify);
        long maxMtime = customerCache.getSyncIndex().getMaxMtime();
        ArrayList<Customer> updatedProtos = new ArrayList<>();
        ArrayList<Customer> deletedProtos = new ArrayList<>();

        for (Customer proto : originalProtos) {
          Customer cached = customersById.get(proto.getCustomerId());

          Log.i(LOG_TAG, "mergeCustomerFromUpdatedList trace %d %d %d/%d",
              proto.getDepartmentId(), proto.getStatus(),
              cached != null ? cached.getModifyTime() : 0, proto.getModifyTime());

          // The local test lets any incoming copy replace a cached local one whatever the times.
          // For example, a cached local customer at 900 is replaced by an incoming copy at 500,
          // while a non-local one at 900 would not be.
          if (cached == null || cached.getLocal() || cached.getModifyTime() <= proto.getModifyTime()) {
            if (maxMtime < proto.getModifyTime()) {
              maxMtime = proto.getModifyTime();
            }

            // Status bit 2 marks a deleted record
            if ((proto.getStatus() & 2L) != 0) {
              if (cached != null) {
                customers.remove(cached);
                customersById.remove(cached.getCustomerId());
              }

              // A deleted customer still marked local leaves memory but is saved, not deleted. The
              // local=true query in uploadLocalCustomers can still find it, and
              // reloadCustomerFromDB skips it once its deleted field is set.
              if (proto.getLocal()) {
                updatedProtos.add(proto);
              } else {
                deletedProtos.add(proto);
              }
            } else {
              if (cached != null) {
                // Replaces the customer in place until sortCustomers reorders the list.
                int indexInArray = customers.indexOf(cached);
                customers.set(indexInArray, proto);
                customersById.put(proto.getCustomerId(), proto);

                updatedProtos.add(proto);
              } else {
                customers.add(proto);
                customersById.put(proto.getCustomerId(), proto);

                updatedProtos.add(proto);
              }
            }
          }
        }

        // Save into DB

        try {
          // Saves accepted customers, including kept local deletions, trying once more after a
          // reported failure.
          ProtoDb.saveAll(Customer.getDescriptor(), updatedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.saveAll(Customer.getDescriptor(), updatedProtos);
        }

        try {
          // Deletes non-local deleted customers from the DB, including the old local copies that
          // uploadLocalCustomers marks as taken over.
          ProtoDb.deleteAll(Customer.getDescriptor(), deletedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.deleteAll(Customer.getDescriptor(), deletedProtos);
        }

        if (updateLastMtime) {
          // Save the new indexes

          customerCache.setSyncIndex(customerCache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());

          try {
            // Stores the customer SyncIndex row when called from server paging.
            ProtoDb.save(customerCache.getSyncIndex());
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);

            ProtoDb.save(customerCache.getSyncIndex());
          }
        }

        // Sorts customers and re-runs the visibility filter, so every customer merge also rechecks
        // what the current staff may see.
        prepareCustomers();

        if (notify) {
          DataManager.getInstance().postEvent(new CustomerListEvent(originalProtos));
        }

        Log.i(LOG_TAG, "mergeCustomerFromUpdatedList end %d",
            customerCache.getSyncIndex().getMaxMtime());

        return true;
      } catch (Exception e) {
        Log.i(LOG_TAG, "mergeCustomerFromUpdatedList error");

        DataManager.getInstance().handleException(e);

        return false;
      }
    }
  }

  // Merge providers

  private boolean mergeProviders(List<Provider> originalProtos) {
    // Provider counterpart used for local edits and single replies; it never moves the sync index.
    return (mergeProviderList(originalProtos, false, true));
  }

  /**
   * Same merge rules as departments, for providers; a deleted provider is always removed from the
   * DB.
   */
  private boolean mergeProviderList(List<Provider> originalProtos, boolean updateLastMtime, boolean notify) {
    synchronized (this) {
      try {
        Log.i(LOG_TAG, "mergeProviderFromUpdatedList begin %d %d %s %s",
            providerCache.getSyncIndex().getMaxMtime(), originalProtos.size(), updateLastMtime, notify);
        long maxMtime = providerCache.getSyncIndex().getMaxMtime();
        ArrayList<Provider> updatedProtos = new ArrayList<>();
        ArrayList<Provider> deletedProtos = new ArrayList<>();

        for (Provider proto : originalProtos) {
          Provider cached = providersById.get(proto.getProviderId());

          Log.i(LOG_TAG, "mergeProviderFromUpdatedList trace %d %d %d/%d",
              proto.getProviderId(), proto.getStatus(),
              cached != null ? cached.getModifyTime() : 0, proto.getModifyTime());

          // Incoming provider wins when uncached or not older than the cached copy.
          if (cached == null || cached.getModifyTime() <= proto.getModifyTime()) {
            if (maxMtime < proto.getModifyTime()) {
              maxMtime = proto.getModifyTime();
            }

            // Status bit 2 marks a deleted record
            if ((proto.getStatus() & 2L) != 0) {
              if (cached != null) {
                providers.remove(cached);
                providersById.remove(cached.getProviderId());
              }

              deletedProtos.add(proto);
            } else {
              if (cached != null) {
                // Replaces the provider in place until sortProviders reorders it.
                int indexInArray = providers.indexOf(cached);
                providers.set(indexInArray, proto);
                providersById.put(proto.getProviderId(), proto);

                updatedProtos.add(proto);
              } else {
                providers.add(proto);
                providersById.put(proto.getProviderId(), proto);

                updatedProtos.add(proto);
              }
            }
          }
        }

        // Save into DB

        try {
          // Saves accepted providers, trying once more after a reported failure.
          ProtoDb.saveAll(Provider.getDescriptor(), updatedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.saveAll(Provider.getDescriptor(), updatedProtos);
        }

        try {
          ProtoDb.deleteAll(Provider.getDescriptor(), deletedProtos);
        } catch (Exception e) {
          DataManager.getInstance().handleException(e);

          ProtoDb.deleteAll(Provider.getDescriptor(), deletedProtos);
        }

        if (updateLastMtime) {
          // Save the new indexes

          providerCache.setSyncIndex(providerCache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());

          try {
            // Stores the provider SyncIndex row when called from server paging.
            ProtoDb.save(providerCache.getSyncIndex());
          } catch (Exception e) {
            DataManager.getInstance().handleException(e);

            ProtoDb.save(providerCache.getSyncIndex());
          }
        }

        // Sorts providers and re-runs the provider visibility filter for the current staff.
        prepareProviders();

        if (notify) {
          DataManager.getInstance().postEvent(new ProviderListEvent(originalProtos));
        }

        Log.i(LOG_TAG, "mergeProviderFromUpdatedList end %d",
            providerCache.getSyncIndex().getMaxMtime());

        return true;
      } catch (Exception e) {
        Log.i(LOG_TAG, "mergeProviderFromUpdatedList error");

        DataManager.getInstance().handleException(e);

        return false;
      }
    }
  }

  /**
   * Runs under the caller's lock after the master list changes; the sort has to come first so the
   * copy below is in order.
   */
  private void prepareDepartments() {
    sortDepartments(departments);

    // A copy, so later merges that change the master list cannot change a list readers already
    // hold.
    nextDepartments = new ArrayList<>(departments);
  }

  private void prepareStaffs() {
    // Staffs are not sorted, so the pending list keeps master-list order.
    skipStaffSort(staffs);

    nextStaffs = new ArrayList<>(staffs);
  }

  private void prepareAuthorities() {
    skipAuthoritySort(authorities);

    // Copy of the authority master list, in master-list order.
    nextAuthorities = new ArrayList<>(authorities);
  }

  private void prepareCustomers() {
    sortCustomers(customers);

    // Needs a current staff in SessionManager. In the second test, isDepartmentFlagEnabled(1) reads
    // department flag bit 2, as every type other than 0 does.
    Staff staff = SessionManager.getInstance().getStaff();
    // Boss and administrator titles see every customer, whatever the flags.
    if (staff.getTitle() == STAFF_ROLE.BOSS || staff.getTitle() == STAFF_ROLE.ADMINISTOR) {
      nextCustomers = new ArrayList<>(customers);
    } else
    if (FeatureFlags.isEnabled(32L) && (FeatureFlags.isEnabled(1L) || !isDepartmentFlagEnabled(1))) {
      nextCustomers = new ArrayList<>(customers);
    } else {
      // Status bit 0x20000 makes a customer visible to every staff
      ArrayList<Customer> visiableCustomers = new ArrayList<Customer>();
      // Otherwise shared customers are always visible. With flag 32 on, a staff also sees
      // customers of their own department or stock department. With it off, they see customers
      // they created and customers with creator id 0. For example, staff 7 in department 3 sees a
      // customer created by staff 9 in department 3 in the first case but not in the second.
      if (FeatureFlags.isEnabled(32L)) {
        for (Customer customer : customers) {
          if ((customer.getStatus() & 0x20000L) != 0) {
            visiableCustomers.add(customer);
          } else if (customer.getDepartmentId() == staff.getDepartmentId() || customer.getDepartmentId() == staff.getStockDepartmentId()) {
            visiableCustomers.add(customer);
          }
        }
      } else {
        for (Customer customer : customers) {
          if ((customer.getStatus() & 0x20000L) != 0) {
            visiableCustomers.add(customer);
          } else if (customer.getCreatorId() == staff.getStaffId() || customer.getCreatorId() == 0) {
            visiableCustomers.add(customer);
          }
        }
      }
      // A new list of matching customers, kept in the master list's sorted order, becomes the
      // pending list.
      nextCustomers = visiableCustomers;
    }
  }

  private void prepareProviders() {
    // Provider visibility mirrors customers but uses feature flag 64; sorting happens first so the
    // filtered list keeps the order.
    sortProviders(providers);

    Staff staff = SessionManager.getInstance().getStaff();
    // Boss and administrator titles see every provider.
    if (staff.getTitle() == STAFF_ROLE.BOSS || staff.getTitle() == STAFF_ROLE.ADMINISTOR) {
      nextProviders = new ArrayList<>(providers);
    } else
    if (FeatureFlags.isEnabled(64L) && (FeatureFlags.isEnabled(1L) || !isDepartmentFlagEnabled(1))) {
      nextProviders = new ArrayList<>(providers);
    } else {
      // Status bit 0x20000 makes a provider visible to every staff
      ArrayList<Provider> visiableProviders = new ArrayList<Provider>();
      // Otherwise a staff sees shared providers plus, with flag 64 on, those of their own or stock
      // department, or, with it off, those they created or with creator id 0.
      if (FeatureFlags.isEnabled(64L)) {
        for (Provider provider : providers) {
          if ((provider.getStatus() & 0x20000L) != 0) {
            visiableProviders.add(provider);
          } else if (provider.getDepartmentId() == staff.getDepartmentId() || provider.getDepartmentId() == staff.getStockDepartmentId()) {
            visiableProviders.add(provider);
          }
        }
      } else {
        for (Provider provider : providers) {
          if ((provider.getStatus() & 0x20000L) != 0) {
            visiableProviders.add(provider);
          } else if (provider.getCreatorId() == staff.getStaffId() || provider.getCreatorId() == 0) {
            visiableProviders.add(provider);
          }
        }
      }
      // The filtered list becomes the pending provider list.
      nextProviders = visiableProviders;
    }
  }

  // Oldest first
  private void sortDepartments(ArrayList<Department> protos) {
    Collections.sort(protos, new Comparator<Department>() {
      @Override
      public int compare(Department o1, Department o2) {
        return compareDepartments(o1, o2);
      }

      public int compareDepartments(Department d1, Department d2) {
        // Long.compare avoids the overflow a subtraction of two long times could cause.
        // Collections.sort is stable, so departments with equal create times keep their earlier
        // relative order.
        return Long.compare(d1.getCreateTime(), d2.getCreateTime());
      }
    });
  }

  // Keep the given order
  private void skipStaffSort(ArrayList<Staff> protos) {
  }

  // Keep the given order
  private void skipAuthoritySort(ArrayList<Authority> protos) {
  }

  // Shared first, then local ones, then newest first
  private void sortCustomers(ArrayList<Customer> protos) {
    Collections.sort(protos, new Comparator<Customer>() {
      @Override
      public int compare(Customer o1, Customer o2) {
        return compareCustomers(o1, o2);
      }

      public int compareCustomers(Customer c1, Customer c2) {
        // Shared status bit 0x20000 is checked first. For example, a shared customer sorts before
        // an unshared one whatever their local flags or times.
        if ((c1.getStatus() & 0x20000L) != 0
            && (c2.getStatus() & 0x20000L) == 0) {
          return -1;
        } else if ((c1.getStatus() & 0x20000L) == 0
            && (c2.getStatus() & 0x20000L) != 0) {
          return 1;
        } else if (c1.getLocal() && !c2.getLocal()) {
          return -1;
        } else if (!c1.getLocal() && c2.getLocal()) {
          return 1;
        } else {
          // The arguments are swapped so larger modify times come first. For example, times 300
          // and 100 order 300 then 100.
          return Long.compare(c2.getModifyTime(), c1.getModifyTime());
        }
      }
    });
  }

  // Shared first, then newest first
  private void sortProviders(ArrayList<Provider> protos) {
    Collections.sort(protos, new Comparator<Provider>() {
      @Override
      public int compare(Provider o1, Provider o2) {
        return compareProviders(o1, o2);
      }

      public int compareProviders(Provider p1, Provider p2) {
        // Shared providers come first, the rest by modify time, newest first through the swapped
        // compare.
        if ((p1.getStatus() & 0x20000L) != 0
            && (p2.getStatus() & 0x20000L) == 0) {
          return -1;
        } else if ((p1.getStatus() & 0x20000L) == 0
            && (p2.getStatus() & 0x20000L) != 0) {
          return 1;
        } else {
          return Long.compare(p2.getModifyTime(), p1.getModifyTime());
        }
      }
    });
  }

  // Getters

  public Corporation getCorporation() {
    // Returns the field as it is; the DB reload or a save can swap it on the worker thread at any
    // time.
    return corporation;
  }

  public int getDepartmentCount() {
    // Counts the visible list, which lags the master list until promoteNextLists runs.
    return visibleDepartments.size();
  }

  public Department getDepartmentById(long departmentId) {
    // Lookups by id read the master index, so they see records before promotion and include
    // records hidden from the current staff.
    return departmentsById.get(departmentId);
  }

  public int getStaffCount() {
    return visibleStaffs.size();
  }

  public Staff getStaffAt(int index) {
    // Indexes the visible list and throws IndexOutOfBoundsException outside 0 up to getStaffCount
    // minus one.
    return visibleStaffs.get(index);
  }

  public Staff getStaffById(long staffId) {
    return staffsById.get(staffId);
  }

  public Authority getAuthorityById(long authorityId) {
    return authoritiesById.get(authorityId);
  }

  /** An authority with no right set; the server gives it its id when it is saved. */
  public Authority newAuthority() {
    return Authority.newBuilder().build();
  }

  /**
   * A new staff of the current corporation, an employee until its form sets the title; the server
   * gives it its ids when it is registered.
   */
  public Staff createDefaultStaff() {
    return Staff.newBuilder()
        .setCorporationId(corporation.getCorporationId())
        .setTitle(STAFF_ROLE.EMPLOYEE)
        .build();
  }

  public int getCustomerCount() {
    // Counts the filtered, promoted customer list, not every known customer.
    return visibleCustomers.size();
  }

  public Customer getCustomerAt(int index) {
    // Index into the visible customer list, matching the positions from getCustomerCount.
    return visibleCustomers.get(index);
  }

  public Customer getCustomerById(long customerId) {
    // Unfiltered: returns a customer even if the current staff's visible list leaves it out.
    return customersById.get(customerId);
  }

  /**
   * Checks against the role's authority bits instead of the visible list. With bit 0x20 of
   * authority1 set, any known customer is returned; otherwise only customers created by the
   * current staff or with creator id 0. Unknown ids give null.
   */
  public Customer getVisibleCustomerById(long customerId) {
    Customer customer = customersById.get(customerId);
    if (customer != null) {
      Staff staff = SessionManager.getInstance().getStaff();
      if ((SessionManager.getInstance().getRole().getAuthority1() & 0x20L) != 0) {
        if (staff.getTitle() != STAFF_ROLE.BOSS && staff.getTitle() == STAFF_ROLE.ADMINISTOR) {
          return customer;
        }
        return customer;
      }
      // Without the authority bit, the result depends only on the creator, whatever the department
      // feature flags.
      long staffId = staff.getStaffId();
      if (customer.getCreatorId() == staffId || customer.getCreatorId() == 0) {
        return customer;
      }
    }
    return null;
  }

  public int getProviderCount() {
    return visibleProviders.size();
  }

  public Provider getProviderAt(int index) {
    return visibleProviders.get(index);
  }

  public Provider getProviderById(long providerId) {
    return providersById.get(providerId);
  }

  /**
   * Provider version of the id check: bit 0x40 of the role's authority1 returns any known
   * provider; otherwise only those created by the current staff or with creator 0.
   */
  public Provider getVisibleProviderById(long providerId) {
    Provider provider = providersById.get(providerId);
    if (provider != null) {
      if ((SessionManager.getInstance().getRole().getAuthority1() & 0x40L) != 0) {
        return provider;
      } else {
        long staffId = SessionManager.getInstance().getStaff().getStaffId();
        if (provider.getCreatorId() == staffId || provider.getCreatorId() == 0) {
          return provider;
        }
      }
    }
    return null;
  }

  // Search

  public List<Object> searchCustomers(String query) {
    // A max of 0 means no limit, so every visible match is returned.
    return searchCustomersUpTo(query, 0);
  }

  /**
   * Returns a two-element list: the matching customers in visible-list order, then a map from
   * customer id to the first field that matched. Each customer is counted once, at the first field
   * that matches, in the order of the branches below. A null query throws at toLowerCase.
   */
  public List<Object> searchCustomersUpTo(String query, int max) {
    synchronized (this) {
      List<Customer> results = new ArrayList<>();
      Map<Long, Object> fields = new HashMap<>();
      // Only the query is lowercased. Phone, number and the plain address field are compared as
      // stored, so letters in them match only if already lowercase. An empty query is contained in
      // every string, so every visible customer matches on phone.
      query = query.toLowerCase();
      // Pinyin matches either at its start or right after a comma. For example, pinyin "zhang,san"
      // matches query "zh" by prefix and "san" through ",san".
      String pqery = "," + query;
      for (Customer customer : visibleCustomers) {
        if (customer.getPhone().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.PHONE);
        } else if (customer.getNumber().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.NUMBER);
        } else if (customer.getName().toLowerCase().contains(query)
            || customer.getPinyin().toLowerCase().startsWith(query)
            || customer.getPinyin().toLowerCase().contains(pqery)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.NAME);
        } else if (customer.getCorporation().toLowerCase().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.CORPORATION);
        } else if (customer.getAddress().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.ADDRESS);
        } else if (staffsById.get(customer.getCreatorId()) != null
            && staffsById.get(customer.getCreatorId()).getName().toLowerCase().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.CREATOR);
        } else if (customer.getRemark().toLowerCase().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.REMARK);
        } else if (customer.getFixPhone().toLowerCase().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.FIXPHONE);
        } else if (customer.getEmail().toLowerCase().contains(query)) {
          results.add(customer);
          fields.put(customer.getCustomerId(), CustomerSearchField.EMAIL);
        } else {
          // Only customers that matched no field above are checked against each saved address: its
          // name, phone and text first, then its formatted form. The first matching address ends
          // the loop.
          for (Address address : customer.getAddresses().getAddressList()) {
            boolean match = address.getName().toLowerCase().contains(query)
                || address.getPhone().toLowerCase().contains(query)
                || address.getAddress().toLowerCase().contains(query);
            if (match) {
              results.add(customer);
              fields.put(customer.getCustomerId(), CustomerSearchField.ADDRESS);
              break;
            } else {
              String formatted = AddressFormatter.format(address);
              // Guards against a null or empty formatted address so the lowercase call below
              // cannot throw.
              if (TextUtils.isEmpty(formatted)) formatted = "";
              if (formatted.toLowerCase().contains(query)) {
                results.add(customer);
                fields.put(customer.getCustomerId(), CustomerSearchField.ADDRESS);
                break;
              }
            }
          }
        }
        // The limit is checked after each customer. For example, max 3 stops the scan as soon as
        // the third match is added.
        if (max > 0 && results.size() >= max) break;
      }
      List<Object> output = new ArrayList<>();
      output.add(results);
      output.add(fields);
      return output;
    }
  }

  public List<List> searchProviders(String query) {
    return searchProvidersUpTo(query, 0);
  }

  /**
   * Like the customer search but returns results and a parallel list of matched fields, where the
   * field at index i belongs to provider i. Corporation names also match by corporation pinyin.
   */
  public List<List> searchProvidersUpTo(String query, int max) {
    synchronized (this) {
      List<Provider> results = new ArrayList<>();
      List<ProviderSearchField> fields = new ArrayList<>();
      query = query.toLowerCase();
      String pqery = "," + query;
      for (Provider provider : visibleProviders) {
        // Unlike the customer search, phone and number are lowercased too, so the match does not
        // depend on letter case.
        if (provider.getPhone().toLowerCase().contains(query)) {
          results.add(provider);
          fields.add(ProviderSearchField.PHONE);
        } else if (provider.getNumber().toLowerCase().contains(query)) {
          results.add(provider);
          fields.add(ProviderSearchField.NUMBER);
        } else if (provider.getName().toLowerCase().contains(query)
            || provider.getPinyin().toLowerCase().startsWith(query)
            || provider.getPinyin().toLowerCase().contains(pqery)) {
          results.add(provider);
          fields.add(ProviderSearchField.NAME);
        } else if (provider.getCorporation().toLowerCase().contains(query)
            || provider.getCorpPinyin().toLowerCase().startsWith(query)
            || provider.getCorpPinyin().toLowerCase().contains(pqery)) {
          results.add(provider);
          fields.add(ProviderSearchField.CORPORATION);
        } else if (provider.getRemark().toLowerCase().contains(query)) {
          results.add(provider);
          fields.add(ProviderSearchField.REMARK);
        } else if (provider.getAddress().toLowerCase().contains(query)) {
          results.add(provider);
          fields.add(ProviderSearchField.ADDRESS);
        } else {
          // The whole provider is formatted as an address, a fallback for providers whose separate
          // address field did not match.
          String formatted = AddressFormatter.format(provider);
          if (TextUtils.isEmpty(formatted)) formatted = "";
          if (formatted.toLowerCase().contains(query)) {
            results.add(provider);
            fields.add(ProviderSearchField.ADDRESS);
          }
        }
        // Same stopping rule as the customer search: a positive max caps the result count.
        if (max > 0 && results.size() >= max) break;
      }
      List<List> output = new ArrayList<>();
      output.add(results);
      output.add(fields);
      return output;
    }
  }

  // Corporation

  public void setCorporation2(final Corporation originalCorporation, final FetchCallback<Corporation> callback) {
    // The request, and with it the request id from the header, is built on the caller's thread;
    // the call itself goes out from the worker.
    final SetCorporationReq request = SetCorporationReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setCorporation(originalCorporation)
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "setCorporation request begin %x %d",
            request.getHeader().getRequestId(), request.getCorporation().getCorporationId());

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.setCorporation(request, new StreamObserver<SetCorporationRes>() {
          @Override
          public void onNext(SetCorporationRes setCorporationRes) {
            onResponse(setCorporationRes);
          }

          public void onResponse(final SetCorporationRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "setCorporation response begin %x %d",
                    request.getHeader().getRequestId(), res.getCorporation().getCorporationId());

                // The saved reply replaces the local corporation before the UI callback, so the
                // callback sees updated settings in getCorporation.
                saveCorporation(res.getCorporation());

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // Posted after saveCorporation has returned, so success is reported only once
                    // the local copy is updated.
                    callback.onSuccess(res.getCorporation());
                  }
                });

                Log.i(LOG_TAG, "setCorporation response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "setCorporation response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                // Errors are passed to DataManager first; the callback then gets the status, the
                // header and the corporation that was sent.
                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, request.getHeader(), request.getCorporation());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  // Department

  public void addDepartment(final Department originalDepartment, final FetchCallback<Department> callback) {
    // The department id comes from the local store's counter for this model type and is also used
    // as the sequence.
    long departmentId = DataManager.getInstance().getLocalStore().nextId(ModelType.DEPARTMENT);

    AddDepartmentReq.Builder builder = AddDepartmentReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader());

    // The corporation id is always taken from SessionManager's corporation, overriding whatever
    // the caller set.
    Department.Builder protoBuilder = originalDepartment.toBuilder()
        .setCorporationId(SessionManager.getInstance().getCorporation().getCorporationId());

    DataManager.getInstance().getLocalStore();

    Department proto = protoBuilder
        .setCreateTime(MessageFormatter.now())
        .setDepartmentId(departmentId)
        .setSequence(departmentId)
        .build();

    builder.setDepartment(proto);

    final AddDepartmentReq request = builder.build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "addDepartment request begin %x %d",
            request.getHeader().getRequestId(), request.getDepartment().getDepartmentId());

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.addDepartment(request, new StreamObserver<AddDepartmentRes>() {
          @Override
          public void onNext(AddDepartmentRes addDepartmentRes) {
            onResponse(addDepartmentRes);
          }

          public void onResponse(final AddDepartmentRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "addDepartment response begin %x %d",
                    request.getHeader().getRequestId(), res.getDepartment().getDepartmentId());

                ArrayList<Department> protos = new ArrayList<Department>();
                protos.add(res.getDepartment());
                // The server's department is merged without moving the sync index, so a later
                // paged sync still fetches other changes in order.
                mergeDepartments(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getDepartment());
                  }
                });

                Log.i(LOG_TAG, "addDepartment response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "addDepartment response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // On failure nothing is merged, and the callback gets the department as sent,
                    // with its client-made id.
                    callback.onError(status, request.getHeader(), request.getDepartment());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  /**
   * Sends the department as given and merges the server's reply; the sequence and times are not
   * changed on the client.
   */
  public void setDepartment2(final Department originalDepartment, final FetchCallback<Department> callback) {
    final SetDepartmentReq request = SetDepartmentReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setDepartment(originalDepartment)
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "setDepartment request begin %x %d",
            request.getHeader().getRequestId(), request.getDepartment().getDepartmentId());

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.setDepartment(request, new StreamObserver<SetDepartmentRes>() {
          @Override
          public void onNext(SetDepartmentRes setDepartmentRes) {
            onResponse(setDepartmentRes);
          }

          public void onResponse(final SetDepartmentRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "setDepartment response begin %x %d",
                    request.getHeader().getRequestId(), res.getDepartment().getDepartmentId());

                ArrayList<Department> protos = new ArrayList<Department>();
                protos.add(res.getDepartment());
                // Merging the reply makes it visible after the next promotion and notifies
                // listeners with the single department.
                mergeDepartments(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getDepartment());
                  }
                });

                Log.i(LOG_TAG, "setDepartment response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "setDepartment response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // No local change is made on failure; the callback gets the department that
                    // was sent.
                    callback.onError(status, request.getHeader(), request.getDepartment());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  // Staff

  public void setStaff2(final Staff originalStaff, final FetchCallback<Staff> callback) {
    // Sends the staff as given; the reply is merged, and the merge also passes it to
    // SessionManager.staffSaved.
    final SetStaffReq request = SetStaffReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setStaff(originalStaff)
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "setStaff request begin %x %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getStaff()));

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.setStaff(request, new StreamObserver<SetStaffRes>() {
          @Override
          public void onNext(SetStaffRes setStaffRes) {
            onResponse(setStaffRes);
          }

          public void onResponse(final SetStaffRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "setStaff response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getStaff()));

                ArrayList<Staff> protos = new ArrayList<Staff>();
                protos.add(res.getStaff());
                // A single-staff merge that notifies listeners and leaves the staff sync index
                // where it was.
                mergeStaffs(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getStaff());
                  }
                });

                Log.i(LOG_TAG, "setStaff response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "setStaff response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // On failure the callback gets the staff that was sent, and nothing local
                    // changes.
                    callback.onError(status, request.getHeader(), request.getStaff());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  // Authority

  public void setAuthority2(final Authority originalAuthority, final FetchCallback<Authority> callback) {
    // Sends the authority as given and merges the reply.
    final SetAuthorityReq request = SetAuthorityReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setAuthority(originalAuthority)
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "setAuthority request begin %x %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getAuthority()));

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.setAuthority(request, new StreamObserver<SetAuthorityRes>() {
          @Override
          public void onNext(SetAuthorityRes setAuthorityRes) {
            onResponse(setAuthorityRes);
          }

          public void onResponse(final SetAuthorityRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "setAuthority response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getAuthority()));

                ArrayList<Authority> protos = new ArrayList<Authority>();
                protos.add(res.getAuthority());
                // Merged without moving the authority sync index.
                mergeAuthorities(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getAuthority());
                  }
                });

                Log.i(LOG_TAG, "setAuthority response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "setAuthority response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, request.getHeader(), request.getAuthority());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  // Customer

  public void addCustomer(final Customer originalCustomer, final FetchCallback<Customer> callback) {
    // As with departments, the id comes from the local counter and is copied into the sequence.
    // uploadLocalCustomers later matches server copies to local rows through this sequence.
    long customerId = DataManager.getInstance().getLocalStore().nextId(ModelType.CUSTOMER);

    AddCustomerReq.Builder builder = AddCustomerReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader());

    Customer.Builder protoBuilder = originalCustomer.toBuilder()
        .setCorporationId(SessionManager.getInstance().getCorporation().getCorporationId());

    DataManager.getInstance().getLocalStore();

    // The create time is stamped on the client before sending.
    Customer proto = protoBuilder
        .setCreateTime(MessageFormatter.now())
        .setCustomerId(customerId)
        .setSequence(customerId)
        .build();

    builder.setCustomer(proto);

    final AddCustomerReq request = builder.build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "addCustomer request begin %x %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getCustomer()));

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.addCustomer(request, new StreamObserver<AddCustomerRes>() {
          @Override
          public void onNext(AddCustomerRes addCustomerRes) {
            onResponse(addCustomerRes);
          }

          public void onResponse(final AddCustomerRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "addCustomer response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getCustomer()));

                ArrayList<Customer> protos = new ArrayList<Customer>();
                protos.add(res.getCustomer());
                // The server copy is merged and listeners are notified; the sync index is left
                // alone.
                mergeCustomers(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getCustomer());
                  }
                });

                Log.i(LOG_TAG, "addCustomer response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "addCustomer response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                // Server unreachable: keep the customer locally and upload it later
                if (status.getCode() == Status.Code.UNAVAILABLE
                      || status.getCode() == Status.Code.DEADLINE_EXCEEDED) {
                  // The local copy gets the local flag and a modify time of at least the current
                  // time. For example, a request modify time of 0 becomes the current millisecond
                  // time, so the copy sorts among the newest.
                  final Customer localProto = request.getCustomer().toBuilder()
                      .setLocal(true)
                      .setModifyTime(Math.max(request.getCustomer().getModifyTime(), System.currentTimeMillis()))
                      .build();

                  Log.i(LOG_TAG, "addCustomer response local begin %x %s",
                      request.getHeader().getRequestId(), MessageFormatter.format(localProto));

                  ArrayList<Customer> protos = new ArrayList<Customer>();
                  protos.add(localProto);
                  // Merging adds the local copy to memory and the DB so it shows up at once in
                  // lists.
                  mergeCustomers(protos);

                  // Marks customers as not uploaded and schedules an upload, which later runs
                  // uploadLocalCustomers through the sync scheduler.
                  customerCache.setUploaded(false);
                  DataManager.getInstance().getSyncScheduler().scheduleUpload(ModelType.CUSTOMER);

                  DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // The caller receives success with the local copy; its local flag is how it
                      // can tell an offline save from a server reply.
                      callback.onSuccess(localProto);
                    }
                  });

                  Log.i(LOG_TAG, "addCustomer response local end %x",
                      request.getHeader().getRequestId());
                } else {
                  DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Any other error status leaves no local copy and goes to the callback as a
                      // failure.
                      callback.onError(status, request.getHeader(), request.getCustomer());
                    }
                  });
                }
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  public void setCustomer2(Customer originalCustomer, final FetchCallback<Customer> callback) {
    // Local customers are never sent here. They are restamped and merged locally, and the upload
    // later carries them to the server.
    if (originalCustomer.getLocal()) {
      // The modify time becomes the larger of the stored time and now, so the edit sorts as newest
      // among customers.
      Customer proto = originalCustomer.toBuilder()
          .setModifyTime(Math.max(originalCustomer.getModifyTime(), System.currentTimeMillis()))
          .build();

      final Customer localProto = proto;
      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "setCustomer local begin %s",
              MessageFormatter.format(localProto));

          ArrayList<Customer> protos = new ArrayList<Customer>();
          protos.add(localProto);
          // The merge replaces the cached local copy whatever the times, and a deleted local copy
          // is kept in the DB for the upload.
          mergeCustomers(protos);

          DataManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              callback.onSuccess(localProto);
            }
          });

          Log.i(LOG_TAG, "setCustomer local end");
        }
      });
    } else {
      SetCustomerReq.Builder builder = SetCustomerReq.newBuilder()
          .setHeader(EnvironmentManager.getInstance().newRequestHeader());

      // A server customer is sent unchanged, with its own modify time.
      Customer proto = originalCustomer;

      builder.setCustomer(proto);

      final SetCustomerReq request = builder.build();

      workerHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.i(LOG_TAG, "setCustomer request begin %x %s",
              request.getHeader().getRequestId(), MessageFormatter.format(request.getCustomer()));

          CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
              .withDeadlineAfter(10, TimeUnit.SECONDS);

          stub.setCustomer(request, new StreamObserver<SetCustomerRes>() {
            @Override
            public void onNext(SetCustomerRes setCustomerRes) {
              onResponse(setCustomerRes);
            }

            public void onResponse(final SetCustomerRes res) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i(LOG_TAG, "setCustomer response begin %x %s",
                      request.getHeader().getRequestId(), MessageFormatter.format(res.getCustomer()));

                  ArrayList<Customer> protos = new ArrayList<Customer>();
                  protos.add(res.getCustomer());
                  // The server's reply is merged and replaces the cached copy when not older.
                  mergeCustomers(protos);

                  DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      callback.onSuccess(res.getCustomer());
                    }
                  });

                  Log.i(LOG_TAG, "setCustomer response end %x",
                      request.getHeader().getRequestId());
                }
              });
            }

            @Override
            public void onError(final Throwable throwable) {
              workerHandler.post(new Runnable() {
                @Override
                public void run() {
                  final Status status = Status.fromThrowable(throwable);

                  Log.i(LOG_TAG, "setCustomer response error %x %s",
                      request.getHeader().getRequestId(), status.toString());

                  DataManager.getInstance().handleStatus(status);

                  DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // On failure the callback gets the customer that was sent; nothing local
                      // changes.
                      callback.onError(status, request.getHeader(), request.getCustomer());
                    }
                  });
                }
              });
            }

            @Override
            public void onCompleted() {
            }
          });
        }
      });
    }
  }

  /**
   * Posted by uploadLocalCustomers with the server copies of uploaded customers.
   */
  public class CustomerBatchEvent {
    public List<Customer> customers;

    public CustomerBatchEvent(List<Customer> newCustomers) {
      // A copy, so rows added to the caller's list after the event is built are not seen by
      // listeners.
      customers = new ArrayList<>();
      customers.addAll(newCustomers);
    }
  }

  public void deleteCustomer(final Customer originalCustomer, final FetchCallback<Customer> callback) {
    // Soft delete: status bit 2 and the deleted field are set, and the record then goes through
    // the normal update path.
    final Customer customer = originalCustomer.toBuilder()
        .setStatus(originalCustomer.getStatus() | 2L)
        .setDeleted(true)
        .build();

    // Posted to the worker, and setCustomer2 posts again, so the merge or request happens two
    // worker tasks later. A local customer is then only merged locally, while others are sent to
    // the server.
    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(LOG_TAG, "delCustomer begin %s",
            MessageFormatter.format(customer));

        setCustomer2(customer, callback);
      }
    });
  }

  // Provider

  public void addProvider(final Provider originalProvider, final FetchCallback<Provider> callback) {
    // Same client-side id, sequence and create time scheme as addCustomer, but with no offline
    // fallback: any error goes to the callback.
    long providerId = DataManager.getInstance().getLocalStore().nextId(ModelType.PROVIDER);

    AddProviderReq.Builder builder = AddProviderReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader());

    Provider.Builder protoBuilder = originalProvider.toBuilder()
        .setCorporationId(SessionManager.getInstance().getCorporation().getCorporationId());

    DataManager.getInstance().getLocalStore();

    Provider proto = protoBuilder
        .setCreateTime(MessageFormatter.now())
        .setProviderId(providerId)
        .setSequence(providerId)
        .build();

    builder.setProvider(proto);

    final AddProviderReq request = builder.build();

    // Unlike the other calls, the request is logged on the caller's thread before the task is
    // queued.
    Log.i(LOG_TAG, "addProvider request begin %x %s",
        request.getHeader().getRequestId(), MessageFormatter.format(request.getProvider()));

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.addProvider(request, new StreamObserver<AddProviderRes>() {
          @Override
          public void onNext(AddProviderRes addProviderRes) {
            onResponse(addProviderRes);
          }

          public void onResponse(final AddProviderRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "addProvider response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getProvider()));

                ArrayList<Provider> protos = new ArrayList<Provider>();
                protos.add(res.getProvider());
                // The server copy is merged and listeners are notified; the sync index is left
                // alone.
                mergeProviders(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getProvider());
                  }
                });

                Log.i(LOG_TAG, "addProvider response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "addProvider response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // On failure the callback gets the provider as sent, with its client-made id.
                    callback.onError(status, request.getHeader(), request.getProvider());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  /**
   * Sends the provider as given and merges the reply.
   */
  public void setProvider2(final Provider originalProvider, final FetchCallback<Provider> callback) {
    final SetProviderReq request = SetProviderReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setProvider(originalProvider)
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "setProvider request begin %x %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getProvider()));

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.setProvider(request, new StreamObserver<SetProviderRes>() {
          @Override
          public void onNext(SetProviderRes setProviderRes) {
            onResponse(setProviderRes);
          }

          public void onResponse(final SetProviderRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "setProvider response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getProvider()));

                ArrayList<Provider> protos = new ArrayList<Provider>();
                protos.add(res.getProvider());
                // Merged without moving the provider sync index.
                mergeProviders(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getProvider());
                  }
                });

                Log.i(LOG_TAG, "setProvider response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "setProvider response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, request.getHeader(), request.getProvider());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }


  public void deleteProvider(final Provider originalProvider, final FetchCallback<Provider> callback) {
    // Soft delete via status bit 2 and the deleted field; once the server's reply carries bit 2,
    // the merge removes the provider from memory and the DB.
    final Provider provider = originalProvider.toBuilder()
        .setStatus(originalProvider.getStatus() | 2L)
        .setDeleted(true)
        .build();

    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(LOG_TAG, "delProvider begin %s",
            MessageFormatter.format(provider));

        // setProvider2 queues another worker task, so the request is sent one task after this one.
        setProvider2(provider, callback);
      }
    });
  }

  // register user

  public void registerUser(final Staff originalStaff, final Authority originalAuthority, final Account originalAccount, final ACCOUNT_CHECKTYPE checkType, final FetchCallback<RegisterUserRes> callback) {
    // Registers a staff, its authority and account together through the account service, marking
    // the request as coming from an administrator.
    RegisterUserReq.Builder builder = RegisterUserReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setStaff(originalStaff)
        .setAuthority(originalAuthority)
        .setAccount(originalAccount)
        .setCheckType(checkType)
        .setFrom(REGISTER_FROM.ADMINISTRATOR);

    final RegisterUserReq request = builder.build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "registerUser request begin %x %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getStaff()));

        AccountLogicStub stub = AccountLogicGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.registerUser(request, new StreamObserver<RegisterUserRes>() {
          @Override
          public void onNext(RegisterUserRes registerUserRes) {
            onResponse(registerUserRes);
          }

          public void onResponse(final RegisterUserRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "registerUser response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getStaff()));

                ArrayList<Staff> protos = new ArrayList<Staff>();
                protos.add(res.getStaff());
                // The reply's staff and authority are merged one after the other, each posting its
                // own list event.
                mergeStaffs(protos);

                ArrayList<Authority> protos2 = new ArrayList<Authority>();
                protos2.add(res.getAuthority());
                mergeAuthorities(protos2);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res);
                  }
                });

                Log.i(LOG_TAG, "registerUser response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "registerUser response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // The error callback gets no payload, only the status and the request header.
                    callback.onError(status, request.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  public void kickUser(final Staff originalStaff, final Staff originalTransferStaff, final FetchCallback<KickUserRes> callback) {
    // The builder is kept and built only inside the worker task; its header, and so its request
    // id, is already set here.
    final KickUserReq.Builder builder = KickUserReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setStaff(originalStaff);

    // The transfer staff is optional; with null, the field is left unset in the request.
    if (originalTransferStaff != null) {
      builder.setStaffTransfer(originalTransferStaff);
    }

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "kickUser request begin %x %s",
            builder.getHeader().getRequestId(), MessageFormatter.format(builder.getStaff()));

        AccountLogicStub stub = AccountLogicGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        // Built at send time, so the request holds the staff and the optional transfer staff given
        // to this call.
        stub.kickUser(builder.build(), new StreamObserver<KickUserRes>() {
          @Override
          public void onNext(KickUserRes kickUserRes) {
            onResponse(kickUserRes);
          }

          public void onResponse(final KickUserRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "kickUser response begin %x %s",
                    builder.getHeader().getRequestId(), MessageFormatter.format(res.getStaff()));

                ArrayList<Staff> protos = new ArrayList<Staff>();
                protos.add(res.getStaff());
                // The reply's staff is merged, so a change to that staff shows after the next
                // promotion.
                mergeStaffs(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res);
                  }
                });

                Log.i(LOG_TAG, "kickUser response end %x",
                    builder.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "kickUser response error %x %s",
                    builder.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, builder.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  public void disableUser(final Staff originalStaff, final FetchCallback<Staff> callback) {
    // Sends only the staff; the reply's staff is merged like any single staff update.
    final DisableUserReq.Builder builder = DisableUserReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setStaff(originalStaff);

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "disableUser request begin %x %s",
            builder.getHeader().getRequestId(), MessageFormatter.format(builder.getStaff()));

        AccountLogicStub stub = AccountLogicGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.disableUser(builder.build(), new StreamObserver<DisableUserRes>() {
          @Override
          public void onNext(DisableUserRes disableUserRes) {
            onResponse(disableUserRes);
          }

          public void onResponse(final DisableUserRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "disableUser response begin %x %s",
                    builder.getHeader().getRequestId(), MessageFormatter.format(res.getStaff()));

                ArrayList<Staff> protos = new ArrayList<Staff>();
                protos.add(res.getStaff());
                mergeStaffs(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // Success passes just the updated staff, not the whole reply.
                    callback.onSuccess(res.getStaff());
                  }
                });

                Log.i(LOG_TAG, "disableUser response end %x",
                    builder.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "disableUser response error %x %s",
                    builder.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, builder.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  // Cloud store

  public void getStoreUrl(FetchCallback<String> callback) {
    Gson gson = new Gson();
    // A stored URL, even an empty one, is returned without a request; only a null value from the
    // local store triggers a fetch.
    final String url = DataManager.getInstance().getLocalStore().getString("local.store.url");
    if (url != null) {
      // Posted to the UI thread so callers get the result on the same thread as a fetched URL.
      DataManager.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(url);
        }
      });
    } else {
      // The fetch stores the URL, so later calls are served from the local store.
      fetchStoreUrl(callback);
    }
  }

  private void fetchStoreUrl(final FetchCallback<String> callback) {
    // The request carries only a header; the server works out the store from the session.
    final GetStoreUrlReq request = GetStoreUrlReq.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "getStoreUrl request begin %x",
            request.getHeader().getRequestId());

        CloudStoreLogicStub stub = CloudStoreLogicGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);
        stub.getStoreUrl(request, new StreamObserver<GetStoreUrlRes>() {
          @Override
          public void onNext(GetStoreUrlRes getStoreUrlRes) {
            onResponse(getStoreUrlRes);
          }

          public void onResponse(final GetStoreUrlRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {

                Log.i(LOG_TAG, "getStoreUrl response begin %x %s",
                    request.getHeader().getRequestId(), res.getUrl());
                // Stored before the callback, so a call made from inside the callback already
                // finds it cached.
                DataManager.getInstance().getLocalStore().putString("local.store.url", res.getUrl());

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getUrl());
                  }
                });

                Log.i(LOG_TAG, "getStoreUrl response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.e(LOG_TAG, "getStoreUrl response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // Errors are not cached, so the next getStoreUrl asks the server again.
                    callback.onError(status, request.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  public void getStoreWxaImage(FetchCallback<byte[]> callback) {
    // Uses the current staff's id, so SessionManager must already hold a staff.
    getStoreWxaImageById(callback, SessionManager.getInstance().getStaff().getStaffId());
  }

  public void getStoreWxaImageById(FetchCallback<byte[]> callback, long staffId) {
    // Images are cached per staff id as a hex string in the local store; an empty or missing value
    // triggers a request.
    String encodedData = DataManager.getInstance().getLocalStore().getString("local.store.wxa.image2", false, staffId);

    if (!TextUtils.isEmpty(encodedData)) {
      DataManager.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The cached hex is decoded back to image bytes on each call.
          callback.onSuccess(ByteHex.decode(encodedData));
        }
      });
    } else {
      // A second staff id of 0 means a single-staff image, which is the only kind that gets
      // cached.
      requestStoreWxaImage(callback, staffId, 0);
    }
  }


  private void requestStoreWxaImage(FetchCallback<byte[]> callback, long staffId, long staffId0) {
    // The scene holds the encrypted corporation id, the staff id, and the second staff id only
    // when it is non-zero, so it has two or three entries.
    List<Long> scene = new ArrayList<>();
    scene.add(SessionManager.getInstance().getCorporation().getEncryptCorporationId());
    scene.add(staffId);
    if (staffId0 != 0) {
      scene.add(staffId0);
    }

    // Packed into one compact string by encodeIds, 8 bytes per id.
    String sceneText = encodeIds(scene);

    final GetStoreWxaImageReq request = GetStoreWxaImageReq.newBuilder()
              .setHeader(EnvironmentManager.getInstance().newRequestHeader())
              .setAppid("YOUR_WXA_APP_ID")
              .setScene(sceneText)
              .setPage("src/tabbar/route")
              .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "getStoreWxaImage request begin %x",
            request.getHeader().getRequestId());

        CloudStoreLogicStub stub = CloudStoreLogicGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);
        stub.getStoreWxaImage(request, new StreamObserver<GetStoreWxaImageRes>() {
          @Override
          public void onNext(GetStoreWxaImageRes getStoreWxaImageRes) {
            onResponse(getStoreWxaImageRes);
          }

          public void onResponse(final GetStoreWxaImageRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {

                Log.i(LOG_TAG, "getStoreWxaImage response begin %x %d",
                    request.getHeader().getRequestId(), res.getData().size());

                // Only single-staff images are cached, keyed by staff id; two-staff images are
                // fetched every time.
                if (staffId0 == 0) {
                  DataManager.getInstance().getLocalStore().putString("local.store.wxa.image2", ByteHex.encode(res.getData().toByteArray()), false, staffId);
                }

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // toByteArray makes a fresh array, so the callback can keep or change it
                    // without touching the reply.
                    callback.onSuccess(res.getData().toByteArray());
                  }
                });

                Log.i(LOG_TAG, "getStoreWxaImage response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.e(LOG_TAG, "getStoreWxaImage response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, request.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  /**
   * With anotherStaffId 0 this behaves like an uncached fetch and stores the result; with a
   * non-zero id nothing is cached.
   */
  public void loadStoreWxaImage(FetchCallback<byte[]> callback, long staffId, long anotherStaffId) {
    requestStoreWxaImage(callback, staffId, anotherStaffId);
  }

  public String encodeIds(List<Long> ids) {
    // ByteBuffer writes each id as 8 big-endian bytes. For example, two ids give a 16 byte buffer.
    // An empty list gives an empty array, and a null element throws when unboxed.
    ByteBuffer buffer = ByteBuffer.allocate(ids.size() * Long.BYTES);
    for (Long id : ids) {
      buffer.putLong(id);
    }
    return ByteHex.encodeCompact(buffer.array());
  }

  // account logic
  public void viewCloudStore(@NotNull String name, FetchCallback<Map<String, String>> callback) {
    // The customer name is the only payload besides the header.
    final ViewCloudStoreReq request =
        ViewCloudStoreReq.newBuilder()
            .setCustomerName(name)
            .setHeader(EnvironmentManager.getInstance().newRequestHeader())
            .build();

    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(LOG_TAG, "viewCloudStore request begin %x", request.getHeader().getRequestId());

        AccountLogicStub stub =
            AccountLogicGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10, TimeUnit.SECONDS);
        stub.viewCloudStore(
            request,
            new StreamObserver<ViewCloudStoreRes>() {
              @Override
              public void onNext(ViewCloudStoreRes res) {
                onResponse(res);
              }

              public void onResponse(final ViewCloudStoreRes res) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {

                        Log.i(
                            LOG_TAG,
                            "viewCloudStore response begin %x",
                            request.getHeader().getRequestId());

                        Map<String, String> response = new HashMap<>();
                        // The reply becomes a one-entry map from token to big token; nothing is
                        // cached.
                        response.put(res.getToken(), res.getBigToken());

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onSuccess(response);
                                  }
                                });

                        Log.i(LOG_TAG, "viewCloudStore response end %x", request.getHeader().getRequestId());
                      }
                    });
              }

              @Override
              public void onError(final Throwable throwable) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        final Status status = Status.fromThrowable(throwable);

                        Log.e(
                            LOG_TAG,
                            "viewCloudStore response error %x %s",
                            request.getHeader().getRequestId(),
                            status.toString());

                        DataManager.getInstance().handleStatus(status);

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onError(status, request.getHeader(), null);
                                  }
                                });
                      }
                    });
              }

              @Override
              public void onCompleted() {}
            });
      }
    });
  }

  // Store guests
  public void viewStoreGuests(FetchCallback<List<StoreGuest>> callback) {
    // A bare view request with only a header; the guest list is returned as it comes and is not
    // kept.
    final ViewRequest request =
        ViewRequest.newBuilder().setHeader(EnvironmentManager.getInstance().newRequestHeader()).build();

    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(LOG_TAG, "viewStoreGuest request begin %x", request.getHeader().getRequestId());

        CorporationServiceStub stub =
            CorporationServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10, TimeUnit.SECONDS);
        stub.viewStoreGuest(
            request,
            new StreamObserver<ViewStoreGuestRes>() {
              @Override
              public void onNext(ViewStoreGuestRes res) {
                onResponse(res);
              }

              public void onResponse(final ViewStoreGuestRes res) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {

                        Log.i(
                            LOG_TAG,
                            "viewStoreGuest response begin %x %s",
                            request.getHeader().getRequestId(),
                            res.getStoreGuestCount());

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    // The callback gets the reply's guest list as it is.
                                    callback.onSuccess(res.getStoreGuestList());
                                  }
                                });

                        Log.i(LOG_TAG, "viewStoreGuest response end %x", request.getHeader().getRequestId());
                      }
                    });
              }

              @Override
              public void onError(final Throwable throwable) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        final Status status = Status.fromThrowable(throwable);

                        Log.e(
                            LOG_TAG,
                            "viewStoreGuest response error %x %s",
                            request.getHeader().getRequestId(),
                            status.toString());

                        DataManager.getInstance().handleStatus(status);

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onError(status, request.getHeader(), null);
                                  }
                                });
                      }
                    });
              }

              @Override
              public void onCompleted() {}
            });
      }
    });
  }

  // SetStoreGuest
  public void setStoreGuest2(StoreGuest request, final FetchCallback<StoreGuest> callback) {

    // Sends the guest as given; the reply is handed to the callback without any local merge.
    final SetStoreGuestReq req =
        SetStoreGuestReq.newBuilder()
            .setHeader(EnvironmentManager.getInstance().newRequestHeader())
            .setStoreGuest(request)
            .build();

    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(LOG_TAG, "setStoreGuest request begin %x", req.getHeader().getRequestId());

        CorporationServiceStub stub =
            CorporationServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10, TimeUnit.SECONDS);
        stub.setStoreGuest(
            req,
            new StreamObserver<SetStoreGuestRes>() {
              @Override
              public void onNext(SetStoreGuestRes res) {
                onResponse(res);
              }

              public void onResponse(final SetStoreGuestRes res) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {

                        Log.i(LOG_TAG, "setStoreGuest response begin %x %s",
                            req.getHeader().getRequestId(), MessageFormatter.format(res.getStoreGuest()));

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onSuccess(res.getStoreGuest());
                                  }
                                });

                        Log.i(LOG_TAG, "setStoreGuest response end %x", req.getHeader().getRequestId());
                      }
                    });
              }

              @Override
              public void onError(final Throwable throwable) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        final Status status = Status.fromThrowable(throwable);

                        Log.e(LOG_TAG, "setStoreGuest response error %x %s",
                            req.getHeader().getRequestId(), status.toString());

                        DataManager.getInstance().handleStatus(status);

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onError(status, req.getHeader(), null);
                                  }
                                });
                      }
                    });
              }

              @Override
              public void onCompleted() {}
            });
      }
    });
  }

  public void batchSetStaff(
      int type, String code, Staff staff1, Staff staff2, FetchCallback<BatchSetStaffRes> callback) {
    // The request always carries exactly two staffs, in the order given, along with the type and
    // code.
    BatchSetStaffReq request =
        BatchSetStaffReq.newBuilder()
            .setHeader(EnvironmentManager.getInstance().newRequestHeader())
            .setType(type)
            .setCode(code)
            .addStaff(staff1)
            .addStaff(staff2)
            .build();

    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(LOG_TAG, "batchSetStaff request begin %x %s %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getStaff(0)), MessageFormatter.format(request.getStaff(1)));

        CorporationLogicServiceStub stub =
            CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(10, TimeUnit.SECONDS);
        stub.batchSetStaff(
            request,
            new StreamObserver<BatchSetStaffRes>() {
              @Override
              public void onNext(BatchSetStaffRes res) {
                onResponse(res);
              }

              public void onResponse(final BatchSetStaffRes res) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {

                        Log.i(LOG_TAG, "batchSetStaff response begin %x %s %s",
                            request.getHeader().getRequestId(), MessageFormatter.format(res.getStaff(0)), MessageFormatter.format(res.getStaff(1)));

                        ArrayList<Staff> list = new ArrayList<>();
                        // Every staff in the reply is merged in one call, so listeners get a
                        // single StaffListEvent for the batch.
                        list.addAll(res.getStaffList());
                        mergeStaffs(list);

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onSuccess(res);
                                  }
                                });

                        Log.i(LOG_TAG, "batchSetStaff response end %x", request.getHeader().getRequestId());
                      }
                    });
              }

              @Override
              public void onError(final Throwable throwable) {
                workerHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        final Status status = Status.fromThrowable(throwable);

                        Log.i(LOG_TAG, "batchSetStaff response error %x %s",
                            request.getHeader().getRequestId(), status.toString());

                        DataManager.getInstance().handleStatus(status);

                        DataManager.getInstance()
                            .runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    callback.onError(status, request.getHeader(), null);
                                  }
                                });
                      }
                    });
              }

              @Override
              public void onCompleted() {}
            });
      }
    });
  }

  // port

  public void getPortList(final FetchCallback<List<Port>> callback) {
    // Port requests are scoped by the session corporation's id; ports are not cached.
    final GetCorpPortReq request = GetCorpPortReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setCorporationId(SessionManager.getInstance().getCorporation().getCorporationId())
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "getPortList request begin %x",
            request.getHeader().getRequestId());

        PortLogicServiceStub stub = PortLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.getCorpPort(request, new StreamObserver<GetCorpPortRes>() {
          @Override
          public void onNext(GetCorpPortRes getCorpPortRes) {
            onResponse(getCorpPortRes);
          }

          public void onResponse(final GetCorpPortRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "getPortList response begin %x %d",
                    request.getHeader().getRequestId(), res.getPortCount());

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // The callback gets the port list from the reply as it is.
                    callback.onSuccess(res.getPortList());
                  }
                });

                Log.i(LOG_TAG, "getPortList response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "getPortList response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, request.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  public void setPort2(final Port port, final FetchCallback<Port> callback) {
    // Sends the port and hands the reply to the callback; no local list is updated.
    final SetPortReq request = SetPortReq.newBuilder()
        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
        .setPort(port)
        .build();

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "setPort request begin %x %s",
            request.getHeader().getRequestId(), MessageFormatter.format(request.getPort()));

        PortLogicServiceStub stub = PortLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
            .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.setPort(request, new StreamObserver<SetPortRes>() {
          @Override
          public void onNext(SetPortRes setPortRes) {
            onResponse(setPortRes);
          }

          public void onResponse(final SetPortRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "setPort response begin %x %s",
                    request.getHeader().getRequestId(), MessageFormatter.format(res.getPort()));

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getPort());
                  }
                });

                Log.i(LOG_TAG, "setPort response end %x",
                    request.getHeader().getRequestId());
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "setPort response error %x %s",
                    request.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // On failure the callback gets the port that was sent.
                    callback.onError(status, request.getHeader(), request.getPort());
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  // Local customers

  public int countLocalCustomerErrors(SyncLocalCustomerRes.Error.Type type) {
    // Loaded once from the local store; after that, upload replies replace the list in memory.
    if (localCustomerErrors == null) {
      localCustomerErrors = DataManager.getInstance().getLocalStore().getProtoList("local.customer.error", SyncLocalCustomerRes.Error.newBuilder(), true);
    }
    int count = 0;
    for (SyncLocalCustomerRes.Error error : localCustomerErrors) {
      // A null type counts every error, which is how the upload code logs the total.
      if (type == null || error.getType() == type) {
        count++;
      }
      // Every stored error is logged on each call, whatever type is asked for.
      Log.i(LOG_TAG, "uploadCustomer error %s %s %s", error.getType(), error.getArgument(), error.getCustomerId());
    }
    return count;
  }

  public void uploadLocalCustomers() {
    synchronized (this) {
      // canUpload decides whether an upload may start; when it may not, the else branch only logs
      // the cache state.
      if (customerCache.canUpload()) {
        // Set under the lock before the task is queued; the reply and error handlers set it back
        // to false on the worker.
        customerCache.setUploading(true);

        workerHandler.post(new Runnable ()  {
          @Override
          public void run() {
            ArrayList<Customer> protos = new ArrayList<>();
            LongSparseArray<Customer> oldCustomersById = new LongSparseArray<>();

            try {
              // At most 20 local customers go per round, as stored rows, including local ones
              // soft-deleted by deleteCustomer.
              protos.addAll(ProtoDb.query(Customer.getDescriptor(), new QueryBuilder().equal("local", true).limit(20)));
            } catch (Exception e) {
              DataManager.getInstance().handleException(e);
            }

            for (Customer proto : protos) {
              // Old local copies are indexed by their customer id, which addCustomer also stored
              // as the sequence. Server copies are matched back through their sequence.
              oldCustomersById.put(proto.getCustomerId(), proto);

              Log.i(LOG_TAG, "uploadCustomer %s %s %s", proto.getName(), proto.getPhone(), proto.getSequence());
            }

            if (protos.size() > 0) {
              SyncLocalCustomerReq.Builder builder = SyncLocalCustomerReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .addAllAdd(protos);

              final SyncLocalCustomerReq request = builder.build();

              Log.i(LOG_TAG, "uploadCustomerToServer request begin %x",
                request.getHeader().getRequestId());

              CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(10, TimeUnit.SECONDS);

              stub.syncLocalCustomer(request, new StreamObserver<SyncLocalCustomerRes>() {
                @Override
                public void onNext(SyncLocalCustomerRes syncCustomerRes) {
                  onResponse(syncCustomerRes);
                }

                public void onResponse(final SyncLocalCustomerRes res) {
                  workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      customerCache.setUploading(false);

                      Log.i(LOG_TAG, "uploadCustomerToServer response begin %x",
                        request.getHeader().getRequestId());

                      // The reply's errors replace the in-memory list; with none, an empty list
                      // clears the previous ones.
                      localCustomerErrors = res.getErrorCount() > 0? res.getErrorList() : new ArrayList<SyncLocalCustomerRes.Error>();

                      Log.i(LOG_TAG, "uploadCustomerToServer errorCount %s addCount %s",
                        countLocalCustomerErrors(null), res.getAddCount());

                      // The error list is persisted so countLocalCustomerErrors reports it after a
                      // restart.
                      DataManager.getInstance().getLocalStore().putProtoList("local.customer.error", localCustomerErrors, true);

                      if (res.getAddCount() > 0) {
                        ArrayList<Customer> addedProtos = new ArrayList<Customer>();
                        addedProtos.addAll(res.getAddList());

                        // Local orders are relinked first, then the cart's customer is swapped
                        // when it is the local copy whose id equals a server copy's sequence. For
                        // example, a cart holding local customer 42 gets the server copy with
                        // sequence 42.
                        DataManager.getInstance().getOrderManager().relinkLocalOrdersToCustomers(addedProtos);
                        Customer cartCustomer = ShoppingCart.getInstance().getCustomer();
                        for (Customer proto : addedProtos) {
                          if (cartCustomer != null && cartCustomer.getLocal() && proto.getSequence() == cartCustomer.getCustomerId()) {
                            ShoppingCart.getInstance().setCustomer(proto);
                          }
                        }

                        // The event is built now, so it holds only the server copies, not the
                        // local copies added below.
                        DataManager.getInstance().postEvent(new CustomerBatchEvent(addedProtos));

                        // Drop the local copies that the server has taken over
                        for (Customer proto : res.getAddList()) {
                          // The lookup uses the sequence, which equals the local id the row was
                          // uploaded under.
                          Customer oldProto = oldCustomersById.get(proto.getSequence());
                          addedProtos.add(
                            oldProto.toBuilder()
                              .setStatus(oldProto.getStatus() | 2L)
                              .setLocal(false)
                              .build()
                          );
                        }
                        // One merge takes both kinds of row. Server copies are added or replace
                        // cached ones, and the old local copies, now flagged deleted and not
                        // local, are removed from memory and deleted from the DB.
                        mergeCustomers(addedProtos);

                        // Counts as fully uploaded only when the batch had fewer than 20 rows and
                        // the server took all of them. For example, 7 sent and 7 added sets
                        // uploaded, while a full batch of 20 does not, because more local rows may
                        // remain.
                        if (protos.size() < 20 && protos.size() == res.getAddCount()) {
                          Log.i(LOG_TAG, "uploadCustomerToServer uploaded");
                          customerCache.setUploaded(true);

                          // clear the error list
                          DataManager.getInstance().getLocalStore().putProtoList("local.customer.error", new ArrayList<SyncLocalCustomerRes.Error>(), true);
                        }
                      } else {
                        ArrayList<Customer> addedProtos = new ArrayList<Customer>();
                        // An empty merge still rebuilds the pending customer list and posts an
                        // event when the server took no customer.
                        mergeCustomers(addedProtos);
                      }

                      Log.i(LOG_TAG, "uploadCustomerToServer response end %x",
                        request.getHeader().getRequestId());
                    }
                  });
                }

                @Override
                public void onError(final Throwable throwable) {
                  workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      // On error only the uploading flag is reset; the uploaded flag and local
                      // rows stay as they were, so a later call can try again.
                      customerCache.setUploading(false);

                      final Status status = Status.fromThrowable(throwable);

                      Log.i(LOG_TAG, "uploadCustomerToServer response error %x %s",
                        request.getHeader().getRequestId(), status.toString());

                      DataManager.getInstance().handleStatus(status);
                    }
                  });
                }

                @Override
                public void onCompleted() {
                }
              });
            } else {
              // Nothing local is left to send, so customers are marked uploaded and the stored
              // error list is cleared.
              Log.i(LOG_TAG, "uploadCustomerToServer uploaded");
              customerCache.setUploaded(true);

              // clear the error list
              DataManager.getInstance().getLocalStore().putProtoList("local.customer.error", new ArrayList<SyncLocalCustomerRes.Error>(), true);
            }
          }
        });
      } else {
        Log.i(LOG_TAG, "uploadCustomerToServer loading %s complete %s",
          customerCache.isLoading(), customerCache.isComplete());
        Log.i(LOG_TAG, "uploadCustomerToServer errorCount %s",
          countLocalCustomerErrors(null));
      }
    }
  }

  public void disableDepartment(final long fromDepartmentId, final long toDepartmentId, final FetchCallback<Department> callback) {
    // Sends the department to disable and the department to move to; both ids go to the server as
    // they are.
    final DisableDepartmentLogicReq.Builder builder = DisableDepartmentLogicReq.newBuilder()
      .setHeader(EnvironmentManager.getInstance().newRequestHeader())
      .setFromDepartmentId(fromDepartmentId)
      .setToDepartmentId(toDepartmentId);

    workerHandler.post(new Runnable ()  {
      @Override
      public void run () {
        Log.i(LOG_TAG, "disableDepartment request begin %x from %s to %s",
          builder.getHeader().getRequestId(), builder.getFromDepartmentId(), builder.getToDepartmentId());

        CorporationLogicServiceStub stub = CorporationLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
          .withDeadlineAfter(10, TimeUnit.SECONDS);

        stub.disableDepartment(builder.build(), new StreamObserver<DisableDepartmentLogicRes>() {
          @Override
          public void onNext(DisableDepartmentLogicRes res) {
            onResponse(res);
          }

          public void onResponse(final DisableDepartmentLogicRes res) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                Log.i(LOG_TAG, "disableDepartment response begin %x %s",
                  builder.getHeader().getRequestId(), MessageFormatter.format(res.getFromDepartment()));

                ArrayList<Department> protos = new ArrayList<Department>();
                protos.add(res.getFromDepartment());
                // Only the disabled department from the reply is merged; the target department is
                // not updated here.
                mergeDepartments(protos);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess(res.getFromDepartment());
                  }
                });

                Log.i(LOG_TAG, "disableDepartment response end %x",
                  builder.getHeader().getRequestId());

                // After the merge, a staff sync is requested from the sync scheduler.
                DataManager.getInstance().getSyncScheduler().requestSync(ModelType.STAFF);
              }
            });
          }

          @Override
          public void onError(final Throwable throwable) {
            workerHandler.post(new Runnable() {
              @Override
              public void run() {
                final Status status = Status.fromThrowable(throwable);

                Log.i(LOG_TAG, "disableDepartment response error %x %s",
                  builder.getHeader().getRequestId(), status.toString());

                DataManager.getInstance().handleStatus(status);

                DataManager.getInstance().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(status, builder.getHeader(), null);
                  }
                });
              }
            });
          }

          @Override
          public void onCompleted() {
          }
        });
      }
    });
  }

  public Staff getStaffByAccountId(long accountId) {
    // Linear scan of the visible staff list that returns the first staff with the account id, or
    // null. A staff only in the master list is not found until promotion.
    for (Staff staff : visibleStaffs) {
      if (staff.getAccountId() == accountId) return staff;
    }
    return null;
  }

  public List<Department> getDepartmentsByType(int type, boolean filter) {
    // Promotes pending lists of every type, not just departments, so calling this also changes
    // what the other visible getters return.
    promoteNextLists();

    List<Department> departments = new ArrayList<>();
    for (Department d : visibleDepartments) {
      if (d.getType() == type) {
        // With filter true, departments with status bit 0x20000 are left out; with false, all
        // departments of the type are returned.
        if (!filter || (d.getStatus() & 0x20000L) == 0) {
          departments.add(d);
        }
      }
    }
    return departments;
  }

  public List<Department> getActiveDepartmentsByType(int type) {
    return getDepartmentsByType(type, true);
  }

  public boolean hasMultipleDepartments() {
    // Needs department flag bit 1 and more than one active type-0 department. For example, with
    // bit 1 set and two type-0 departments, one carrying bit 0x20000, the count is 1 and the
    // result is false.
    return ((corporation.getSetting().getDepartmentFlag() & 1L) != 0 && getActiveDepartmentsByType(0).size() > 1);
  }

  // Type 0 is governed by flag bit 1, every other type by flag bit 2
  public boolean isDepartmentFlagEnabled(int type) {
    // For example, a department flag of 2 gives false for type 0 and true for type 3.
    return ((type == 0)?
        (corporation.getSetting().getDepartmentFlag() & 1L) != 0
        : (corporation.getSetting().getDepartmentFlag() & 2L) != 0);
  }

  /**
   * One value is recorded per result in searchProvidersUpTo, naming the first field that matched.
   */
  public enum ProviderSearchField {
    PHONE,
    NUMBER,
    NAME,
    CORPORATION,
    ADDRESS,
    REMARK
  }

  /**
   * Stored per customer id in searchCustomersUpTo's map. ADDRESS covers both the customer's
   * address field and their saved addresses.
   */
  public enum CustomerSearchField {
    PHONE,
    NUMBER,
    NAME,
    CORPORATION,
    ADDRESS,
    REMARK,
    FIXPHONE,
    EMAIL,
    CREATOR
  }

  /**
   * Carries no data; listeners read getCorporation after a DB reload or a save.
   */
  public class CorporationChangedEvent {
  }

  public class DepartmentListEvent {
    public List<Department> departments;

    public DepartmentListEvent(List<Department> newDepartments) {
      // Holds the given list, not a copy: DB rows from a reload, or the rows passed to a merge,
      // including skipped and deleted ones.
      departments = newDepartments;
    }
  }

  public class StaffListEvent {
    public List<Staff> staffs;

    public StaffListEvent(List<Staff> newStaffs) {
      // Holds the given list of staff rows from a DB reload or merge input, without copying it.
      staffs = newStaffs;
    }
  }

  public class AuthorityListEvent {
    public List<Authority> authorities;

    public AuthorityListEvent(List<Authority> newAuthorities) {
      // Holds the given list of authority rows without copying it.
      authorities = newAuthorities;
    }
  }

  public class CustomerListEvent {
    public List<Customer> customers;

    public CustomerListEvent(List<Customer> newCustomers) {
      // Holds the given list of customer rows; unlike CustomerBatchEvent, it does not copy.
      customers = newCustomers;
    }
  }

  public class ProviderListEvent {
    public List<Provider> providers;

    public ProviderListEvent(List<Provider> newProviders) {
      // Holds the given list of provider rows without copying it.
      providers = newProviders;
    }
  }



  // Worker thread
  private Handler workerHandler;
  /**
   * Created and started once in the constructor; shutdown quits it, after which no queued or
   * retried work runs.
   */
  private HandlerThread workerThread;
}
