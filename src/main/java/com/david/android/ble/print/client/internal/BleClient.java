/*
 * Keeps one BLE GATT client that streams byte payloads to a peripheral in segments of at most 20
 * bytes. Each write call queues a start marker, the body segments and an end marker in a shared
 * pool, then calls start to connect. The GATT callbacks move in a chain: link connected, services
 * discovered, fff7 hardware info read, fff6 notification descriptor written, then connected()
 * wakes WriterThread. The writer sends the head of the pool; onCharacteristicWrite removes it,
 * switches body characteristics and signals the next write, and after the final end marker the
 * client stops. The pool, canWrite and the condition share one ReentrantLock, and callbacks and
 * timeout threads post numbered messages to a main-looper Handler that notifies listeners and
 * stops the client on failure.
 */
package com.david.android.ble.print.client.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.david.android.ble.print.client.HardwareInfo;
import com.david.android.ble.print.client.IBleClient;
import com.david.android.ble.print.client.IStatusListener;
import com.david.android.ble.print.client.SegmentHolder;
import com.david.android.ble.print.client.util.LogUtils;
import com.david.android.ble.print.client.util.Notify;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Client Control<br>
 * 主要的业务处理类
 */
public class BleClient extends BluetoothGattCallback implements IBleClient, MonitorAgent.OnMonitorTimeoutListener {

	/**
	 * Set by the first initialize call; later calls return this instance and ignore their context
	 * argument.
	 */
	private static BleClient instance_ = null;

	private Context context;

	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic character0;			//用于写流的第一个特征，fff5
	private BluetoothGattCharacteristic character;			//用于写流的第二个特征，fff6
	private BluetoothGattCharacteristic characterStart;		//用于写流的开始标
	private BluetoothGattCharacteristic characterEnd;		//用于写流的结束标
	private BluetoothGattCharacteristic characterInfo;		//用于取硬件相关的信息
	private RetryStatusListener retryStatusListener = null;	//失败后的重试控制监听器
	/**
	 * Second timeout watcher: message 2 cancels it once connected, and each connecting message (6)
	 * recreates it if needed and arms either its start or its in-print timeout.
	 */
	MonitorAgent outSideMonitor = null;
	
	/**
	 * 指示是使用哪一个特征写入，2个特征交替使用
	 */
	private int characterFlag = -1;	//-1 not writting, 0 user f5, 1 use f6
	
	/**
	 * 一些流程状态监听(以UI显示)
	 */
	private List<IStatusListener> listeners = new LinkedList<IStatusListener>();
	
	//初始状态是未连接的
	private volatile IBleClient.State mState = IBleClient.State.DISCONNECTED;

	/**
	 * 字节流的传输，需要分片，每次发送的最大字节数为20个，即20个byte
	 */
	private List<SegmentHolder> pool = new LinkedList<SegmentHolder>();

	/**
	 * use lock and codition to wake up the writer thread
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Set true only while the pool is non-empty, after connected() or a successful write callback,
	 * and cleared by the writer as it takes a segment, so at most one GATT write is outstanding.
	 */
	private boolean canWrite = false;
	private Condition continueWriteCondition = lock.newCondition();

	
	BluetoothAdapter btAdapter = null;
	
	/**
	 * Only picks the reason text sent to listeners on disconnect; start clears it again.
	 */
	private volatile boolean disposed = false;
	
	private WriterThread writer = null;
	private ConnectMonitorThread monitor = null;

	
	public static IBleClient initialize(Context ctx){
		if(instance_ == null){
			instance_ = new BleClient(ctx);
		}
		return instance_;
	}
	
	public static IBleClient get(){
		if(instance_ == null){
			throw new RuntimeException("You should call initialize method firstly!!!");
		}
		
		return instance_;
	}
	
	/**
	 * The writer thread and outer monitor start at once; the writer blocks on the condition until
	 * connected() or a write callback signals it. The retry listener is the first listener added.
	 */
	private BleClient(Context ctx){
		context = ctx;
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if(writer == null){
			writer = new WriterThread();
			writer.start();
		}
		
		if(outSideMonitor == null){
			outSideMonitor = new MonitorAgent(this);
			outSideMonitor.start();
		}
		

		if(retryStatusListener == null){
			retryStatusListener = new RetryStatusListener(context, this);
			addListener(retryStatusListener);
		}

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LogUtils.d("++++++++++++++++++++++++++++++++++++++++");
            LogUtils.d("++++++++++Version : " + info.versionName + "+++++++++++++++");
            LogUtils.d("++++++++++DEBUG+++++++++++++++++++++++++");
            LogUtils.d("++++++++++++++++++++++++++++++++++++++++");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Can not found package name!" + context.getPackageName(), e);
        }
		
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The receiver gets the handler and this client, and is registered on the given context
		// for adapter on/off changes.
		context.registerReceiver(new WifiStatusChangeReceiver(handler, this), filter);
	}
	
	
	/*
	 * implements IBluetoothClient
	 */
	
	@Override
	public IBleClient setDevice(BluetoothDevice d){
		device = d;
		return this;
	}
	
	@Override
	public BluetoothDevice device(){
		return device;
	}
	
	@Override
	public IBleClient addListener(IStatusListener l){
		// A listener already present is not added twice; handler cases iterate the list in
		// insertion order on the main thread.
		if(!listeners.contains(l)){
			listeners.add(l);
		}
		return this;
	}
	
	@Override
	public IBleClient removeListener(IStatusListener l){
		listeners.remove(l);
		return this;
	}
	
	@Override
	public IBleClient start(){
		

		// Preconditions: a device is set, the adapter is enabled and the state is DISCONNECTED;
		// otherwise start logs and returns without connecting.
		if(device == null){
			LogUtils.w("BluetoothDevice is NULL, so we can not start the bleclient!");
			return this;
		}
		
		//检查蓝牙状态
		if(btAdapter.isEnabled() == false){
			LogUtils.w("BluetoothAdapter not enabled, so we can not start the bleclient!");
			Notify.toast(context, "蓝牙当前不可用,请开启蓝牙", Toast.LENGTH_SHORT);
			return this;
		}
		
		// Cleared before the state check, so after a dispose a later start reports disconnects
		// with the "[Oops!]" text again.
		disposed = false;
		
		if(mState != IBleClient.State.DISCONNECTED){
			LogUtils.w("bleclient status is " + mState + ",so we should not connect again");
			return this;
		}
		
		try{
			
			lock.lock();
			
			LogUtils.d("+try to start BleClient..");
			if(gatt == null){
				// autoConnect is false and this object is the callback, so the connection events
				// arrive at the overridden GATT methods below.
				gatt = device.connectGatt(context, false, this);
				
				//这里就直接变成连接中了
				LogUtils.d("set mState CONNECTING (start)");
				mState = IBleClient.State.CONNECTING;
				//连接中时显示连接中状态
				handler.obtainMessage(6).sendToTarget();
			}else{
				LogUtils.w("Now the gatt should be null! Please check");
			}
			
			// stop and connected() set the monitor to null after cancelling it, so each new
			// connection attempt starts a fresh thread here.
			if(monitor == null || monitor.isInterrupted()){
				//开启连接超时监视线程
				monitor = new ConnectMonitorThread();
				monitor.start();
			}
			
			//连接超时检测触发
			monitor.tick();
		}finally{
			lock.unlock();
		}
		
		return this;
	}
	
	/**
	 * State is set to DISCONNECTED first, so the STATE_DISCONNECTED callback that may follow
	 * gatt.disconnect skips its own disconnected() call. The pool is not cleared; a failed segment
	 * stays queued.
	 */
	@Override
	public IBleClient stop(){
		
		try{
			lock.lock();
			
			LogUtils.d("+try to stop BleClient...");
			
			LogUtils.d("set mState DISCONNECTED (stop)");
			mState = IBleClient.State.DISCONNECTED;
			
			//连接超时监控线程停止
			if(monitor != null && !monitor.isInterrupted()){
				monitor.cancel();
				monitor = null;
			}

			if(gatt != null){
				gatt.disconnect();
				gatt.close();
				gatt = null;
				
				disconnected();
			}else{
				LogUtils.d("ble client has been stopped, you should not stop it again!");
			}
		}finally{
			lock.unlock();
		}
		
		return this;
	}
	
	/**
	 * Clears the queue and cancels both threads under the lock, then stop closes the link;
	 * connected() recreates the writer if a later connection succeeds.
	 */
	@Override
	public IBleClient dispose() {
		// Set before taking the lock so the disconnect message posted by stop reports "disposed".
		disposed = true;
		
		try{
			lock.lock();
			
			LogUtils.d("+try to dispose BleClient...");
			
			//停止写入队列
			pool.clear();

			if(writer != null){
				writer.cancel();
				writer = null;
			}

			if(monitor != null){
				monitor.cancel();
				monitor = null;
			}
		}finally{
			lock.unlock();
		}
		
		//断开连接
		stop();
		
		return this;
	}
	
	@Override
	public IBleClient write(byte[] bytes, String desc){
		// Only one stream may be queued at a time; a second call while segments remain is rejected
		// with a toast.
		if(hasRemain()){
			Notify.toast(context, "有订单正在打印,请稍候打印此订单", Toast.LENGTH_SHORT);
			return this;
		}
		
		//加入bytes到池中
		LogUtils.d(String.format("try to write bytes: %s, add them to pool, waiting for write out", desc));
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		
		try{
			lock.lock();
	
			// Example: 45 bytes give five entries: a start marker carrying 45, segments of 20, 20
			// and 5 bytes, then an end marker.
			pool.add(new SegmentHolder().s(bytes.length).desc(desc));
			while(buffer.hasRemaining()){	//把body分成片段放入，每片最多20个byte
				byte[] segment = new byte[Math.min(20, buffer.remaining())];
				buffer.get(segment);
				pool.add(new SegmentHolder().wrap( segment ).desc(desc));
			}
			pool.add(new SegmentHolder().e().desc(desc));

			
		}finally{
			lock.unlock();
		}

		// Called after releasing the lock; start does nothing if the client is already connecting
		// or connected.
		start();
		
		return this;
	}

	@Override
	public IBleClient write(InputStream bis, int size, String desc) {
		if(hasRemain()){
			Notify.toast(context, "有订单正在打印,请稍候打印此订单", Toast.LENGTH_SHORT);
			return this;
		}
		
		LogUtils.d(String.format("try to write file [%s], length=%d, add them to pool, waiting for write out", desc, size));
		
		// size is only logged and stored in the start marker; the body length comes from what the
		// stream returns.
		int read = 0;
		
		BufferedInputStream bufferInput = null;
		byte[] bytes = new byte[20];
		
		try{
			lock.lock();
			
			pool.add(new SegmentHolder().s(size).desc(desc));
			bufferInput = new BufferedInputStream(bis);
			
			// Each read fills up to 20 bytes; copyOf trims a short last read, so a 45-byte stream
			// queues 20, 20 and 5 when reads fill the buffer.
			while( (read = bufferInput.read(bytes)) > 0){
				pool.add(new SegmentHolder().wrap( Arrays.copyOf(bytes, read) ).desc(desc));
			}
			
			pool.add(new SegmentHolder().e().desc(desc));
			
		}catch(Exception ex){
			LogUtils.e("read file " + desc + ", error! " + ex.getMessage(), ex);
			// Clearing drops the start marker and any segments already queued, and returning skips
			// start, so no partial stream is sent.
			pool.clear();
			return this;
		}finally{
			lock.unlock();
			try{
				// Closing the BufferedInputStream also closes the caller's stream.
				bufferInput.close();
			}catch(Exception ex){}
		}
		
		start();

		return this;
	}
	
	
	
	
	/**
	 * canWrite is cleared so the writer blocks until the next connected(); message 5 tells
	 * listeners and the broadcast announces the disconnect.
	 */
	private void disconnected() {
		//必须重新连接才能写
		canWrite = false;
		
		LogUtils.d("set mState DISCONNECTED (disconnected)");
		mState = IBleClient.State.DISCONNECTED;
		handler.obtainMessage(5).sendToTarget();
		context.sendBroadcast(new Intent("com.example.android.ble.ACTION_DISCONNECTED"));
	}

	/*
	 * 连接开始时超时回调
	 */
	@Override
	public void onConnectTimeoutWhenStarted(int cost){
		//超时消息 displays 找不到打印机，请靠近重新打印
		//中止连接
		handler.obtainMessage(49).sendToTarget();
		// dispose drops the queued stream and both threads; the adapter is then turned off and
		// turned back on 2000 ms later through the main-looper handler.
		dispose();
		
		//disable bluetooth, then enable in 2 seconds  
		btAdapter.disable();
		
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				btAdapter.enable();
			}
		}, 2000);
		
		Notify.toast(context, "找不到打印机，请靠近重新打印!", Toast.LENGTH_LONG);
	}
	
	/*
	 * 打印过程中连接超时回调
	 */
	@Override
	public void onConnectTimeoutWhenProcessing(int cost){
		//超时消息  displays 连不上蓝牙，请靠近打印或检查蓝牙设备!
		if(cost == MonitorAgent.TEN){
			// A cost of 10 s (the first report) only notifies listeners and keeps the client. Any
			// other cost disposes it.
			handler.obtainMessage(50).sendToTarget();
			Notify.toast(context, "连不上蓝牙，请靠近打印或检查蓝牙设备!", Toast.LENGTH_LONG);
		}else{
			handler.obtainMessage(51).sendToTarget();
			// Disposing here discards the remaining segments, so the stream must be written again.
			dispose();
			Notify.toast(context, "找不到打印机，请稍后重新打印!", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Reached only from onDescriptorWrite on fff6. State becomes CONNECTED before the writer is
	 * signalled, because the writer only sends while the state is CONNECTED.
	 */
	private void connected(){
		//descriptor目标特征写入成功后触发连接成功
		LogUtils.d("set mState CONNECTED (connected)");
		mState = IBleClient.State.CONNECTED;
		context.sendBroadcast(new Intent("com.example.android.ble.ACTION_CONNECTED"));

		handler.obtainMessage(2).sendToTarget();
		
		try{
			lock.lock();
			if(!pool.isEmpty()){
				LogUtils.d("trigger write signals");
				canWrite = true;
				continueWriteCondition.signalAll();
			}
		}finally{
			lock.unlock();
		}
		
		//connected后也要启动writer去写数据
		if(writer == null || writer.isInterrupted()){
			writer = new WriterThread();
			writer.start();
		}
		
		//连接成功后，停止连接超时监控
		if(monitor != null && !monitor.isInterrupted()){
			monitor.cancel();
			monitor = null;
		}
	}
	
	/**
	 * 是否还有字节流待写入
	 */
	@Override
	public boolean hasRemain(){
		try{
			lock.lock();
			return !pool.isEmpty();
		}finally{
			lock.unlock();
		}
	}

	/**
	 * 是否在传输一个字节流中
	 */
	@Override
	public boolean isBetweenPrint(){
		//pool不空， 并且最前面一个不是start标志
		try{
			lock.lock();
			// hasRemain takes the same reentrant lock again. Example: pool [start, body, end]
			// gives false; after the start marker is written, [body, end] gives true.
			return hasRemain() && !pool.get(0).start;
		}finally{
			lock.unlock();
		}
	}
	
	/*-----------------------------------------------------------------------------------*/
	

	/*
	 * implements BluetoothGattCallback
	 */
	
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		
		String state = "Unknown";
		
		if(newState == BluetoothProfile.STATE_CONNECTED){
			state = "STATE_CONNECTED";

			// The inner 3 s monitor only covers link setup and is cancelled once the link is up;
			// the outer monitor keeps running until message 2.
			if(monitor != null && !monitor.isInterrupted() ){
				monitor.cancel();
				monitor = null;
			}
			
			//连接已建立，发现服务
			LogUtils.d("++onConnectionStateChange connected,start to discover services");
			// If discovery cannot start, message 160 reports an unsupported service and stops, and
			// message 1 stops again and reports a connect failure.
			if(!gatt.discoverServices()){
				LogUtils.w("gatt.discoverServices cannot started");
				handler.obtainMessage(160).sendToTarget();
				
				handler.obtainMessage(1, "Service cannot discovered").sendToTarget();
			}
		}else if(newState == BluetoothProfile.STATE_DISCONNECTED){
			state = "STATE_DISCONNECTED";
			
			// Skipped when stop already set DISCONNECTED, so listeners are not told twice.
			if(mState != IBleClient.State.DISCONNECTED){
				try{
					lock.lock();
					// Only the current gatt is closed; a callback from an older connection object
					// is ignored here.
					if(this.gatt != null && this.gatt == gatt){
						this.gatt.close();
						this.gatt = null;
					}
				}finally{
					lock.unlock();
				}
				
				disconnected();
			}
		}else if(newState == BluetoothProfile.STATE_CONNECTING){
			state = "STATE_CONNECTING";

			LogUtils.d("set mState CONNECTING (onConnectionStateChange)");
			mState = IBleClient.State.CONNECTING;
			context.sendBroadcast(new Intent("com.example.android.ble.ACTION_CONNECTING"));
			//连接中时显示连接中状态
			handler.obtainMessage(6).sendToTarget();
		}else if(newState == BluetoothProfile.STATE_DISCONNECTING){
			state = "STATE_DISCONNECTING";
		}
		
		LogUtils.d("+onConnectionChange: " + state);
		
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Discovery is started again on every non-success status, with no retry count.
		if(status != BluetoothGatt.GATT_SUCCESS){
			LogUtils.w("++onServicesDiscovered calling, but status is not success! " + status);
			LogUtils.w("So we try to discoverServices again!");
			gatt.discoverServices();

			return;
		}
		
		LogUtils.d("++Services discovered");
		
		BluetoothGattService service;

		service = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));

		if(service == null){
			LogUtils.w("0000fff0-0000-1000-8000-00805f9b34fb uuid in service level, not found!");
			handler.obtainMessage(160).sendToTarget();
			handler.obtainMessage(1, "Service not supported").sendToTarget();
		}else{
			//先读硬件信息，在读取成功的回调 onCharacter.....
			characterInfo = service.getCharacteristic(UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"));
			if(characterInfo == null){
				LogUtils.w("hardware character not found! So we can not get the hardware info.");
			}else{
				gatt.readCharacteristic(characterInfo);
			}
		}
		
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		if(status == BluetoothGatt.GATT_SUCCESS){
			LogUtils.w(String.format("Descriptor[cuid=%s] write success! ", descriptor.getCharacteristic().getUuid().toString()));
			
			//finally we write the descriptor of character 6.
			if(descriptor.getCharacteristic().getUuid().equals(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"))){

				connected();

			}else if(descriptor.getCharacteristic().getUuid().equals(UUID.fromString("0000fff8-0000-1000-8000-00805f9b34fb"))){

			}else if(descriptor.getCharacteristic().getUuid().equals(UUID.fromString("0000fffa-0000-1000-8000-00805f9b34fb"))){ 
			
			}
		}else{
			LogUtils.w(String.format("Descriptor[cuid=%s] write failure[%s]!", descriptor.getCharacteristic().getUuid().toString(), status));
		}
	}
	
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		if(status == BluetoothGatt.GATT_SUCCESS){
			
			handler.obtainMessage(3).sendToTarget();
			
			SegmentHolder sh;
			try{
				lock.lock();
				// The writer writes pool.get(0) and only one write is outstanding, so the head is
				// the segment this callback confirms.
				sh = pool.remove(0);
				
			}finally{
				lock.unlock();
			}
		
			if(sh.end){
				//End Flag
				characterFlag = -1;
				LogUtils.d(String.format("Stream [%s] write end!", sh.desc));
				handler.obtainMessage(20, sh.desc).sendToTarget();
			}else if(sh.start){
				//Start Flag
				characterFlag = 0;	//得用0
				LogUtils.d(String.format("Stream [%s] start to write!", sh.desc));
				handler.obtainMessage(19, sh.desc).sendToTarget();
			}else{
				//Body
				//强制2个特征交替写
				characterFlag = (characterFlag == 0 ? 1 : 0);
			}
			
			//正常写回调处理，唤醒writer写下一片
			try{
				lock.lock();

				if(!pool.isEmpty()){
					canWrite = true;
					continueWriteCondition.signalAll();
				}
			}finally{
				lock.unlock();
			}
			
			//the stream end
			if(pool.isEmpty() && sh.end){
				LogUtils.d(String.format("Stream [%s] last segment write out, so we stop the gatt client.", sh.desc));
				this.stop();
			}
		}else{
			LogUtils.d("++write body failure, use channel " + ((characterFlag == 0)?"f5":"f6"));
			
			// The failed segment is not removed and stays at the head of the pool for the next
			// connection, while message 4 stops the client.
			canWrite = false;
			
			
			SegmentHolder sh = pool.get(0);
			LogUtils.w(String.format("Error[%d] occurred, when sending %s, so we wait for next send. ", status, sh.desc));

			//写入失败，停止连接
			handler.obtainMessage(4).sendToTarget();
		}
		
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		
		//continue next, check this service.
		if(status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"))){
				
			// The raw bytes go to the main thread, where message 7 wraps them in HardwareInfo for
			// listeners.
			handler.obtainMessage(7, characteristic.getValue()).sendToTarget();

			BluetoothGattService service;
			BluetoothGattDescriptor descriptor;
			service = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
			character0 = service.getCharacteristic(UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb"));
			character = service.getCharacteristic(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"));
			characterStart = service.getCharacteristic(UUID.fromString("0000fff8-0000-1000-8000-00805f9b34fb"));
			characterEnd = service.getCharacteristic(UUID.fromString("0000fffa-0000-1000-8000-00805f9b34fb"));

			// All five characteristics must exist before notifications are enabled; otherwise
			// message 161 and message 1 each stop the client.
			if(character0 == null || character == null || characterStart == null || characterEnd == null || characterInfo == null){
				LogUtils.w("uuid in Characteristic level, not found!" + character0 + "," + character + ","  + characterStart + "," + characterEnd + "," + characterInfo);
				
				handler.obtainMessage(161).sendToTarget();
				handler.obtainMessage(1, "Character not supported").sendToTarget();
			}else{	
				LogUtils.d("++We got the characterinfo (which means we can write f6's descriptor)");
				
				// 2902 is the standard client configuration descriptor; writing
				// ENABLE_NOTIFICATION_VALUE to it on fff6 leads to onDescriptorWrite and then
				// connected().
				descriptor = character.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				if(descriptor != null){
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);	//再往后继续	onDescriptorWrite -> real start
				}else{
					LogUtils.w("client config is null");
				}
			}
		}else{
			LogUtils.w("hardware info can not read, so can not next step!");
			handler.obtainMessage(1, "hardware info cannot read out!").sendToTarget();
		}
		
	}

	/*-----------------------------------------------------------------------------------*/

	
	/*
	 * 把pool中的片段逐个写出
	 */
	class WriterThread extends Thread{
		
		/**
		 * Cleared only by cancel; the interrupt from cancel is what wakes a blocked await.
		 */
		boolean started = true;
		
		@Override
		public void run(){
			
			SegmentHolder holder = null;
			
			while(started){
				try{
					
					lock.lock();
					
					try {
						// Waits until both a signal permitted a write and a segment exists, so a
						// spurious wakeup or empty pool keeps it blocked.
						while(!canWrite || pool.isEmpty() ){
							continueWriteCondition.await();
						}
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						return;
					}
					
					// The segment is only peeked here; onCharacteristicWrite removes it after the
					// peripheral confirms the write.
					holder = pool.get(0);
					
					//需要在再次触发时置为true
					canWrite = false;
							
				}finally{
					lock.unlock();
				}
					
				// If not connected, nothing is sent and canWrite is already false, so the writer
				// waits for connected() to resume.
				if(holder != null && mState == IBleClient.State.CONNECTED ){
		
					boolean writeing = false;
					if(holder.start){
						characterStart.setValue(holder.body);
						characterStart.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
						writeing = gatt.writeCharacteristic(characterStart);
					}else if(holder.end){
						characterEnd.setValue(holder.body);
						characterEnd.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
						writeing = gatt.writeCharacteristic(characterEnd);
					}else{
						// Body segments alternate between fff5 (flag 0) and fff6 (any other flag),
						// following the flag set by the previous write callback.
						BluetoothGattCharacteristic character0ForWrite = (characterFlag == 0 ? character0 : character);
						character0ForWrite.setValue(holder.body);
						character0ForWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
						writeing = gatt.writeCharacteristic(character0ForWrite);
					}
					
					// A write that could not be queued posts message 4, which stops the client;
					// canWrite stays false.
					if(!writeing){
						//写入失败，停止连接
						handler.obtainMessage(4).sendToTarget();
					}
				}
		
			}
		}
		
		public void cancel(){
			started = false;
			this.interrupt();
		}
	}

	
	/*
	 * 连接超时监控
	 */
	
	class ConnectMonitorThread extends Thread{
		
		/**
		 * timeout, unit seconds
		 */
		static final int TIMEOUT = 3;	//3 secs
		boolean running = true;
		
		/**
		 * This lock shadows BleClient's lock inside the class, so the monitor never blocks the
		 * pool or the writer.
		 */
		Lock lock = new ReentrantLock();
		Condition cond = lock.newCondition();
		
		boolean tick = false;
		
		@Override
		public void run(){
			while(running){
				try{
					
					lock.lock();
					
					// Idle until tick(); each tick starts one 3-second check.
					while(!tick){
						cond.await();
					}
					
					// tick stays true during the sleep, so tick() calls made meanwhile return
					// without effect.
					TimeUnit.SECONDS.sleep(TIMEOUT);
					tick = false;
					
					//连接中状态间超时控制
					if(mState != IBleClient.State.CONNECTED){
						BleClient.this.handler.obtainMessage(1, "timeout").sendToTarget();
					}
					
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
				} finally{
					lock.unlock();
				}
			} 
		}
		
		/**
		 * triggered by start method
		 */
		public void tick(){
			// Checked without the lock; a tick already pending or in progress is not queued again.
			if(!tick){
				try{
					lock.lock();
					tick = true;
					cond.signalAll();
				}finally{
					lock.unlock();
				}
			}
		}
		
		/**
		 * Clearing running ends the loop, and the interrupt breaks the await or sleep.
		 */
		public void cancel(){
			running = false;
			tick = false;
			this.interrupt();
		}
	}
	
	/*------------------------------------------------------------------------------*/

	
	/*
	 * read and write handler
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			
			// stop runs before listeners are told, so they see the client already DISCONNECTED.
			case 1:{	//connect failure, stop the client
				BleClient.this.stop();
				for(IStatusListener l : listeners){
					l.onConnectFailure(BleClient.this, String.valueOf(msg.obj));
				}
				break;
			}
			case 2:{	//connected
				// The outer monitor is cancelled once fully connected so none of its timeouts fire
				// during the transfer.
				if(outSideMonitor != null){
					outSideMonitor.cancel();
					outSideMonitor = null;
				}
				for(IStatusListener l : listeners){
					l.onConnectSuccess(BleClient.this);
				}
				break;
			}
			case 19:{	//write started
				for(IStatusListener l : listeners){
					l.onWriteStarted(BleClient.this, String.valueOf(msg.obj));
				}
				break;
			}
			case 20:{	//write ended
				for(IStatusListener l : listeners){
					l.onWriteEnded(BleClient.this, String.valueOf(msg.obj));
				}
				break;
			}
			case 160:{	//service not supported
				for(IStatusListener l : listeners){
					l.onServiceNotSupported(BleClient.this, "0000fff0-0000-1000-8000-00805f9b34fb");
				}
				BleClient.this.stop();
				break;
			}
			case 161:{	//character not supported
				for(IStatusListener l : listeners){
					l.onCharacterNotSupported(BleClient.this, "0000fff6-0000-1000-8000-00805f9b34fb");
				}
				BleClient.this.stop();
				break;
			}
			// Handled the same way as 160: listeners are told the fff0 service is unsupported,
			// then the client stops.
			case 162:{	//service not supported
				for(IStatusListener l : listeners){
					l.onServiceNotSupported(BleClient.this, "0000fff0-0000-1000-8000-00805f9b34fb");
				}
				BleClient.this.stop();
				break;
			}
			case 5:{	//disconnected
				for(IStatusListener l : listeners){
					// Reports "disposed" when dispose caused the disconnect, "[Oops!]" otherwise.
					l.onDisconnect(BleClient.this, (disposed ? "disposed" : "[Oops!]"));
				}
				break;
			}
			case 7:{	//hardware info

                //直接取全部内容
				byte[] value = (byte[])msg.obj;
                HardwareInfo hi = new HardwareInfo().wrap(value);

                for(IStatusListener l : listeners){
					l.onHardwareInfo(BleClient.this, hi);
				}
				break;
			}
			// Stops the link without notifying listeners; the disconnect itself is reported
			// through message 5.
			case 4:{	//write error, stop the client
				BleClient.this.stop();
				break;
			}
			case 6:{	//connecting
				//开始外部监控线程
				if(outSideMonitor == null || outSideMonitor.isInterrupted()){
					outSideMonitor = new MonitorAgent(BleClient.this);
					outSideMonitor.start();
				}
				
				//是否处于打印过程中
				if(isBetweenPrint()){
					//已处于打印过程中，只显示处于打印过程检测
					outSideMonitor.triggerConnProceesing();
				}else{
					outSideMonitor.triggerConnStarted();
				}
				for(IStatusListener l : listeners){
					l.onConnecting(BleClient.this);
				}
				break;
			}
			case 49:{	//timeout at started
				for(IStatusListener l : listeners){
					l.onTryPrintTimeoutAtStarted(BleClient.this);
				}
				break;
			}
			case 50:{	//timeout at processing
				for(IStatusListener l : listeners){
					l.onTryPrintTimeoutAtProcessing(BleClient.this);
				}
				break;
			}
			case 51:{	//failure at processing
				for(IStatusListener l : listeners){
					l.onTryPrintFailureAtProcessing(BleClient.this);
				}
				break;
			}
			
			}
			
		}
	};

}
