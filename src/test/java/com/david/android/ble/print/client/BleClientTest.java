/*
 * Drives the BLE print client against Robolectric's Bluetooth shadows. setUp enables the adapter,
 * points the client at one remote device and records listener callbacks as strings in events. Each
 * test calls write first and expects the client to open a GATT connection. connect then takes that
 * connection, wraps its callback so every characteristic write is recorded in written, offers the
 * printer service and reports the connection. waitUntilSent and waitFor run the main looper until
 * the client has sent everything and reported the end and the disconnect. tearDown disposes the
 * client and clears its static field, so no client state carries into the next test.
 */
package com.david.android.ble.print.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.david.android.ble.print.client.internal.BleClient;
import com.david.android.ble.print.client.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The BLE print client against Robolectric's Bluetooth shadows, which stand in for the printer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleClientTest {

	private static final String ADDRESS = "00:11:22:33:44:55";
	private static final byte[] HARDWARE = {1, 2, 3};

	private Application app;
	private BluetoothDevice device;
	private IBleClient client;
	/**
	 * Listener callbacks in the order they arrive, as short strings that the tests compare whole.
	 */
	private final List<String> events = new ArrayList<>();
	/** each characteristic write that reached the printer: its short uuid and its bytes */
	private final List<Object[]> written = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		client = BleClient.initialize(app).setDevice(device).addListener(new DefaultStatusListener() {
			@Override
			public void onConnectSuccess(IBleClient c) { events.add("connected"); }

			@Override
			public void onDisconnect(IBleClient c, String reason) { events.add("disconnect " + reason); }

			@Override
			public void onHardwareInfo(IBleClient c, HardwareInfo info) {
				events.add("hardware " + Arrays.toString(info.raw));
			}

			@Override
			public void onWriteStarted(IBleClient c, String desc) { events.add("started " + desc); }

			@Override
			public void onWriteEnded(IBleClient c, String desc) { events.add("ended " + desc); }
		});
	}

	@After
	public void tearDown() throws Exception {
		client.dispose();
		// Clears the private static instance_ field of BleClient through reflection.
		Field instance = BleClient.class.getDeclaredField("instance_");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void printsADocumentAsStartMarkerSegmentsAndEndMarker() throws Exception {
		// 45 bytes, which with the 20-byte segments asserted below splits into 20, 20 and 5.
		byte[] document = bytes(45);
		client.write(document, "order-1");
		BluetoothGatt gatt = connect(0, 0);

		waitUntilSent();

		assertEquals(5, written.size());
		// The start marker on fff8 carries the document length, 45, in four big-endian bytes.
		assertWrite(0, "fff8", new byte[] {0, 0, 0, 45});
		// Segments alternate between fff5 and fff6 in document order, and the last one is short.
		assertWrite(1, "fff5", Arrays.copyOfRange(document, 0, 20));
		assertWrite(2, "fff6", Arrays.copyOfRange(document, 20, 40));
		assertWrite(3, "fff5", Arrays.copyOfRange(document, 40, 45));
		assertWrite(4, "fffa", SegmentHolder.END);
		// Hardware info is reported before the connection success, and the disconnect comes after
		// the job has ended.
		assertEquals(Arrays.asList("hardware [1, 2, 3]", "connected", "started order-1", "ended order-1",
				"disconnect [Oops!]"), events);
		assertTrue(shadowOf(gatt).isClosed());
		// After the job, the device address is stored in preferences under ble-address.
		assertEquals(ADDRESS, PrefHelper.getString(app, "ble-address"));
	}

	@Test
	public void refusesASecondJobWhileOneIsPrinting() throws Exception {
		client.write(bytes(10), "order-1");
		client.write(bytes(30), "order-2");

		// The second write is refused at once with a toast saying an order is already printing and
		// to print this one later.
		assertEquals("有订单正在打印,请稍候打印此订单", ShadowToast.getTextOfLatestToast());
		connect(0, 0);
		waitUntilSent();
		// Only the first job goes out: the start marker, one 10-byte segment and the end marker.
		assertEquals(3, written.size());
		assertWrite(0, "fff8", new byte[] {0, 0, 0, 10});
		assertFalse(events.contains("started order-2"));
	}

	@Test
	public void retriesAfterADisconnectWithDataLeftAndNotWhenNothingIsLeft() throws Exception {
		byte[] document = bytes(25);
		client.write(document, "order-1");
		// The first connection is answered with GATT_FAILURE as the characteristic write result.
		connect(0, BluetoothGatt.GATT_FAILURE);

		// the failed write stops the client with the job still queued; the retry agent reconnects
		waitFor(() -> shadowOf(device).getBluetoothGatts().size() == 2);
		assertTrue(client.hasRemain());
		assertTrue(written.isEmpty());
		connect(1, 0);
		waitUntilSent();

		// 25 bytes go out as start, 20, 5 and end: four writes.
		assertEquals(4, written.size());
		assertWrite(0, "fff8", new byte[] {0, 0, 0, 25});
		assertWrite(3, "fffa", SegmentHolder.END);
		// One disconnect from the failed attempt and one after the finished job.
		assertEquals(2, events.stream().filter(e -> e.startsWith("disconnect")).count());

		// After 1.5 s more of looper time, no third connection has appeared, since nothing is left
		// to send.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(device).getBluetoothGatts().size());
	}

	/** Answers the client's connection with a printer that offers service fff0. */
	private BluetoothGatt connect(int index, int writeResult) {
		// The client's own callback, taken before it is replaced, so the wrapper can pass every
		// event on to it.
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(index);
		BluetoothGattCallback bleClient = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				bleClient.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				bleClient.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				bleClient.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				bleClient.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// Characters 4 to 8 of the uuid string are the short id; for example, fff8 comes
				// from 0000fff8-0000-....
				written.add(new Object[] {c.getUuid().toString().substring(4, 8), c.getValue().clone()});
				bleClient.onCharacteristicWrite(g, c, status);
			}
		});
		shadowOf(gatt).setWriteCharacteristicResult(writeResult);
		shadowOf(gatt).addDiscoverableService(printerService());
		// Reports the connection for the device address; the client then goes on through the
		// wrapped callback.
		shadowOf(gatt).notifyConnection(ADDRESS);
		return gatt;
	}

	private static BluetoothGattService printerService() {
		BluetoothGattService service = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// Five characteristics: fff6 also carries descriptor 2902, and fff7 holds the HARDWARE
		// bytes that come back through onHardwareInfo.
		for (String id : new String[] {"fff5", "fff6", "fff7", "fff8", "fffa"}) {
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id),
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
					BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
			if (id.equals("fff6")) {
				c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
			}
			if (id.equals("fff7")) {
				c.setValue(HARDWARE);
			}
			service.addCharacteristic(c);
		}
		return service;
	}

	private static UUID uuid(String id) {
		// Expands a short id on the standard Bluetooth base UUID.
		return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
	}

	private static byte[] bytes(int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			// Values run from 1 to size, so each byte shows its position plus one and segment
			// boundaries can be checked; past 127 the byte values wrap to negative.
			b[i] = (byte) (i + 1);
		}
		return b;
	}

	private void assertWrite(int index, String characteristic, byte[] body) {
		assertEquals(characteristic, written.get(index)[0]);
		assertArrayEquals(body, (byte[]) written.get(index)[1]);
	}

	private void waitUntilSent() throws InterruptedException {
		waitFor(() -> !client.hasRemain());
		// hasRemain turning false is not enough, because the end and disconnect callbacks can
		// still be waiting on the looper.
		waitFor(() -> events.contains("disconnect [Oops!]") && events.stream().anyMatch(e -> e.startsWith("ended")));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of looper idling plus a 10 ms sleep, about five seconds, before the
		// final assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}
}
