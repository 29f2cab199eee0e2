package xyz.renranex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.grpc.Status;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kp.account.AccountType;
import kp.accountlogic.SessionEx;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;
import kp.util.RequestHeader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import xyz.taldelia.R;

/** Logging in, entering the corporation and syncing, against the stand-in backend in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class SessionAndSyncTest {

    static final String ACCOUNT = "13800138000";
    static final String PASSWORD = "admin888";

    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("kp.backend", "127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void logout() throws Exception {
        if (SessionManager.getInstance().getStaff() != null) {
            SessionAndSyncTest.<SessionEx>await(cb -> SessionManager.getInstance().logout(false, cb));
        }
    }

    /** The value handed to the callback; the test fails on an error. */
    static <T> T await(java.util.function.Consumer<FetchCallback<T>> call) throws Exception {
        List<Object> result = new ArrayList<>();
        call.accept(new FetchCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.add(value);
            }

            @Override
            public void onError(Status status, RequestHeader header, T value) {
                result.add(status);
            }
        });
        waitFor(() -> !result.isEmpty());
        if (result.get(0) instanceof Status) {
            throw new AssertionError("failed: " + result.get(0));
        }
        @SuppressWarnings("unchecked") T value = (T) result.get(0);
        return value;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static SessionEx loginAndEnter() throws Exception {
        SessionEx session = await(cb -> SessionManager.getInstance().login(ACCOUNT, PASSWORD, AccountType.PHONEVERIFY, cb));
        return await(cb -> SessionManager.getInstance().enterCorporation(session,
                session.getAvailableCorporation(0), session.getAvailableStaff(0), cb));
    }

    /**
     * One flow, as the managers are process-wide singletons: a wrong password comes back as the
     * message the app shows; a login enters the corporation, whose data syncs into ProtoDb and the
     * managers; a change made on the server arrives on the next sync by cursor; the saved session
     * is restored by a new SessionManager and logs in again.
     */
    @Test
    public void loginEnterSyncAndRestoreTheSession() throws Exception {
        // the app shows errors over its current activity
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        List<Status> errors = new ArrayList<>();
        SessionManager.getInstance().login(ACCOUNT, "wrong", AccountType.PHONEVERIFY, new FetchCallback<SessionEx>() {
            @Override
            public void onSuccess(SessionEx value) {
            }

            @Override
            public void onError(Status status, RequestHeader header, SessionEx value) {
                errors.add(status);
                xyz.taldelia.framework.util.ErrorMessageHandler.showError(status, header, R.string.login_fail);
            }
        });
        waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0).getDescription().endsWith("100160402"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString()
                .contains(RuntimeEnvironment.getApplication().getString(R.string.login_fail_password_wrong)));

        SessionEx entered = loginAndEnter();
        assertEquals("Admin", entered.getStaff().getName());
        waitFor(() -> DataManager.getInstance().isReady());
        List<Department> departments = ProtoDb.query(Department.getDescriptor(), new QueryBuilder()
                .orderBy("department_id", QueryBuilder.SortDirection.ASC));
        assertEquals("Main Store", departments.get(0).getName());
        assertEquals("Warehouse", departments.get(1).getName());
        assertNotNull(DataManager.getInstance().getCorporationManager().getStaffById(40));

        Customer added = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Zhang San").build());
        DataManager.getInstance().refresh();
        waitFor(() -> DataManager.getInstance().getCorporationManager().getCustomerById(added.getCustomerId()) != null);
        assertEquals("Zhang San", DataManager.getInstance().getCorporationManager().getCustomerById(added.getCustomerId()).getName());

        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<SessionEx> saved = SessionManager.getInstance().getSessions();
        assertEquals(1, saved.size());
        assertEquals(entered.getStaff().getStaffId(), saved.get(0).getStaff().getStaffId());
        SessionEx again = await(cb -> SessionManager.getInstance().loginWithSession(saved.get(0), "",
                SessionManager.LoginType.AUTO, cb));
        assertEquals(entered.getStaff().getStaffId(), again.getStaff().getStaffId());
    }
}
