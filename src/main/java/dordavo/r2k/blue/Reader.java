/*
 * Runs a Bluetooth serial link to a reader for its protocol base class. OnCreate must run first so
 * that the adapter is set. ConnectMostRecentDevice then starts a thread that opens an RFCOMM
 * socket to the saved address and hands the socket's streams to the base class. That thread keeps
 * reading 8-byte headers into analyze until the stream fails or close stops it. Each change of
 * link state goes to the handler.
 */
package dordavo.r2k.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

import dordavo.r2k.blue.protocol.BluetoothProtocol;

/**
 * The reader over Bluetooth SPP: it opens the link to the reader it last connected, feeds each
 * packet to the protocol and reports the link state to the handler as what 1, arg1 0 none,
 * 1 listen, 2 connecting, 3 connected.
 */
public class Reader extends BluetoothProtocol {

	private static final String TAG = "Reader";
	/**
	 * This is the standard Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String PREFERENCES = "dordavo.r2k.blue.Reader";
	private static final String KEY_ADDRESS = "address";

	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;
	private static final int HEADER_SIZE = 8;

	private final Context mContext;
	private BluetoothAdapter mAdapter;
	private BluetoothSocket mSocket;
	private volatile boolean mRunning;

	public Reader(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void OnCreate() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void OnStart() {
	}

	public void OnResume() {
	}

	public void OnDestroy() {
		indy_stop();
		close();
	}

	public void StopOperation() {
		indy_stop();
	}

	/**
	 * Connects, off the calling thread, the reader of the last successful connection.
	 */
	public void ConnectMostRecentDevice() {
		final String address = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_ADDRESS, null);
		if (address == null || mAdapter == null) {
			postState(STATE_NONE);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect(address);
			}
		}, TAG).start();
	}

	private void connect(String address) {
		postState(STATE_CONNECTING);
		try {
			BluetoothDevice device = mAdapter.getRemoteDevice(address);
			// Discovery slows an RFCOMM connect, so it is cancelled first.
			mAdapter.cancelDiscovery();
			mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			mSocket.connect();
			mmInStream = mSocket.getInputStream();
			mmOutStream = mSocket.getOutputStream();
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, "connect::Failed to connect " + address, e);
			close();
			postState(STATE_NONE);
			return;
		}
		SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		// The address is stored only after the socket has opened.
		editor.putString(KEY_ADDRESS, address).apply();
		postState(STATE_CONNECTED);

		mRunning = true;
		Initialize();
		byte[] header = new byte[HEADER_SIZE];
		try {
			while (mRunning) {
				// A read may return fewer bytes than asked for, so this loops until the header is
				// full. For example, reads of 5 and then 3 bytes fill it.
				for (int n = 0; n < HEADER_SIZE; ) {
					int count = mmInStream.read(header, n, HEADER_SIZE - n);
					// A result of -1 means the link has closed. This leaves the read loop through
					// the catch below.
					if (count < 0) {
						throw new IOException("end of stream");
					}
					n += count;
				}
				// The same array is refilled on every pass.
				analyze(header);
			}
		} catch (IOException e) {
			Log.e(TAG, "connect::Connection ended", e);
		}
		close();
		postState(STATE_NONE);
	}

	/**
	 * This is synchronized because both the reader thread and OnDestroy call it. Closing the
	 * socket also breaks a pending read, which ends the loop.
	 */
	private synchronized void close() {
		mRunning = false;
		for (Closeable closeable : new Closeable[] { mSocket, mmInStream, mmOutStream }) {
			try {
				if (closeable != null) {
					closeable.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close::Failed to close", e);
			}
		}
		mSocket = null;
	}

	private void postState(int state) {
		// arg2 is not used and is set to -1.
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
}
