/*
 * Shows one terminal port passed in by the list screen and lets the user change its state.
 * onCreate parses the port from the "port" byte extra and keeps the "portPosition" extra.
 * showPortDetail then picks the rows, icon and button labels to show from the port's state. A
 * button click builds a modified copy of the port, in some cases after a confirmation dialog, and
 * savePort sends it through the corporation manager. On success the saved port and the unchanged
 * position go back to the caller with result code 9023, and the screen closes.
 */
package xyz.taldelia.biz.terminal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;

import io.grpc.Status;

import kp.corporation.Staff;
import kp.port.PORT_STATE;
import kp.port.Port;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.DateUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class PortActivity extends BaseActivity {

	/**
	 * 综合业务条
	 */
	@BindView(R.id.simpleTextActionBar)
	SimpleActionBar simpleTextActionBar;

	/**
	 * 网点名称
	 */
	@BindView(R.id.tv_port_name)
	TextView tvPortName;

	/**
	 * 终端提示
	 */
	@BindView(R.id.tv_port_hint)
	TextView tvPortHint;

	/**
	 * 时间
	 */
	@BindView(R.id.tv_last_time)
	TextView tvLastTime;

	/**
	 * 当前设备
	 */
	@BindView(R.id.tv_device)
	TextView tvDevice;

	/**
	 * 网点开始日期
	 */
	@BindView(R.id.tv_start_time)
	TextView tvStartTime;

	/**
	 * 网点结束日期
	 */
	@BindView(R.id.tv_expire_time)
	TextView tvExpireTime;

	/**
	 * 禁用按钮
	 */
	@BindView(R.id.tv_disabled_device)
	TextView tvDisabledDevice;

	/**
	 * 删除设备按钮
	 */
	@BindView(R.id.tv_del_device)
	TextView tvDelDevice;

	/**
	 * 网点图标
	 */
	@BindView(R.id.iv_icon)
	ImageView ivIcon;
	/**
	 * Stays null when the extra is missing or fails to parse; showPortDetail then only sets the
	 * title and clicks do nothing.
	 */
	private Port port;
	/**
	 * One-based row number, since the list screen sends the adapter position plus one; 0 when
	 * absent. It is only echoed back in the result so the caller can replace the matching row.
	 */
	private int portPosition;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this flag is true the login screen is started and onCreate returns before
		// setContentView, so no views are bound and the port is never shown.
		if (MyApplication.appActive) {
			LoginActivity.start(this);
			return;
		}
		setContentView(R.layout.activity_port);
		byte[] bytes = getIntent().getByteArrayExtra("port");
		portPosition = getIntent().getIntExtra("portPosition", 0);
		if (bytes != null) {
			try {
				// A parse failure is only logged, leaving port null.
				port = Port.parseFrom(bytes);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		showPortDetail();
	}

	/**
	 * 显示终端详情
	 */
	private void showPortDetail() {
		// BIND shows the last-use time, the device and the disable button. Every other state hides
		// those three, and only the UNBIND, EXPIRED and DISABLED branches set the hint and the
		// second button's label.
		simpleTextActionBar.setTitle(getString(R.string.terminal_detail));
		if (port != null) {
			boolean isUse = port.getState() == PORT_STATE.BIND;
			Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(port.getStaffId());
			String deviceName = port.getDeviceName();
			if (isUse) {
				tvLastTime.setVisibility(View.VISIBLE);
				tvDevice.setVisibility(View.VISIBLE);
				tvDisabledDevice.setVisibility(View.VISIBLE);
				if (staff != null) {
					// The hint reads nearest_user, the staff name, a space, then the phone, or the
					// email when the phone is empty; a staff id the manager cannot resolve gives
					// nearest_user plus nothing.
					tvPortHint.setText(getString(R.string.nearest_user) + staff.getName() + getString(R.string.space) + (!staff.getPhone().isEmpty() ? staff.getPhone() : staff.getEmail()));
				} else {
					tvPortHint.setText(getString(R.string.nearest_user) + getString(R.string.nothing));
				}
				tvLastTime.setText(getString(R.string.nearest_user1) + DateUtils.format(port.getModifyTime(), "yyyy/MM/dd HH:mm:ss"));
				tvDevice.setText(getString(R.string.device) + (TextUtils.isEmpty(deviceName) ? getString(R.string.unkonw_device) : deviceName));
				tvDelDevice.setText(R.string.del_device);
			} else {
				tvDevice.setVisibility(View.GONE);
				tvLastTime.setVisibility(View.GONE);
				tvDisabledDevice.setVisibility(View.GONE);
				if (port.getState() == PORT_STATE.UNBIND) {
					tvPortHint.setText(R.string.free);
					tvDelDevice.setText(R.string.disable);
				} else if (port.getState() == PORT_STATE.EXPIRED) {
					ivIcon.setImageResource(R.mipmap.protdetail_timesup);
					tvPortHint.setText(R.string.expire1);
					tvDelDevice.setText(R.string.renewal1);
					// EXPIRED is the only state that hides the second button.
					tvDelDevice.setVisibility(View.GONE);
				} else if (port.getState() == PORT_STATE.DISABLED) {
					ivIcon.setImageResource(R.mipmap.protdetail_port_lock);
					tvPortHint.setText(R.string.disable);
					tvDelDevice.setText(R.string.enabled);
				}
			}
			tvPortName.setText(String.format(getString(R.string.terminal1), port.getInnerId()));
			tvStartTime.setText(getString(R.string.start_time) + DateUtils.format(port.getCreateTime(), "yyyy/MM/dd"));
			tvExpireTime.setText(getString(R.string.expire_time) + DateUtils.format(port.getExpireTime(), "yyyy/MM/dd"));
		}
	}

	@OnClick({R.id.tv_disabled_device, R.id.tv_del_device})
	public void onViewClicked(View view) {
		if (port != null) {
			Port.Builder builder = port.toBuilder();
			switch (view.getId()) {
				// 禁用终端
				case R.id.tv_disabled_device:
					// Disabling clears device info, device name and staff id, then asks for
					// confirmation before saving.
					builder.setState(PORT_STATE.DISABLED).setDeviceInfo("").setDeviceName("").setStaffId(0);
					showHintAndSave(R.string.port_hint1, builder);
					break;
				// 解除绑定、禁用或启用终端
				case R.id.tv_del_device:
					boolean isUse = port.getState() == PORT_STATE.BIND;
					if (isUse) {
						builder.setState(PORT_STATE.UNBIND).setDeviceInfo("").setDeviceName("").setStaffId(0);
						showHintAndSave(R.string.port_hint, builder);
						break;
					}
					// Toggling between UNBIND and DISABLED saves at once without a dialog and
					// keeps the device name; any other state reaches savePort with the builder
					// unchanged.
					if (port.getState() == PORT_STATE.UNBIND) {
						builder.setState(PORT_STATE.DISABLED).setDeviceInfo("").setStaffId(0);
					} else if (port.getState() == PORT_STATE.DISABLED) {
						builder.setState(PORT_STATE.UNBIND).setDeviceInfo("").setStaffId(0);
					}
					savePort(builder);
					break;
			}
		}
	}

	public void showHintAndSave(int strId, final Port.Builder builder) {
		// The confirm listener dismisses the dialog and then saves; the builder is only built
		// inside savePort, after confirmation.
		OperationDialog dialog = new OperationDialog(this, strId, 1001);
		dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
			@Override
			public void onConfirm(OperationDialog dialog, String result) {
				dialog.dismiss();
				savePort(builder);
			}
		});
		dialog.show();
	}

	private void savePort(Port.Builder builder) {
		showBlockingTipRes(R.string.saving);
		DataManager.getInstance().getCorporationManager().setPort2(builder.build(), new FetchCallback<Port>() {
			@Override
			public void onSuccess(Port port) {
				hideProgress();
				Intent intent = new Intent();
				intent.putExtra("portPosition", portPosition);
				// The port returned by the server, not the local builder, goes back to the list,
				// under result code 9023, which TerminalActicity checks alongside its request
				// code.
				intent.putExtra("port", port.toByteArray());
				setResult(9023, intent);
				PortActivity.this.onBackPressed();
			}

			@Override
			public void onError(Status status, RequestHeader requestHeader, Port port) {
				// On error the screen stays open, so the user can try again.
				ErrorMessageHandler.showSystemError(status, requestHeader);
				hideProgress();
			}
		});
	}
}
