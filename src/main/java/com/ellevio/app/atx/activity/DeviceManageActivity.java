/*
 * Lists the paired Bluetooth devices and opens a reader on the one tapped, one reader at a time.
 * The reader is built from the device name and address, registered in GlobalData.ReaderManager and
 * watched through this activity's listener. Its Connected state starts ActivityMain with the
 * reader's index in that list. Its Disconnected state, or the return from ActivityMain, closes it
 * again. closeReader is the single teardown path and leaves mReader null, which lets a new tap
 * connect.
 */
package com.ellevio.app.atx.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevio.app.atx.data.Constants;
import com.ellevio.app.atx.data.GlobalData;
import com.ellevio.app.atx.util.ResUtil;
import com.ellevio.lib.atx88.ATn88Reader;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransportBluetooth;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.types.ResultCode;

import java.util.ArrayList;
import java.util.List;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.R;

/**
 * Reader choice: the paired readers are listed; the one chosen is connected and, once connected,
 * handed to the main screen. Back from it with "MAIN" the list shows again; "EXIT" ends the app.
 */
public class DeviceManageActivity extends Activity implements IATEAReaderEventListener {

	/**
	 * Request code of the main screen, checked in onActivityResult.
	 */
	private static final int REQUEST_MAIN = 1;

	/**
	 * Filled once in onCreate and shared with DeviceAdapter, so list positions and indexes here
	 * match.
	 */
	private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private TextView mTvState;
	private ATEAReader mReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manage);
		mTvState = (TextView) findViewById(R.id.device_tv_state);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth; the list then stays empty
		// and the no-reader text is shown.
		if (adapter != null) {
			mDevices.addAll(adapter.getBondedDevices());
		}
		ListView lvList = (ListView) findViewById(R.id.device_lv_list);
		lvList.setAdapter(new DeviceAdapter(this));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(mDevices.get(position));
			}
		});
		// The status text depends only on whether any paired device was found.
		mTvState.setText(mDevices.isEmpty() ? "연결된 리더기가 없습니다." : "리더기를 선택하세요.");
	}

	/**
	 * The reader model whose name starts the device name, the longest such; Unknown for none.
	 */
	private static DeviceType getDeviceType(String name) {
		DeviceType result = DeviceType.Unknown;
		for (DeviceType type : DeviceType.values()) {
			// A type whose name prefixes the device name and is longer than the current choice's
			// name replaces it, so the longest prefix wins; a null name keeps Unknown.
			if (name != null && name.startsWith(type.toString()) && type.toString().length() > result.toString().length()) {
				result = type;
			}
		}
		return result;
	}

	private void connect(BluetoothDevice device) {
		// Taps are ignored while a reader is connecting or connected.
		if (mReader != null) {
			return;
		}
		mReader = new ATn88Reader(new ATransportBluetooth(getDeviceType(device.getName()), device.getName(), device.getAddress()));
		// Registered before connecting so that the index sent to ActivityMain on Connected exists;
		// closeReader removes it again.
		GlobalData.ReaderManager.add(mReader);
		mReader.addListener(this);
		mTvState.setText(device.getName() + " 연결 중");
		// When connect returns false, the reader is torn down at once and mReader becomes null, so
		// another device can be tapped.
		if (!mReader.connect()) {
			closeReader();
			mTvState.setText(device.getName() + " 연결 실패");
		}
	}

	private void closeReader() {
		// The listener is removed first, so events raised by disconnect do not reach this
		// activity.
		mReader.removeListener(this);
		mReader.disconnect();
		mReader.destroy();
		GlobalData.ReaderManager.remove(mReader);
		mReader = null;
	}

	@Override
	public void onReaderStateChanged(ATEAReader reader, ConnectState state, Object params) {
		// Ignores events of a reader this activity already closed, and of any other reader.
		if (reader != mReader) {
			return;
		}
		if (state == ConnectState.Connected) {
			mTvState.setText(reader.getDeviceName() + " 연결됨");
			Intent intent = new Intent(this, ActivityMain.class);
			intent.putExtra(Constants.SELECTED_READER, GlobalData.ReaderManager.indexOf(reader));
			startActivityForResult(intent, REQUEST_MAIN);
		} else if (state == ConnectState.Disconnected) {
			// The text uses reader, not mReader, because closeReader has just set mReader to null.
			closeReader();
			mTvState.setText(reader.getDeviceName() + " 연결 끊김");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mReader is already null when a Disconnected event closed it while ActivityMain was
		// shown; nothing is then closed twice.
		if (requestCode != REQUEST_MAIN || mReader == null) {
			return;
		}
		closeReader();
		// Only an OK result whose RESULT is "MAIN" keeps this screen; a cancel, a missing intent
		// or any other RESULT finishes it.
		if (resultCode == RESULT_OK && data != null && "MAIN".equals(data.getStringExtra("RESULT"))) {
			mTvState.setText("리더기를 선택하세요.");
		} else {
			finish();
		}
	}

	/**
	 * This screen reacts only to connection state; the remaining events are ignored.
	 */
	@Override
	public void onReaderActionChanged(ATEAReader reader, ResultCode code, ActionState action, Object params) {
	}

	@Override
	public void onReaderOperationModeChanged(ATEAReader reader, OperationMode mode, Object params) {
	}

	@Override
	public void onReaderBatteryState(ATEAReader reader, int batteryState, Object args) {
	}

	@Override
	public void onReaderKeyChanged(ATEAReader reader, KeyType type, KeyState state, Object args) {
	}

	private class DeviceAdapter extends ArrayAdapter<BluetoothDevice> {
		DeviceAdapter(Context context) {
			// Backed by mDevices itself, so positions in getView index that list directly.
			super(context, R.layout.device_list_item, mDevices);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; each row shows the product image for the name's
			// DeviceType, the name and the address.
			View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.device_list_item, parent, false);
			BluetoothDevice device = mDevices.get(position);
			((ImageView) v.findViewById(R.id.device_iv_icon)).setImageResource(ResUtil.getProductImage(getDeviceType(device.getName())));
			((TextView) v.findViewById(R.id.device_tv_name)).setText(device.getName());
			((TextView) v.findViewById(R.id.device_tv_address)).setText(device.getAddress());
			return v;
		}
	}
}
