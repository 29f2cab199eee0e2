/*
 * Exercises ProtoDb on Robolectric's SQLite with protobuf models. Each test opens a database named
 * protodb-test and deletes it afterwards, so every test starts empty. The tests cover a save
 * replacing the row with the same key, QueryBuilder filters with ordering, limit and offset,
 * deletion, lookup by key, and saving into a named table under extra keys.
 */
package kp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kp.common.Advertise;
import kp.corporation.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local store as the managers use it, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtoDbTest {

    @Before
    public void open() {
        ProtoDb.open(RuntimeEnvironment.getApplication(), "protodb-test");
    }

    @After
    public void close() {
        ProtoDb.close();
        RuntimeEnvironment.getApplication().deleteDatabase("protodb-test");
    }

    private static Customer customer(long id, String name, long modifyTime, boolean deleted) {
        // Create time is set to the id, so ordering by create_time follows the ids.
        return Customer.newBuilder().setCustomerId(id).setName(name).setModifyTime(modifyTime)
                .setCreateTime(id).setDeleted(deleted).build();
    }

    private static List<String> names(List<Customer> customers) {
        List<String> names = new ArrayList<>();
        for (Customer c : customers) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void customersReloadNewestFirstWithoutDeletedRowsAndPage() throws Exception {
        ProtoDb.saveAll(Customer.getDescriptor(), Arrays.asList(customer(1, "a", 100, false),
                customer(2, "b", 300, false), customer(3, "c", 200, true), customer(4, "d", 400, false)));
        // a later sync changes customer 1: the row with the same key is replaced
        ProtoDb.save(customer(1, "a2", 500, false));

        // Deleted customer 3 is left out and the rest come newest modify time first: a2 at 500, d
        // at 400, b at 300.
        QueryBuilder reload = new QueryBuilder().equal("deleted", false)
                .orderBy("modify_time", QueryBuilder.SortDirection.DESC);
        List<Customer> all = ProtoDb.query(Customer.getDescriptor(), reload);
        assertEquals(Arrays.asList("a2", "d", "b"), names(all));

        // create_time >= 2 matches 2, 3 and 4, including deleted 3. Descending order gives d, c,
        // b, and offset 1 with limit 2 skips d.
        List<Customer> secondPage = ProtoDb.query(Customer.getDescriptor(), new QueryBuilder()
                .greaterOrEqual("create_time", 2).orderBy("create_time", QueryBuilder.SortDirection.DESC)
                .limit(2).offset(1));
        assertEquals(Arrays.asList("c", "b"), names(secondPage));

        // Deleting customer 4 removes only that row; customer 1 still reads back with its updated
        // name.
        ProtoDb.deleteAll(Customer.getDescriptor(), Arrays.asList(customer(4, "d", 400, false)));
        assertNull(ProtoDb.findByKey(Customer.getDescriptor(), 4L));
        assertEquals("a2", ((Customer) ProtoDb.findByKey(Customer.getDescriptor(), 1L)).getName());
    }

    @Test
    public void syncCursorIsFoundByItsModelType() throws Exception {
        // Both rows have model type 1, which is the key, so the second save replaces the first and
        // 43 is read back.
        ProtoDb.save(SyncIndex.newBuilder().setModelType(ModelType.forNumber(1)).setMaxMtime(42).build());
        ProtoDb.save(SyncIndex.newBuilder().setModelType(ModelType.forNumber(1)).setMaxMtime(43).build());

        SyncIndex index = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(), 1);
        assertEquals(43, index.getMaxMtime());
    }

    @Test
    public void advertIsKeptUnderItsCategoryInANamedTable() throws Exception {
        Advertise splash = Advertise.newBuilder().setAppReleaseId(7).setExposeUrl("http://127.0.0.1/a").build();
        // Saved in table app_advertise under the extra key 1; queryOne with key 2 finds nothing.
        ProtoDb.saveWithKeys(splash, "app_advertise", 1);

        Message found = ProtoDb.queryOne(Advertise.getDescriptor(), new QueryBuilder(), "app_advertise", 1);
        assertEquals(splash, found);
        assertNull(ProtoDb.queryOne(Advertise.getDescriptor(), new QueryBuilder(), "app_advertise", 2));
    }
}
