/*
 * Frames commands for the ATx88 reader and parses its replies over a transport, using two worker
 * threads that start() creates and stop() ends. send() and post() write frames of 0x7E, command,
 * sub-code, parameters, 0x0D 0x0A; send() also registers a Packet in mPackets and polls it until a
 * reply or timeout. ParseThread buffers raw bytes in a ByteQueue, locates each frame and
 * dispatches it by command byte, either filling the matching Packet or posting the payload to
 * EventThread. EventThread delivers those payloads to the listener on its own looper, never on the
 * parse thread.
 */
package com.ellevio.lib.atx88.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ellevio.lib.protocol.Constant;
import com.ellevio.lib.protocol.IProtocolEventListener;
import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.reader.protocol.ATProtocol;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.SysUtil;
import com.ellevio.lib.util.collections.ByteQueue;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

public class ATProtocolATx88 extends ATProtocol {
	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------
	private static final byte PACK_PREFIX = 0x7E;
	private static final byte PACK_SUFFIX1 = 0x0D;
	private static final byte PACK_SUFFIX2 = 0x0A;
	/**
	 * Every frame ends with these two bytes; the parsers search for this pair to find where a
	 * frame stops.
	 */
	private static final byte[] PACK_SUFFIX = { PACK_SUFFIX1, PACK_SUFFIX2 };

	/**
	 * Size of the buffer handed to the transport on each read in ParseThread.
	 */
	private static final int MAX_BUFFER = 4096;

	private static final int PREFIX_LENGTH = 1;
	private static final int CMD_LENGTH = 1;
	private static final int SUB_CMD_LENGTH = 1;
	/**
	 * Replies carry a 4-byte result code right after the sub-code, ahead of any data.
	 */
	private static final int RES_CODE_LENGTH = 4;
	/**
	 * One length byte that precedes the variable data in a barcode-parameter reply.
	 */
	private static final int BARCODE_PARAM_LENGTH = 1;

	private static final int MIN_PACK_LENGTH = PREFIX_LENGTH + CMD_LENGTH + SUB_CMD_LENGTH + PACK_SUFFIX.length;
	/**
	 * Shortest reply the parser tries to decode: 1 + 1 + 1 + 4 + 2 = 9 bytes; with fewer bytes
	 * buffered it waits for more input.
	 */
	private static final int MIN_RES_PACK_LENGTH = PREFIX_LENGTH + CMD_LENGTH + SUB_CMD_LENGTH + RES_CODE_LENGTH + PACK_SUFFIX.length;

	//----------------------------------------------------------------------------
	// Internal Objects for receive data
	//----------------------------------------------------------------------------
	private final Object syncThread = new Object();
	/**
	 * Receives action, event and unsolicited battery payloads; when null, action and event
	 * payloads are not posted and handleMessage drops the rest.
	 */
	private IProtocolEventListener mListener;
	/**
	 * Created in start() and cleared in stop(), both under syncThread.
	 */
	private ParseThread mRecvThread;
	/**
	 * Unparsed receive bytes; only ParseThread enqueues into and consumes from it, so it is
	 * accessed without a lock.
	 */
	private ByteQueue mRecvData;
	/**
	 * Requests awaiting a reply, added by send() and searched by the parse methods on ParseThread,
	 * so every access locks the list itself.
	 */
	private ArrayList<Packet> mPackets;
	private EventThread mEventThread;
	/**
	 * One pending request: command and sub-code identify which reply belongs to it, and the
	 * response slot is written by the parse thread and read by the thread blocked in send().
	 */
	private class Packet {
		private int mCmd;
		private int mSub;
		private byte[] mData;
		/**
		 * Reply payload; stays null until a parse method matches a reply to this request.
		 */
		private byte[] mRes;

		//----------------------------------------------------------------------------
		// Constructor
		//----------------------------------------------------------------------------
		private Packet(int command, int subCode, byte[] param) {
			mCmd = command;
			mSub = subCode;
			mData = param;
			mRes = null;
		}

		//----------------------------------------------------------------------------
		// Public Methods
		//----------------------------------------------------------------------------
		public int getCommand() {
			return mCmd;
		}

		public int getSubCode() {
			return mSub;
		}

		public byte[] getData() {
			return mData;
		}

		/**
		 * These accessors are synchronized because setResponse() runs on ParseThread while
		 * isResponse() and getResponse() run on the sending thread.
		 */
		public synchronized boolean isResponse() {
			return (mRes != null);
		}

		public synchronized void setResponse(byte[] buf) {
			mRes = buf;
		}

		public synchronized byte[] getResponse() {
			return mRes;
		}

		/**
		 * Builds the wire frame from the stored fields; null if build() fails.
		 */
		public byte[] toBytes() {
			return build(mCmd, mSub, mData);
		}

		@Override
		public String toString() {
			return String.format(Locale.US, "[%c], [%c], [%s]", mCmd, mSub, Dump.dump(mData));
		}
	}

	/**
	 * Reads the transport in a loop, appends the bytes to mRecvData and drains every complete
	 * frame the buffer holds before reading again.
	 */
	private class ParseThread extends Thread {
		//----------------------------------------------------------------------------
		// Private Variables
		//----------------------------------------------------------------------------
		private volatile boolean mIsAlive;

		//----------------------------------------------------------------------------
		// Constructor
		//----------------------------------------------------------------------------
		public ParseThread() {
			// Raised before start(), so a cancel() that comes before run() is not undone by it.
			mIsAlive = true;
		}

		@Override
		public void run() {
			byte[] recvBytes = new byte[MAX_BUFFER];
			int nRecvLen = 0;
			int nQueueSize = 0;

			// Start Parse thread
			ATLog.i(TAG, INFO, "+++ INFO. $ParseThread.run()");

			// The flag is checked between reads, so cancel() takes effect once the current read
			// returns.
			while (mIsAlive) {
				// Read transport
				nRecvLen = mTransport.read(recvBytes);
				// A zero or negative count means no data; the short sleep keeps the loop from
				// spinning.
				if (nRecvLen <= 0) {
					SysUtil.sleep(10);
					continue;
				}

				if (ATLog.isLogging(IO)) {
					ATLog.i(TAG, IO, ">>> RECV. [%4d], [%s]", nRecvLen, Dump.dump(recvBytes, nRecvLen));
				}

				try {
					// enqueue returns the queue size after appending, which decides whether
					// parsing is worth trying.
					nQueueSize = mRecvData.enqueue(recvBytes, 0, nRecvLen);
				} catch (Exception e) {
					ATLog.e(TAG, e, "ERROR. $ParseThread.run() - Failed to enqueue receive data");
					SysUtil.sleep(5);
					continue;
				}

				// Below 9 buffered bytes no reply can be complete, so the loop reads more first.
				if (nQueueSize < MIN_RES_PACK_LENGTH) {
					if (ATLog.isLogging(DETAIL)) {
						ATLog.i(TAG, DETAIL, "@@@@ DEBUG. $ParseThread.run() - Failed to not enough buffer length");
					}
					SysUtil.sleep(5);
					continue;
				}

				// Consumes one frame per pass and stops when a parse method reports an incomplete
				// frame by returning 0 or less.
				while (mIsAlive) {
					int nIndex = 0;
					int nCmd = 0;
					int nSub = 0;

					// Check prefix
					nIndex = mRecvData.findKey(PACK_PREFIX);
					// No prefix byte buffered yet: keep the bytes and wait for more input.
					if (nIndex < 0) {
						if (ATLog.isLogging(DETAIL)) {
							ATLog.i(TAG, DETAIL, "@@@@ DEBUG. $ParseThread.run() - Failed to not found prefix");
						}
						break;
					}

					// Check packet length
					int nPackLen = mRecvData.getSize(nIndex);
					// Fewer than 9 bytes from the prefix onward cannot hold a reply, so wait for
					// the rest.
					if (nPackLen < MIN_RES_PACK_LENGTH) {
						if (ATLog.isLogging(DETAIL)) {
							ATLog.i(TAG, DETAIL, "@@@@ DEBUG. $ParseThread.run() - Failed to not enough packet length");
						}
						break;
					}

					// Get command and sub-code
					nIndex++;
					// Positions wrap at the queue capacity, so each step past the prefix is taken
					// modulo getQueueSize(); after the sub-code nIndex points at the first payload
					// byte.
					nIndex %= mRecvData.getQueueSize();
					// Masking with 0xFF yields 0..255, so byte values above 0x7F compare correctly
					// against the command constants.
					nCmd = mRecvData.peek(nIndex++) & 0xFF;

					nIndex %= mRecvData.getQueueSize();
					nSub = mRecvData.peek(nIndex++) & 0xFF;

					nIndex %= mRecvData.getQueueSize();

					int nOffset = 0;
					// Each parse method returns the queue position just past the frame's 0x0D
					// 0x0A, or 0 when the suffix has not arrived yet.
					switch (nCmd) {
					case Constant.CMD_ACTION_ACK: // 'A' action
						nOffset = parseAction(nIndex, nSub);
						break;

					case Constant.CMD_GET_PARAM_ACK: // 'R' parameter
					case Constant.CMD_SET_PARAM_ACK: // 'W' parameter
						nOffset = parseParam(nIndex, nCmd, nSub);
						break;

					case Constant.CMD_EVENT: // 'e' event
						nOffset = parseEvent(nIndex, nSub);
						break;

					case Constant.CMD_DEBUG_ACK: // 'D' debug
						nOffset = parseDebug(nIndex, nSub);
						break;

					case Constant.CMD_ERROR_ACK: // 'E' error
						nOffset = parseError(nIndex, nSub);
						break;

					default:
						// Skip the unknown command header
						nOffset = nIndex;

						ATLog.e(TAG, "ERROR. Unknown command[0x%02X] %d", nCmd, nIndex);
						break;
					}

					// An incomplete frame leaves the front untouched, so the same frame is parsed
					// again after the next read.
					if (nOffset <= 0) {
						break;
					}

					// Moving the front discards the parsed frame together with any bytes that
					// preceded its prefix.
					mRecvData.setFront(nOffset);

					SysUtil.sleep(0);
				}
			}

			ATLog.i(TAG, INFO, "--- INFO. $ParseThread.run()");
		}

		//----------------------------------------------------------------------------
		// Public Methods
		//----------------------------------------------------------------------------
		private void cancel() {
			// Does nothing if the thread never started or has already ended; otherwise clears the
			// flag and blocks until run() exits.
			if (isAlive()) {
				mIsAlive = false;

				try {
					join();
				} catch (InterruptedException e) {
					ATLog.e(TAG, e, "ERROR. cancel() - Failed to wait terminate parse thread");
				}
			}
		}
	}

	/**
	 * Runs listener callbacks on its own looper so a slow listener does not delay frame parsing,
	 * and events reach the listener in the order they were posted.
	 */
	private class EventThread extends HandlerThread implements Handler.Callback {
		//----------------------------------------------------------------------------
		// Constants
		//----------------------------------------------------------------------------
		private static final String THREAD_NAME = "EventThread";
		/**
		 * Message code for protocol events; handleMessage returns false for any other code.
		 */
		private static final int PROTOCOL_EVENT = 1000;

		//----------------------------------------------------------------------------
		// Variables
		//----------------------------------------------------------------------------
		private Handler mHandler = null;

		//----------------------------------------------------------------------------
		// Constructor
		//----------------------------------------------------------------------------
		public EventThread() {
			super(THREAD_NAME);
		}

		//----------------------------------------------------------------------------
		// Public Methods
		//----------------------------------------------------------------------------
		public void postEvent(int cmd, int sub, byte[] param) {
			// mHandler exists once start() has returned.
			mHandler.sendMessage(mHandler.obtainMessage(PROTOCOL_EVENT, cmd, sub, param));
		}
		
		public void cancel() {
			// Quitting the looper ends run(); messages still queued are dropped, not delivered.
			mHandler.getLooper().quit();
		}

		@Override
		public void start() {
			super.start();
			// getLooper() waits until run() has prepared the looper, so events can be posted as
			// soon as this returns.
			mHandler = new Handler(getLooper(), this);
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == PROTOCOL_EVENT) {
				if (mListener != null) {
					// arg1 and arg2 carry the command and sub-code and obj the payload, as packed
					// in postEvent().
					mListener.onEvent(msg.arg1, msg.arg2, (byte[]) msg.obj);
				}
				return true;
			}

			return false;
		}
	}

	/**
	 * Only allocates state; no thread runs until start() is called.
	 */
	public ATProtocolATx88(ATransport transport, IProtocolEventListener listener) {
		super(transport);

		TAG = ATProtocolATx88.class.getSimpleName();
		mListener = listener;
		mRecvThread = null;
		mRecvData = new ByteQueue();
		mPackets = new ArrayList<Packet>();
		mEventThread = null;
	}

	//----------------------------------------------------------------------------
	// Override Methods
	//----------------------------------------------------------------------------
	@Override
	public boolean start() {
		// Clean packet queue
		synchronized (mPackets) {
			// Dropping requests left from an earlier session keeps a stale Packet from capturing a
			// new reply.
			mPackets.clear();
		}

		// Setup receive thread
		synchronized (syncThread) {
			// The event thread comes first, so the parse thread can post from its first frame.
			mEventThread = new EventThread();
			mEventThread.start();
			mRecvThread = new ParseThread();
			mRecvThread.start();
		}

		ATLog.i(TAG, INFO, "INFO, start()");
		return true;
	}

	@Override
	public void stop() {
		// Without a parse thread there is nothing to stop.
		if (mRecvThread == null) {
			return;
		}

		synchronized (syncThread) {
			// Stop receive thread
			mRecvThread.cancel();
			mRecvThread = null;
			// The parse thread is already joined at this point, so no new event can be posted to
			// the looper being quit.
			if (mEventThread.isAlive()) {
				mEventThread.cancel();
				try {
					mEventThread.join();
				} catch (InterruptedException e) {
					ATLog.e(TAG, e, "ERROR. stop() - Failed to wait terminate event thread");
				}
			}
			mEventThread = null;
		}

		// Clean packet queue
		synchronized (mPackets) {
			// A send() still waiting on a cleared Packet can only end by its timeout, since the
			// parsers no longer find it.
			mPackets.clear();
		}

		ATLog.i(TAG, INFO, "INFO, stop()");
	}

	/**
	 * Writes a frame without registering a Packet, so a reply to it finds no pending request in
	 * the parsers. Synchronized on this object together with send(), so frames are written one at
	 * a time.
	 */
	@Override
	public synchronized ResultCode post(byte bCmd, byte bSub, byte[] bParam) {
		byte[] sendBytes = null;

		// Parse send parameter
		sendBytes = build(bCmd, bSub, bParam);
		if (sendBytes == null) {
			ATLog.e(TAG, "ERROR. post([%c], [%c], [%s]) - Failed to build send packet", bCmd, bSub, Dump.dump(bParam));
			return ResultCode.InvalidSendPacket;
		}

		if (mTransport.write(sendBytes) <= 0) {
			ATLog.e(TAG, "ERROR. post([%c], [%c], [%s]) - Failed to send packet", bCmd, bSub, Dump.dump(bParam));
			return ResultCode.SendFail;
		}

		if (ATLog.isLogging(IO)) {
			ATLog.i(TAG, IO, "<<< SEND. [%4d], [%s]", sendBytes.length, Dump.dump(sendBytes));
		}

		return ResultCode.NoError;
	}

	/**
	 * Blocks the caller until a reply is matched or nTimeout milliseconds pass, polling every 10
	 * ms. Synchronized with post(), so one request is in flight per protocol object, and the
	 * Packet leaves mPackets on every return path.
	 */
	@Override
	public synchronized Response send(byte bCmd, byte bSub, byte[] bParam, int nTimeout) {
		Response response = null;
		byte[] sendBytes = null;
		long dwStart = 0;

		// Parse send parameter
		Packet pack = new Packet(bCmd, bSub, bParam);
		sendBytes = pack.toBytes();
		if (sendBytes == null) {
			ATLog.e(TAG, "ERROR. send([%c], [%c], [%s], %d) - Failed to build send packet", bCmd, bSub, Dump.dump(bParam), nTimeout);
			return new Response(ResultCode.InvalidSendPacket);
		}

		// Registered before the write so a reply that arrives at once can already be matched.
		synchronized (mPackets) {
			mPackets.add(pack);
		}

		if (mTransport.write(sendBytes) <= 0) {
			ATLog.e(TAG, "ERROR. send([%c], [%c], [%s], %d) - Failed to send packet", bCmd, bSub, Dump.dump(bParam), nTimeout);

			synchronized (mPackets) {
				mPackets.remove(pack);
			}

			return new Response(ResultCode.SendFail);
		}

		if (ATLog.isLogging(IO)) {
			ATLog.i(TAG, IO, "<<< SEND. [%4d], [%s]", sendBytes.length, Dump.dump(sendBytes));
		}

		// Wait response
		dwStart = System.currentTimeMillis();
		// Example: with nTimeout 1000 and no reply, roughly 100 polls run before ReceiveTimeout is
		// returned.
		while (!pack.isResponse()) {
			if (System.currentTimeMillis() - dwStart > nTimeout) {
				ATLog.e(TAG, "ERROR. send([%c], [%c], [%s], %d) - Failed to response timeout", bCmd, bSub, Dump.dump(bParam), nTimeout);

				synchronized (mPackets) {
					mPackets.remove(pack);
				}

				return new Response(ResultCode.ReceiveTimeout);
			}

			SysUtil.sleep(10);
		}

		try {
			// An exception while building the Response from the stored payload is reported as
			// InvalidReceivePacket.
			response = new Response(pack.getResponse());
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. send([%c], [%c], [%s], %d) - Failed to invalid response", bCmd, bSub, Dump.dump(bParam), nTimeout);

			synchronized (mPackets) {
				mPackets.remove(pack);
			}

			return new Response(ResultCode.InvalidReceivePacket);
		}

		synchronized (mPackets) {
			mPackets.remove(pack);
		}

		return response;
	}

	//----------------------------------------------------------------------------
	// Private Methods
	//----------------------------------------------------------------------------
	private byte[] build(int command, int subCode, byte[] param) {
		byte[] sendBytes = null;

		int nSubLength = ((param == null) ? 0 : param.length);
		int nLen = PREFIX_LENGTH + CMD_LENGTH + SUB_CMD_LENGTH + PACK_SUFFIX.length + nSubLength;
		int nPos = 0;

		try {
			sendBytes = new byte[nLen];

			sendBytes[nPos++] = PACK_PREFIX;
			sendBytes[nPos++] = (byte) command;
			sendBytes[nPos++] = (byte) subCode;

			if (param != null && param.length > 0) {
				System.arraycopy(param, 0, sendBytes, nPos, param.length);
				nPos += param.length;
			}

			sendBytes[nPos++] = PACK_SUFFIX[0];
			sendBytes[nPos++] = PACK_SUFFIX[1];
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. build() - Failed to build packet bytes");
			return null;
		}

		return sendBytes;
	}

	/**
	 * Returns the first pending Packet whose command and sub-code both match, or null; the
	 * earliest registered request wins if two share the pair.
	 */
	private Packet findPacket(int cmd, int sub) {
		synchronized (mPackets) {
			for (Packet pack : mPackets) {
				if (pack.getCommand() == cmd && pack.getSubCode() == sub) {
					return pack;
				}
			}
		}

		return null;
	}

	/**
	 * Handles 'R' and 'W' replies: the payload from index up to the suffix, starting with the
	 * 4-byte result code, is stored in the pending request whose command is cmd + 0x20. A reply
	 * without a pending request is dropped, except a battery-remains reply, which is posted as an
	 * event.
	 */
	private int parseParam(int index, int cmd, int sub) {
		int nIndex = index;
		int nOffset = 0;
		Packet pack = null;
		byte[] dataBytes = null;

		// 'R', 'H' carries a variable length parameter
		if (cmd == Constant.CMD_GET_PARAM_ACK && sub == Constant.PARAM_BARCODE_PARAM) {
			// Peek barcode length
			nOffset = mRecvData.peek(nIndex + RES_CODE_LENGTH) & 0xFF;

			// The suffix search starts after the barcode data, whose length byte follows the
			// result code, so 0x0D 0x0A inside the data is not taken as the end; a length byte of
			// 6 puts the start 1 + 4 + 6 = 11 positions past index.
			nIndex = mRecvData.getPos(nIndex + BARCODE_PARAM_LENGTH + RES_CODE_LENGTH + nOffset);
		}

		if (cmd == Constant.CMD_GET_PARAM_ACK && sub == Constant.PARAM_BARCODE_PARAM) {
			// Check packet length
			int nSize = mRecvData.getSize();
			// Bytes needed are the barcode length plus 10 framing bytes, e.g. 16 for a 6-byte
			// barcode; fewer means the frame is still arriving.
			int nParamSize = nOffset + PREFIX_LENGTH + CMD_LENGTH + SUB_CMD_LENGTH + RES_CODE_LENGTH + BARCODE_PARAM_LENGTH
					+ PACK_SUFFIX.length;
			if (nSize < nParamSize) {
				ATLog.e(TAG, "ERROR. parseParam(%d, [%c], [%c]) - Not enough receive packet length [%d] , [%d]", index, cmd, sub, nSize,
						nParamSize);
				return 0;
			}
		}

		// Get response suffix
		nOffset = mRecvData.findPattern(nIndex, PACK_SUFFIX);
		if (nOffset < 0) {
			ATLog.e(TAG, "ERROR. parseParam(%d, [%c], [%c]) - Failed to find suffix [%d]", index, cmd, sub, nOffset);
			return 0;
		}

		// Check parameter length
		int nLength = mRecvData.getSize(index, nOffset);
		// The frame is complete but too short to hold a result code, so it is skipped.
		if (nLength < RES_CODE_LENGTH) {
			ATLog.e(TAG, "ERROR. parseParam(%d, [%c], [%c]) - Not enough receive packet length", index, cmd, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Find send packet
		int nCmd = cmd + 0x20;
		pack = findPacket(nCmd, sub);
		if (pack == null) {
			// 'R', 'e' is an unsolicited battery event
			if (cmd == Constant.CMD_GET_PARAM_ACK && sub == Constant.PARAM_BATTERY_REMAINS) {
				// Get response
				dataBytes = mRecvData.peek(index, nOffset);
				if (dataBytes == null) {
					ATLog.e(TAG, "ERROR. parseParam(%d, [%c], [%c]) - Failed to get battert data ", index, cmd, sub);
					return PACK_SUFFIX.length + nOffset;
				}

				// Posted even with no listener set; handleMessage then drops it.
				mEventThread.postEvent(Constant.CMD_GET_PARAM_ACK, sub, dataBytes);
			} else {
				ATLog.e(TAG, "ERROR. parseParam(%d, [%c], [%c]) - Failed to find sub command", index, cmd, sub);
			}

			return PACK_SUFFIX.length + nOffset;
		}

		// Get response
		dataBytes = mRecvData.peek(index, nOffset);
		if (dataBytes == null) {
			ATLog.e(TAG, "ERROR. parseParam(%d, [%c], [%c]) - Failed to find suffix", index, cmd, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Set response
		pack.setResponse(dataBytes);

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. parseParam(%d, [%c], [%c]) - [%d]", index, cmd, sub, PACK_SUFFIX.length + nOffset);
		}

		// Consumption ends just past the suffix whether or not the reply matched a request.
		return PACK_SUFFIX.length + nOffset;
	}

	/**
	 * Action replies are never matched against pending requests; a payload of at least 4 bytes
	 * goes to the listener through EventThread instead, so a send() of an action command receives
	 * nothing from here.
	 */
	private int parseAction(int index, int sub) {
		int nOffset = 0;
		byte[] dataBytes = null;

		// Get response suffix
		nOffset = mRecvData.findPattern(index, PACK_SUFFIX);
		if (nOffset < 0) {
			ATLog.e(TAG, "ERROR. parseAction(%d, [%c]) - Failed to find suffix", index, sub);
			return 0;
		}

		// Check parameter length
		int nLength = mRecvData.getSize(index, nOffset);
		if (nLength < RES_CODE_LENGTH) {
			ATLog.e(TAG, "ERROR. parseAction(%d, [%c]) - Not enough receive packet length", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Get response
		dataBytes = mRecvData.peek(index, nOffset);
		if (dataBytes == null) {
			ATLog.e(TAG, "ERROR. parseAction(%d, [%c]) - Failed to find suffix", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Fire Event
		if (mListener != null && mEventThread != null) {
			mEventThread.postEvent(Constant.CMD_ACTION_ACK, sub, dataBytes);
		}

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. parseAction(%d, [%c]) - [%d]", index, sub, PACK_SUFFIX.length + nOffset);
		}

		return PACK_SUFFIX.length + nOffset;
	}

	/**
	 * Unsolicited event frames; unlike the other reply parsers no minimum payload length is
	 * checked before posting.
	 */
	private int parseEvent(int index, int sub) {
		int nOffset = 0;
		byte[] dataBytes = null;

		// Get response
		nOffset = mRecvData.findPattern(index, PACK_SUFFIX);
		if (nOffset < 0) {
			ATLog.i(TAG, INFO, "INFO. parseEvent(%d, [%c]) - suffix not found", index, sub);
			return 0;
		}
		dataBytes = mRecvData.peek(index, nOffset);
		if (dataBytes == null) {
			ATLog.e(TAG, "ERROR. parseEvent(%d, [%c]) - Failed to peek data", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Fire Event
		if (mListener != null && mEventThread != null) {
			mEventThread.postEvent(Constant.CMD_EVENT, sub, dataBytes);
		}

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. parseEvent(%d, [%c]) - [%d]", index, sub, PACK_SUFFIX.length + nOffset);
		}

		return PACK_SUFFIX.length + nOffset;
	}

	/**
	 * Follows parseParam without its barcode and battery cases: a payload of at least 4 bytes
	 * completes the pending CMD_DEBUG request with the same sub-code, otherwise the frame is
	 * dropped.
	 */
	private int parseDebug(int index, int sub) {
		int nOffset = 0;
		Packet pack = null;
		byte[] dataBytes = null;

		// Get response suffix
		nOffset = mRecvData.findPattern(index, PACK_SUFFIX);
		if (nOffset < 0) {
			ATLog.e(TAG, "ERROR. parseDebug(%d, [%c]) - Failed to find suffix", index, sub);
			return 0;
		}

		// Check parameter length
		int nLength = mRecvData.getSize(index, nOffset);
		if (nLength < RES_CODE_LENGTH) {
			ATLog.e(TAG, "ERROR. parseDebug(%d, [%c]) - Not enough receive packet length", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Find send packet
		int nCmd = Constant.CMD_DEBUG;
		// CMD_DEBUG is CMD_DEBUG_ACK + 0x20, the same reply-to-request mapping used in parseParam().
		pack = findPacket(nCmd, sub);
		if (pack == null) {
			ATLog.e(TAG, "ERROR. parseDebug(%d, [%c]) - Failed to find sub command", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Get response
		dataBytes = mRecvData.peek(index, nOffset);
		if (dataBytes == null) {
			ATLog.e(TAG, "ERROR. parseDebug(%d, [%c]) - Failed to find suffix", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		// Set response
		pack.setResponse(dataBytes);

		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. parseDebug(%d, [%c]) - [%d]", index, sub, PACK_SUFFIX.length + nOffset);
		}

		return PACK_SUFFIX.length + nOffset;
	}

	/**
	 * Error frames only have their payload decoded as ASCII for the log; no pending request is
	 * completed here.
	 */
	private int parseError(int index, int sub) {
		int nOffset = 0;
		String strError = "";
		byte[] dataBytes = null;

		// Get response suffix
		nOffset = mRecvData.findPattern(index, PACK_SUFFIX);
		if (nOffset < 0) {
			ATLog.e(TAG, "ERROR. parseEvent(%d, [%c]) - Failed to find suffix", index, sub);
			return 0;
		}

		// Get response
		dataBytes = mRecvData.peek(index, nOffset);
		if (dataBytes == null) {
			ATLog.e(TAG, "ERROR. parseEvent(%d, [%c]) - Failed to find suffix", index, sub);
			return PACK_SUFFIX.length + nOffset;
		}

		strError = new String(dataBytes, Charset.forName("ASCII"));
		if (ATLog.isLogging(INFO)) {
			ATLog.i(TAG, INFO, "INFO. parseError(%d, [%c]) - [%s]", index, sub, strError);
		}

		return PACK_SUFFIX.length + nOffset;
	}
}
