/*
 * Runs a WebSocket server on the phone so that a PC can list, read and send SMS through it. The
 * start button binds a RoomServer to all interfaces on a random port, retrying with new ports, and
 * shows the phone's Wi-Fi address and port. Each text frame goes to handleMessage, which
 * dispatches on a JSON "action" and replies with a Gson-serialized MyWebSocketResponse. Server
 * callbacks report connection state through updateStatus, which posts view changes onto the view's
 * queue. The stop button or onDetach stops the server and clears roomServer.
 */
package com.syvotec.wozhuan3.ui.main.pcsync;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brirodor.base.BaseFragment;
import com.syvotec.wozhuan3.utils.ClipboardUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MyWebSocketResponse;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.TaskCallback;
import com.syvotec.wozhuan3.utils.ResultCallback;
import com.syvotec.wozhuan3.utils.RoomServer;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.SmsReader;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

public class PcSyncFragment extends BaseFragment {
	
	/**
	 * Null while no server runs; set by OnClickbtnViewOnPcNow and cleared by the stop button or
	 * onDetach.
	 */
	private RoomServer roomServer;
	
	private Gson gson = new Gson();

	@BindView(R.id.tvTitlePcSync)
	TextView tvTitlePcSync;
	@BindView(R.id.tvTitlePcSync2)
	TextView tvTitlePcSync2;
	@BindView(R.id.tvTitlePcSyncDetail)
	TextView tvTitlePcSyncDetail;
	
	@BindView(R.id.tvPcSyncUrl)
	TextView tvPcSyncUrl;
	@BindView(R.id.tvPhoneAddress)
	TextView tvPhoneAddress;
	@BindView(R.id.tvConnectionStatus)
	TextView tvConnectionStatus;
	@BindView(R.id.vPcSyncStatusDot)
	View vPcSyncStatusDot;
	@BindView(R.id.btnViewOnPcStop)
	TextView btnViewOnPcStop;
	@BindView(R.id.btnViewOnPcNow)
	TextView btnViewOnPcNow;
	@BindView(R.id.rlPcSyncDetail)
	View rlPcSyncDetail;

	/**
	 * Supplies the queryConvs reply, passing the current time as cutoff and 10 as the count.
	 */
	private List queryRecentSms() {
		return SmsReader.readSMSBeforeDate(getContext(), System.currentTimeMillis(), 10);
	}

	/**
	 * Flat record sent to the PC. Direction is carried by type (1 received, 2 sent, set in
	 * toMessages) and one address field, theAddress. The from, to and messageId getters return
	 * null, and messageId is never set here.
	 */
	private class Message implements com.syvotec.wozhuan3.domain.ISMS {
		private String body;
		private int type;
		private long occurTime;
		private String theAddress; //我给谁发 or 谁给我发
		private int threadId;
		private String messageId;

		@Override
		public String getFromAddress() {
			return null;
		}

		@Override
		public String getBody() {
			return body;
		}

		@Override
		public long getOccurTime() {
			return occurTime;
		}

		@Override
		public String getToAddress() {
			return null;
		}

		public String getTheAddress() { return theAddress; }

		@Override
		public String getMessageId() {
			return null;
		}

		@Override
		public int getType() { return type; }

		public void setOccurTime(long occurTime) {
			this.occurTime = occurTime;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public void setType(int type) { this.type = type; }

		public void setTheAddress(String theAddress) {
			this.theAddress = theAddress;
		}

		public void setBody(String body) {
			this.body = body;
		}
		public void setThreadId(int threadId) {
			this.threadId = threadId;
		}

		@Override
		public int getThreadId() {
			return threadId;
		}
	};

	/**
	 * A null list yields null, which is then sent as the reply data. Example: a MessageIn from
	 * address A becomes type 1 with theAddress A. Any other ISMS becomes type 2 with its
	 * to-address. An element that is not an ISMS throws ClassCastException, which handleMessage
	 * catches.
	 */
	private List toMessages(List smsList) {
		if (smsList == null) {
			return null;
		}
		List messageList = new ArrayList();
		for (Object ot : smsList) {
			ISMS isms = (ISMS) ot;
			Message message = new Message();
			message.setBody(isms.getBody());
			message.setOccurTime(isms.getOccurTime());
			message.setThreadId(isms.getThreadId());
			if (isms instanceof MessageIn) {
				message.setTheAddress(isms.getFromAddress());
//                我收的
				message.setType(1);
			} else {
				message.setTheAddress(isms.getToAddress());
//                我发的
				message.setType(2);
			}
			messageList.add(message);
		}
		return messageList;
	}
	
	/**
	 * Expects a JSON object with a string "action". "queryConvs" replies with type "convs".
	 * "queryConvDetail" reads the address from "data" and replies with "convDetail". "sendSMS"
	 * parses "data" again as JSON holding toAddress and body, and sends no reply. Unknown actions
	 * are ignored. Malformed JSON or a missing key throws, which is logged, and no reply is sent.
	 */
	private void handleMessage(WebSocket webSocketSession, String message) {
		try {
			JSONObject json = new JSONObject(message);
			String action = json.getString("action");
			if (action.equals("queryConvs")) {
				List smsList = queryRecentSms();
				List messageList = toMessages(smsList);
				MyWebSocketResponse res = new MyWebSocketResponse();
				res.setType("convs");
				res.setData(messageList);
				webSocketSession.send(gson.toJson(res));
			} else if (action.equals("queryConvDetail")) {
				String theAddress = json.getString("data");
				DebugLog.recordDebugIfEnabled(getContext(), "queryConvDetail:" + theAddress);
				List smsList = SmsReader.readSMSByAddress(getContext(), theAddress);
				List messageList = toMessages(smsList);
				MyWebSocketResponse res = new MyWebSocketResponse();
				res.setType("convDetail");
				res.setData(messageList);
				webSocketSession.send(gson.toJson(res));
			} else if (action.equals("sendSMS")) {
				String dataString = json.getString("data");
				JSONObject data = new JSONObject(dataString);
				String toAddress = data.getString("toAddress");
				String body = data.getString("body");
				SmsForwarder2.sendSmsWithLog(getContext(), body, toAddress);
			}
		} catch (Exception e) {
			DebugLog.logError("", e);
		}
	}

	public PcSyncFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen contributes no options menu.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_pc_sync, container, false);
		ButterKnife.bind(this, v);
		// Titles are set when the view is created and set again on every resume.
		refreshTitles();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshTitles();
	}

	/**
	 * Stops the server so that it does not outlive the fragment; a failure in stop is logged, and
	 * super.onDetach still runs.
	 */
	@Override
	public void onDetach() {
		try {
			if (roomServer != null) {
				roomServer.stop();
				roomServer = null;
			}
		} catch (Exception e) {
			DebugLog.logError("", e);
		}
		super.onDetach();
	}

	/**
	 * The two title strings are HTML resources and are rendered with Html.fromHtml; the URL is
	 * shown as plain text.
	 */
	private void refreshTitles() {
		tvTitlePcSync.setText(Html.fromHtml(getString(R.string.sync_sms_to_pc)));
		tvTitlePcSync2.setText(Html.fromHtml(getString(R.string.sync_sms_to_pc2)));
		tvPcSyncUrl.setText(getString(R.string.url_to_sync));
	}

	@OnClick(R.id.llCopyUrl)
	public void onCopyUrl() {
		// Copies the same URL string that refreshTitles shows in tvPcSyncUrl.
		ClipboardUtils.copyToClipboard(getContext(), getString(R.string.url_to_sync));
		Toast.makeText(getContext(), getString(R.string.tips_copied), Toast.LENGTH_SHORT).show();
	}

	@OnClick(R.id.btnViewOnPcStop)
	public void OnClickbtnViewOnPcStop() {
		try {
			// Acts only while a server exists. It returns the screen to its idle state: address
			// cleared, status label emptied (0 maps to "" in updateStatus), details hidden, start
			// button shown.
			if (roomServer != null) {
				roomServer.stop();
				roomServer = null;
				tvPhoneAddress.setText("");
				updateStatus(0, R.color.text_color_success, new Object[] { });
				rlPcSyncDetail.setVisibility(View.GONE);
				btnViewOnPcNow.setVisibility(View.VISIBLE);
				btnViewOnPcStop.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			DebugLog.logError("", e);
		}
	}

	@OnClick(R.id.btnViewOnPcNow)
	public void OnClickbtnViewOnPcNow() {
		// The host is used only for display and logging; the server itself binds 0.0.0.0.
		String host = NetworkUtil.getWifiIp(getSafeContext());
		int port = NetworkUtil.getRandomPort(getSafeContext());
		boolean isStarted = false;
		// Up to 10 attempts. Any exception while building, starting or showing the server logs
		// host:port, uses up one try and picks a new random port. After 10 failures the loop ends
		// and the buttons stay unchanged.
		int retry = 10;
		while (!isStarted && retry > 0) {
			try {
				InetSocketAddress address = new InetSocketAddress("0.0.0.0", port);
				roomServer = new RoomServer(getContext(), address, new ResultCallback() {
					@Override
					public void onResult(WebSocket node, String message) {
						handleMessage(node, message);
					}
				}, new TaskCallback() {
					@Override
					public void onStart(WebSocket n) {
						// Shows the connecting peer's IP address inside the waiting message.
						updateStatus(R.string.waiting_connection_from_pc, R.color.text_color_warning, new Object[] {
								n.getRemoteSocketAddress().getAddress().getHostAddress()
						});
					}

					@Override
					public void onSuccess(WebSocket n) {
						updateStatus(R.string.connected_to_pc, R.color.text_color_success, new Object[] { });
					}

					@Override
					public void onError(WebSocket n, Exception e) {
						updateStatus(R.string.disconnected_to_pc, R.color.text_color_error, new Object[] { });
					}
				});
				roomServer.start();
				tvPhoneAddress.setText(String.format(getString(R.string.tpl_my_phone_address), host, String.valueOf(port)));
				updateStatus(R.string.pc_sync_waiting_connection_tip, R.color.text_color_success, new Object[] { });
				isStarted = true;
				rlPcSyncDetail.setVisibility(View.VISIBLE);
				btnViewOnPcNow.setVisibility(View.GONE);
				btnViewOnPcStop.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				DebugLog.logErrorWithUpload(getSafeContext(), host + ":" + port, e);
				retry--;
				port = NetworkUtil.getRandomPort(getSafeContext());
			}
		}
	}

	/**
	 * Server callbacks may arrive off the UI thread, so the change is posted to the view's queue.
	 * If the view is already gone, the update is dropped. labelResId 0 clears the label, and the
	 * dot is tinted with colorResId.
	 */
	private void updateStatus(final int labelResId, final int colorResId, final Object... args) {
		final View view = getView();
		if (view == null) {
			return;
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				// Binding fields can be nulled between posting and running, so they are checked
				// again here.
				if (tvConnectionStatus == null || vPcSyncStatusDot == null) {
					return;
				}
				String label = (labelResId == 0 ? "" : getString(labelResId, args));
				tvConnectionStatus.setText(label);
				vPcSyncStatusDot.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(colorResId)));
			}
		});
	}

}
