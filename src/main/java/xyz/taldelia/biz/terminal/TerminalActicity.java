/*
 * Lists terminal ports sorted by inner id and opens PortActivity for the tapped one. setupViews
 * configures the recycler and adapter, then loadPorts fetches the list once and appends it to the
 * adapter. A tap sends the port bytes and the row index plus one with request code 9023. When
 * PortActivity answers with result 9023, onActivityResult replaces that row with the saved port.
 */
package xyz.taldelia.biz.terminal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.port.Port;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class TerminalActicity extends BaseActivity {

	/**
	 * 综合业务条
	 */
	@BindView(R.id.simpleTextActionBar)
	SimpleActionBar simpleTextActionBar;

	/**
	 * 终端列表
	 */
	@BindView(R.id.recycler_view)
	SwipeMenuRecyclerView recyclerView;

	@BindView(R.id.pb)
	AVLoadingIndicatorView pb;
	private TerminalAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this flag is true only the login screen is started; no layout or list is set up.
		if (MyApplication.appActive) {
			LoginActivity.start(this);
			return;
		}
		setContentView(R.layout.activity_terminal);
		setupViews();
	}

	private void setupViews() {
		simpleTextActionBar.setTitle(getString(R.string.terminal));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new TerminalAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				Intent intent = new Intent(TerminalActicity.this, PortActivity.class);
				// The position is sent one-based so that 0, the default for a missing extra, is
				// distinct from the first row; onActivityResult subtracts the one again.
				intent.putExtra("portPosition", position + 1);
				intent.putExtra("port", adapter.getPort(position).toByteArray());
				startActivityForResult(intent, 9023);
			}
		});
		// 载入终端列表
		loadPorts();
	}

	/**
	 * 载入终端列表
	 */
	private void loadPorts() {
		DataManager.getInstance().getCorporationManager().getPortList(new FetchCallback<List<Port>>() {
			@Override
			public void onSuccess(List<Port> ports) {
				// Sorting a copy leaves the fetched list itself unchanged.
				List<Port> newPorts = new ArrayList<>();
				newPorts.addAll(ports);
				Collections.sort(newPorts, new Comparator<Port>() {
					@Override
					public int compare(Port o1, Port o2) {
						return comparePorts(o1, o2);
					}

					// Ascending by inner id; Collections.sort is stable, so ports with equal ids
					// keep their fetched order.
					public int comparePorts(Port o1, Port o2) {
						if (o1.getInnerId() > o2.getInnerId()) {
							return 1;
						} else if (o1.getInnerId() < o2.getInnerId()) {
							return -1;
						} else {
							return 0;
						}
					}
				});
				// pb is nulled when the binding is unbound, so a reply arriving after that is
				// dropped instead of touching cleared views.
				if (pb != null) {
					pb.setVisibility(View.GONE);
					// addPorts appends to whatever the adapter already holds.
					adapter.addPorts(newPorts);
				}
			}

			@Override
			public void onError(Status status, RequestHeader requestHeader, List<Port> ports) {
				ErrorMessageHandler.showSystemError(status, requestHeader);
				// A failed fetch shows the error and leaves the screen.
				TerminalActicity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9023 && resultCode == 9023) {
			byte[] bytes = data.getByteArrayExtra("port");
			// For example, a tap on row 2 was sent as 3 and comes back as 3, giving index 2; a
			// missing extra gives -1 and is skipped.
			int portPosition = data.getIntExtra("portPosition", 0) - 1;
			if (bytes != null) {
				try {
					Port port = Port.parseFrom(bytes);
					if (portPosition != -1) {
						// The adapter's own list is edited in place, so a notify is needed for the
						// row to redraw.
						adapter.getPorts().set(portPosition, port);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A parse failure and an out-of-range index are both caught here and only
					// logged.
					e.printStackTrace();
				}
			}
		}
	}

	@OnClick({R.id.ll_renew, R.id.ll_add})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ll_renew:
				break;
			case R.id.ll_add:
				break;
		}
	}
}
