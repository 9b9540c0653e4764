package co.kr.fennovo.btprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.Set;

/**
 * <h1>BT_Reader_Manager 클래스</h1>
 * 
 * Shark Reader를 생성하고 제어하기 위한 주 클래스
 *
 */
public class BTReaderManager
{
	private static final String TAG = BTReaderManager.class.getSimpleName();
	
	/**
	 * D is passed to every trace log call and D_ERROR to every error log call.
	 */
	private static final boolean D = false;
	private static final boolean D_ERROR = true;
	
	/**
	 * The single shared instance. It is created once and afterwards only rebound by getReader,
	 * never replaced.
	 */
	private static BTReaderManager sInstance = null;

	/**
	 * Set only when a context and handler were both supplied. BT_Close does not reset it.
	 */
	private boolean mIsReaderAvailable = false;
	
	private BTProtocol mBt;
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * BT_Reader_Manager 클래스의 생성자 함수
	 * @param context [IN] Activity context 이다.
	 * @param handler [IN] 리더에서 읽은 태그 데이터를 전송하기 위한 Handler 객체다.
	 */	
	private BTReaderManager(Context context, Handler handler) {
		BTLogs.log(3, D, TAG, "Reader");

		// getReader already rejects null arguments, so through it this else branch is never taken.
		// mIsReaderAvailable becomes true only when both are present.
		if( context != null && handler != null ) {
			mContext = context;
			mHandler = handler;
			mIsReaderAvailable = true;
		} else {
			BTLogs.log(0, D_ERROR, TAG, "Error, Create Reader Failed. context or handler is null");
			mIsReaderAvailable = false;
		}
	}
	
	
	/**
	 * BT_Reader_Manager 생성 또는 재생성  
	 * @param context [IN] Activity context 이다.
	 * @param handler [IN] 리더에서 읽은 태그 데이터를 전송하기 위한 Handler 객체다.
	 */
	public static synchronized BTReaderManager getReader(Context context, Handler handler) {
	
		BTLogs.log(3, D, TAG, "ReaderManager getReader");
		
		// Null arguments return null and leave any existing instance untouched, so a later valid
		// call still finds it.
		if( context == null || handler == null ) {
			BTLogs.log(0, D_ERROR, TAG, "ReaderManager getReader argument Error");
			return null;
		}
		
		if(sInstance == null) {
			BTLogs.log(0, D_ERROR, TAG, "sInstance null");
			sInstance = new BTReaderManager(context, handler);
		} else {
			BTLogs.log(0, D_ERROR, TAG, "sInstance not null");
			synchronized (sInstance){
				// An operation still running from the previous session is stopped before the new
				// context and handler are bound. BT_Reader_StopOperation only acts while
				// isBTConnected() holds; otherwise it returns -1 and nothing is stopped.
				if(sInstance.mBt != null && sInstance.mBt.GetState() == BTConstants.RS_INVENTORY) {
					sInstance.BT_Reader_StopOperation();	
				}
				
				// The existing instance and its mBt are kept and only rebound, so connection state
				// carries over from the previous caller.
				sInstance.reInit(context, handler);
			}	
		}
		
		return sInstance;
	}
	
	
	/**
	 * BT_Reader_Manager 재생성  
	 * @param context [IN] Activity context 이다.
	 * @param handler [IN] 리더에서 읽은 태그 데이터를 전송하기 위한 Handler 객체다.
	 */
	private void reInit(Context context, Handler handler) {
		BTLogs.log(3, D, TAG, "reInit");

		if( context != null && handler != null ) {
			mContext = context;
			mHandler = handler;
			mIsReaderAvailable = true;
			
			// The new context and handler reach mBt here only when isSharkAvailable() is true.
			// Otherwise mBt keeps its old ones until BT_Open calls mBt.reInit.
			if( mBt != null && mBt.isSharkAvailable()){
				mBt.reInit(mContext, mHandler);
			}
		} else {
			BTLogs.log(0, D_ERROR, TAG, "Error, Create Reader Failed. context or handler is null");
			mIsReaderAvailable = false;
		}
	}

	
	/**
	 *  Bluetooth 객체를 생성 또는 재초기화 하고 Sled를 연다.
     *
	 *  사용법 예제   
	 *    유효한 Reader 객체가 있는지 확인하다. 
	 *    유효한 Reader 객체가 없는 경우 Reader 객체를 초기화 한다. 
	 *    Bluetooth Open을 수행한다.         
	 */
	public boolean BT_Open()
	{
		BTLogs.log(3, D, TAG, "BT_Open");
		
		// 장치가 아직 생성되지 않은 경우 다시 생성한다.
		if( mContext != null && mHandler != null ) {
			if( mBt == null ) {
				mBt = new BTProtocol(mContext, mHandler);
			} else {
				mBt.reInit(mContext, mHandler);
			}
		}

		if( mBt != null ) {
			return mBt.openSled();
		}
		return false;
	}

	/**
	 *  BT_Reader_Manager 소멸 하고 Device의 Bluetooth 리소스를 해제 한다.
     *
	 *  사용법 예제   
	 *    유효한 Reader 객체가 있는지 확인하다. 
	 *    Bluetooth connect 상태를 확인하다.
	 *    	CASE Device is connected(or pairing) to the bluetooth then Disconnect.
	 *    BTReaderManager를 소멸 시킨다.         
	 */ 
	public boolean BT_Close()
	{
		BTLogs.log(3, D, TAG, "BT_Close");
		
		// Requires a reader made with a non-null context and handler and an existing mBt.
		// Otherwise nothing is closed and false is returned.
		if( isReaderAvailable() && isBTObjectAvailable() )	{	
			
			// Disconnect runs before closeSled. Its result is ignored, so BT_Close returns true
			// even when it reports -7 (not connected) or -40.
			BT_Disconnect();

			mBt.closeSled();

			// Only the handler is released. mContext, mBt and mIsReaderAvailable stay as they are,
			// so a later getReader can rebind this same instance.
			if( mHandler != null ) {//Handler 해제
				mHandler = null;
			}
			return true;
			
		} else return false;
	}

	
	/**
	 *  Bluetooth 모듈을 Enable 시킨다.
     *
	 *  사용법 예제   
	 *    Bluetooth Enable 상태를 확인 한다.
	 *    	CASE Bluetooth is disabled then call BT_Enable()
	 *    	
	 */
	public boolean BT_Enable()
	{
		BTLogs.log(3, D, TAG, "BT_Enable");

		// Returns true without calling mBt when Bluetooth is already on. With no mBt, BT_IsEnabled
		// reports false and this falls through to return false.
		if (!BT_IsEnabled()){
			if( mBt != null )	return mBt.enableBT();
			else return false;
		} else {
			BTLogs.log(2, D_ERROR, TAG, "Bluetooth is already enabled");
			return true;
		}
	}

	
	/**
	 *  Bluetooth 모듈을 Disable 시킨다.
     *
	 *  사용법 예제   
	 *    Bluetooth Enable 상태를 확인 한다.
	 *    	CASE Bluetooth is enabled then call BT_Disable()
	 *    	
	 */
	public boolean BT_Disable()
	{
		BTLogs.log(3, D, TAG, "BT_Disable");

		// With no mBt, BT_IsEnabled reports false, so this returns true through the "already
		// disabled" branch without touching anything.
		if (BT_IsEnabled()){
			if( mBt != null )	return mBt.disableBT();
			else return false;
		} else {
			BTLogs.log(2, D_ERROR, TAG, "Bluetooth is already disabled");
			return true;
		}
	}
	
	
	/**
	 *  Bluetooth 모듈의 Enable 상태를 반환한다.
	 */
	public boolean BT_IsEnabled()
	{
		BTLogs.log(3, D, TAG, "BT_IsEnabled");

		if( mBt != null ) {
			return mBt.isBTEnabled();
		} else {
			return false;
		} 
	}

	
	/**
	 *   Pairing 된 주변 기기 목록을 얻는다.
	 */
	public Set<BluetoothDevice> BT_GetPairedDevices()
	{
		BTLogs.log(3, D, TAG, "BT_GetPairedDevices");

		// Returns null both when Bluetooth is off and when no mBt exists, so callers must handle
		// null, not only an empty set.
		if( BT_IsEnabled()) {
			if(mBt != null){
				return mBt.getPairedDevices();
			} else return null;
		} else {
			BTLogs.log(2, D_ERROR, TAG, "Bluetooth is not enable state");
		}
		return null;
	}

	
	/**
	 *   Bluetooth 주변 기기 검색을 시작한다.
	 *	 
	 *   연결되지 않은 상태에서만 검색할 수 있다.
	 */
	public boolean BT_StartScan()
	{
		BTLogs.log(3, D, TAG, "BT_StartScan");

		if(BT_IsEnabled() && mBt != null)
		{
			// Scanning is started only in connect state 0. Any other state returns false.
			if(mBt.getConnectState() == BTConsts.BTConnectState.NONE) {
				mBt.startScan();
			} else {
				BTLogs.log(2, D_ERROR, TAG, "Can't execute bluetooth scanning in bluetooth connected state");
				return false;
			}
			return true;
		}
		return false;
	}

	
	/**
	 *   Bluetooth 주변 기기 검색을 중지한다.
	 */
	public boolean BT_StopScan()
	{
		BTLogs.log(3, D, TAG, "BT_StopScan");
		
		if(BT_IsEnabled() && mBt != null )	{
            mBt.stopScan();
			return true;
		} else return false;
	}
	
	
	/**
	 *   MacAddr를 전달 받아서 Bluetooth connection을 한다.
	 *	 
	 *   사용법 예제   
	 *   주변 기기 검색->List 중 연결할 Device 결정-> 리스트에서 클릭- > connection
	 *   
	 */	
	public int BT_Connect(String szMacAddr)
	{
		BTLogs.log(3, D, TAG, "BT_Connect");

		// Return codes: -40 when Bluetooth is off, mBt is missing or the address is null; -9 in
		// state 1; -8 in any other non-zero state. 0 means connectBT was issued, not that the link
		// is up.
		if(BT_IsEnabled() && mBt != null && szMacAddr != null)	{
			int nBTState = mBt.getConnectState();
			if(nBTState == BTConsts.BTConnectState.NONE) {
				mBt.connectBT(szMacAddr);
			} else if (nBTState == BTConsts.BTConnectState.CONNECTING) {
				// already connecting
				return BTConsts.BTResult.ALREADY_CONNECTING;
			} else {
				return BTConsts.BTResult.ALREADY_CONNECTED;
			}	
		} else return BTConsts.BTResult.BT_NOT_ENABLE_STATE;

		return BTConsts.BTResult.SUCCESS;
	}

	
	/**
	 *   Bluetooth를 Disconnection 한다.
	 *	 
	 *   사용법 예제   
	 *   Bluetooth가 Enable되어 있는지 확인한다.
	 *   Bluetooth interface 객체가 생성되어 있는지 확인한다.
	 *   Bluetooth 가 연결된 상태인지 확인후에 연결을 끊는다.
	 *   
	 */
	public int BT_Disconnect()
	{
		BTLogs.log(3, D, TAG, "BT_Disconnect");

		if(BT_IsEnabled() && mBt != null )	{
			int nBTState = mBt.getConnectState();
			// Any non-zero state, including state 1, triggers disconnectBT. State 0 returns -7 and
			// -40 covers Bluetooth off or no mBt.
			if(nBTState != BTConsts.BTConnectState.NONE) {
				mBt.disconnectBT();
			} else { 
				// not connected
				return BTConsts.BTResult.ALREADY_DISCONNECTED;
			}
		} else return BTConsts.BTResult.BT_NOT_ENABLE_STATE;

		return BTConsts.BTResult.SUCCESS;
	}
	
	
	/**
	 *   Bluetooth connection 상태를 반환한다.
	 */
	public int BT_GetConnectState()
	{
		BTLogs.log(3, D, TAG, "BT_GetConnectState");
		
		// When Bluetooth is off or mBt is missing this returns 0, the same value as the
		// unconnected state, so callers cannot tell the cases apart here.
		if(BT_IsEnabled() && mBt != null )	
			return mBt.getConnectState();
		else
			return BTConsts.BTConnectState.NONE;
	}

	
	/**
	 *   Bluetooth Pairing 상태를 제거한다.
	 */
	public boolean BT_UnpairDevice(String address)
	{
		BTLogs.log(3, D, TAG, "BT_UnpairDevice");
		
		if(BT_IsEnabled() && mBt != null && address != null) {
			return mBt.unpairDevice(address);
		}

		return false;
	}
	

	/**
	 *   모든 Bluetooth Pairing 상태를 제거한다.
	 */
	public boolean BT_UnpairAllDevices()
	{
		BTLogs.log(3, D, TAG, "BT_UnpairAllDevices");

		if( BT_IsEnabled() && mBt != null ) {
			mBt.unpairAllDevices();
		} else {
			return false; 
		}
	
		return true;
	}

	
	public String  BT_GetConnectedDeviceName()
	{
		BTLogs.log(3, D, TAG, "BT_GetConnectedDeviceName");
		
		// Only state 2 counts as connected. BT_GetConnectState returns 0 whenever mBt is null, so
		// mBt is non-null when it is dereferenced here.
		if(BT_GetConnectState() == BTConsts.BTConnectState.CONNECTED )		{
			return mBt.getConnectedDeviceName();
		}else
			return null;
	}

	
	public String BT_GetConnectedDeviceAddr()
	{
		BTLogs.log(3, D, TAG, "BT_GetConnectedDeviceAddr");

		if(BT_GetConnectState() == BTConsts.BTConnectState.CONNECTED )	{
			return mBt.getConnectedDeviceAddr();
		}else
			return null;
	}

	
	/**
	 * BTReader connection 상태를 반환한다.
	 */
	private boolean isBTConnected()
	{
		BTLogs.log(3, D, TAG, "isBTConnected");

		// State 2 is the only state treated as connected by every reader, barcode and Shark
		// command below.
		if( BT_GetConnectState() == BTConsts.BTConnectState.CONNECTED )
			return true;
		else
			return false;
	}
	
	
	private boolean isReaderAvailable()
	{
		BTLogs.log(3, D, TAG, "isReaderAvailable");

		if (!mIsReaderAvailable)
		{
			BTLogs.log(0, D_ERROR, TAG, "Reader is not available. Retry GetReader.");
			return false;
		} else {
			return true;
		}

	}
	
	
	private boolean isBTObjectAvailable() {
		BTLogs.log(3, D, TAG, "isBTObjectAvailable");
		
		if (mBt == null) {
			BTLogs.log(0, D_ERROR, TAG, "bluetooth object is not exist");
			return false;
		}

		return true;
	}
	
	//##########################################
	//Basic Command Interface of Shark Reader 
	//##########################################
	
	/**
	 *   처리 중인 모든 process를 중지 시킨다.(Inventory, Read, Write)
	 */
	public int BT_Reader_StopOperation()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_StopOperation");

		// Any failed precondition yields -1 here, unlike the -4/-5/-6 codes the other commands
		// use.
		if ( !BT_IsEnabled() || !isReaderAvailable() || !isBTObjectAvailable() || !isBTConnected() ) {
			return BTConsts.ReaderResult.OTHER_ERROR;
		}
		
		return mBt.reader_StopOperation();
	}
	
	
	/**
	 *   지정된 옵션 값 없이 BT Reader로 부터 Inventory 데이터를 읽어 온다.
	 */
	public int BT_Reader_InventoryNone()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_InventoryNone");

		// The inventory calls make no state checks before dereferencing mBt, so BT_Open must
		// already have created it. Mode numbers 0 to 5 select the inventory variant.
		return mBt.reader_Inventory(BTConstants.Reader_InventoryType.None, null, null, null);
	}

	
	/**
	 *   현재 Reader의 Connection에 연결 되어 있는 가시권 내의 태그 개수를 Continuous inventory Mode 로 표시 한다.
	 */
	public int BT_Reader_InventoryMultiple()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_InventoryMultiple");

		// Mode 1 is the only inventory call given empty strings rather than null for its three
		// text arguments.
		return mBt.reader_Inventory(BTConstants.Reader_InventoryType.MULTIPLE, "", "", "");
	}
	

	/**
	 *   현재 Reader와 연결된 상태에서 가시권 내의 태그의 UID를 표시 한다.
	 */
	public int BT_Reader_InventorySingle()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_InventorySingle");

		return mBt.reader_Inventory(BTConstants.Reader_InventoryType.SINGLE, null, null, null);
	}
	
	
	/**
	 *   미리 지정된 선택된 태그를 Continuoue Mode로 Inventory 동작 한다.
	 */
	public int BT_Reader_InventorySelection(String szMask)
	{
		BTLogs.log(3, D, TAG, "BT_Reader_InventorySelection");

		return mBt.reader_Inventory(BTConstants.Reader_InventoryType.SELECTION, szMask, null, null);
	}
	
	
	/**
	 *   현재 Reader 에서 한번만 Inventory 동작을 한다.
	 */
	public int BT_Reader_InventoryOneTag()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_InventoryOneTag");

		return mBt.reader_Inventory(BTConstants.Reader_InventoryType.ONETAG, null, null, null);		
	}
	
	
	/**
	 *   현재 Reader 설정된 위치를 Continuoue Mode로 Read Inventory 동작한다.
	 */
	public int BT_Reader_InventoryNRead(int bank, int location, int length, String szMask ) {

		BTLogs.log(3, D, TAG, "BT_Reader_InventoryNRead");

        // Only bank and mask are validated here; no Bluetooth or connection checks run before the
        // five-argument reader_Inventory call.
        if (checkMemoryType(bank) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
            return BTConsts.ReaderResult.ARGUMENT_ERROR;
        }

        if (checkMask(szMask) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
            return BTConsts.ReaderResult.ARGUMENT_ERROR;
        }
		
		return mBt.reader_Inventory(BTConstants.Reader_InventoryType.INVENTORYNREAD, bank, location, length, szMask );
	}
	
	
	/**
	 *   현재 Reader 설정된 위치에 읽기 동작한다.
	 */
	public int BT_Reader_ReadMemory(int bank, int location, int length, String bitmask)
	{
		BTLogs.log(3, D, TAG, "BT_Reader_ReadMemory");

		// Check order used by every reader command: argument errors give -3 first, then Bluetooth
		// off -4, not connected -5, and reader or mBt unavailable -6. Since isBTConnected needs
		// mBt, -6 in practice means only that mIsReaderAvailable is false.
		if (checkMemoryType(bank) == BTConsts.ReaderResult.ARGUMENT_ERROR){
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		} 
		
		if (checkMask(bitmask) == BTConsts.ReaderResult.ARGUMENT_ERROR){
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}		

		return mBt.reader_ReadMemory(bank, location, length, bitmask);
	}

	public int BT_Reader_ReadMemory(int bank, int location, int length)
	{
		// Passes a null mask, which checkMask accepts.
		return BT_Reader_ReadMemory(bank, location, length, null);
	} 

	
	/**
	 *   현재 Reader에  지정된 위치에 변경한 데이터로 쓰기 동작 한다.
	 */
	public int BT_Reader_WriteMemory(int bank, int location, String data, String bitmask) {
		BTLogs.log(3, D, TAG, "BT_Reader_WriteMemory");

		if (checkMemoryType(bank) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		
		if (checkMask(bitmask) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		// data must be non-null because checkData reads its length, and it must have an even
		// number of characters.
		if (checkData(data) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

        if (!BT_IsEnabled()) {
            // Bluetooth is not enabled.
            return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

        } else if (!isBTConnected()) {
            // Reader is off or not paired or in connection process
            return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

        } else if( !checkCondition()) {
            //Reader selected or Bluetooth available
            return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
        }
		
		return mBt.reader_WriteMemory(bank, location, data, bitmask);
	}	
	

	/**
	 *   현재 Reader에 지정된 위치에 변경한 데이터로 쓰기 동작 한다.
	 */
	public int BT_Reader_WriteMemory(int bank, int location, String data) {
		return BT_Reader_WriteMemory(bank, location, data, null);
	}

	
	/**
	 *   선택 된 Reader의 설정 값으로 Lock을 설정 하고 설정된 값을 Access Password를 통해서 변경 한다.
	 */
	public int BT_Reader_LockMemory(int nKillPwd, int nAccessPwd, int nEpc, int nTid, int nUser) {
		return BT_Reader_LockMemory(nKillPwd, nAccessPwd, nEpc, nTid, nUser, null);
	}

	public int BT_Reader_LockMemory(int nKillPwd, int nAccessPwd, int nEpc, int nTid, int nUser, String szMask) {
		BTLogs.log(3, D, TAG, "BT_Reader_LockMemory");

		// Each of the five action types must be 0 to 4. One out-of-range value rejects the whole
		// call before any string is built.
		if (checkLockActionType(nKillPwd) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		if (checkLockActionType(nAccessPwd) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		if (checkLockActionType(nEpc) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		if (checkLockActionType(nTid) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		if (checkLockActionType(nUser) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (checkMask(szMask) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		// action type 4 leaves the corresponding field unchanged (mask bits 0)
		StringBuilder szBitMaskAction = new StringBuilder();
		// Worked example for the lock strings. Each field takes an action type 0 to 3, and 4 means
		// "leave this field unchanged", which puts 0 in both its mask bits and its action bits.
		// The first character is always "0". The kill field fills the second character alone. The
		// access field takes the high two bits of the third character and EPC the low two. TID
		// takes the high two bits of the fourth and user the low two. Example: kill 1, access 4,
		// EPC 2, TID 4, user 3 gives mask "0333" and action "0123". No nibble can exceed (3 << 2)
		// | 3 = 15, so each toHexString call adds exactly one lower-case hex digit. That keeps
		// both strings four characters long, the same length the String overload requires.
		szBitMaskAction.append("0");
		szBitMaskAction.append(Integer.toHexString((nKillPwd == 4 ? 0x00 : 0x03)));
		// The ternary binds looser than <<, so the else branch is (0x03 << 2) = 12. With access
		// and EPC both set, the digit is 12 | 3 = 15, written "f".
		szBitMaskAction.append(Integer.toHexString((nAccessPwd == 4 ? 0x00 : 0x03 << 2) | ((nEpc == 4 ? 0x00 : 0x03))));
		szBitMaskAction.append(Integer.toHexString((nUser == 4 ? 0x00 : 0x03) | ((nTid == 4 ? 0x00 : 0x03 << 2))));

		StringBuilder szAction = new StringBuilder();
		szAction.append("0");
		szAction.append(Integer.toHexString((nKillPwd == 4 ? 0x00 : nKillPwd)));
		szAction.append(Integer.toHexString((nAccessPwd == 4 ? 0x00 : nAccessPwd << 2) | ((nEpc == 4 ? 0x00 : nEpc))));
		szAction.append(Integer.toHexString((nTid == 4 ? 0x00: nTid << 2) | (nUser == 4 ? 0x00 : nUser)));

		return mBt.reader_LockMemory(szBitMaskAction.toString(), szAction.toString(), szMask);
	}


	/**
	 *   선택 된 Reader에 설정 값으로 Lock을 설정 하고 설정 된 값을 Reader의 Password로 변경 한다.
	 */
	public int BT_Reader_LockMemory(String szBitMask, String szAction) {
		return BT_Reader_LockMemory(szBitMask, szAction, null);
	}

	public int BT_Reader_LockMemory(String szBitMask, String szAction, String szMask) {
		BTLogs.log(3, D, TAG, "BT_Reader_LockMemory");

		// Both strings must be non-null and exactly four characters long, the same shape the int
		// overload builds. Their content is not otherwise checked.
		if (checkBitCheckMask(szBitMask) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (checkBitCheckMask(szAction) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (checkMask(szMask) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_LockMemory(szBitMask, szAction, szMask);
	}


	/**
	 *   선택 된 Reader에 ID 값으로  Kill 설정 하고 설정된 값을 변경 한다.
	 */
	public int BT_Reader_KillMemory(String szKillPwd) {
		return BT_Reader_KillMemory(szKillPwd, null);
	}

	public int BT_Reader_KillMemory(String szKillPwd, String szMask) {
		BTLogs.log(3, D, TAG, "BT_Reader_KillMemory");

		// The kill password must be non-null and exactly 1 or 8 characters long.
		if (checkPassword(szKillPwd) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (checkMask(szMask) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_KillMemory(szKillPwd, szMask);
	}


	/**
	 *   Barcode decode 를 시작한다.
	 */
	public int BT_Barcode_StartDecode() {
		BTLogs.log(3, D, TAG, "BT_Barcode_StartDecode");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	

		return mBt.barcode_StartDecode();		
	}
	
	
	/**
	 *   선택된 Reader에서 지정된 하나의 설정 값을 읽는다.
	 */	
	public int BT_Reader_GetSetting(String szConfigCode)
	{
		BTLogs.log(3, D, TAG, "BT_Reader_GetSetting");
		
		// Only null is rejected; the configuration code is passed on unchanged.
		if(szConfigCode == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		return 	mBt.reader_GetSetting(szConfigCode);
	}
	
	
	/**
	 *   입력된 지정된 하나의 설정 값을 선택된 Reader에 적용 한다.
	 */	
	public int BT_Reader_SetSetting(String szConfigCode, String szConfigData)
	{
		BTLogs.log(3, D, TAG, "BT_Reader_GetSetting");
		
		
		if(szConfigCode == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;
		if(szConfigData == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;
		
		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		return 	mBt.reader_SetSetting(szConfigCode, szConfigData);
	}
	
	
	/**
	 *   선택된 Reader의 Default 설정 값으로 Default 설정 값을 적용 한다.
	 */	
	public int BT_Reader_SetDefaultSettings()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_SetDefaultSettings");
			
		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		// Uses the single-argument reader_SetSetting form, which sends the code with no data.
		return 	mBt.reader_SetSetting("d");
	}
	
	
	/**
	 *   선택된 Reader의 설정 값을 저장한다.
	 */	
	public int BT_Reader_SaveSettings()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_SaveSettings");
			
		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		// Uses the same single-argument form as BT_Reader_SetDefaultSettings with a different
		// code.
		return 	mBt.reader_SetSetting("a");
	}

	
	/**
	 *   선택된 Reader의 Protocol Version을 읽는다.
	 */	
	public int BT_Reader_GetProtocolVersion()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_GetProtocolVersion");

		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
		
		// This is the only command that goes through shark_ProtVersion.
		return 	mBt.shark_ProtVersion("V");
	}
	
	
	/**
	 *   선택된 Reader의 Firmware Version 읽는다.
	 */	
	public int BT_Reader_GetFwVersion()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_GetFwVersion");
				
		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		// The reader firmware version uses reader_GetSetting. The Shark firmware version in
		// BT_Shark_GetFwVersion uses shark_GetSetting with the same code.
		return 	mBt.reader_GetSetting("v");
	}
	
	
	/**
	 *   선택된 Reader의 Power 설정 값을 읽는다.
	 */		
	public int BT_Reader_GetPower()
	{
		BTLogs.log(3, D, TAG, "BT_Reader_GetPower");
				
		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		return 	mBt.reader_GetSetting("p");
	}
	
	
	/**
	 *   선택된 Reader의 Power 설정 값을 변경 한다.
	 *
	 *   "50 ~ 300" 범위를 설정
	 */	
	public int BT_Reader_SetPower(int nPower)
	{
		BTLogs.log(3, D, TAG, "BT_Reader_SetPower");
		
		// Accepted range is 50 to 300 inclusive; the value is sent as decimal text.
		if(nPower > 300 || nPower < 50 )
		{
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetPower range error. range : 50 ~ 300" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
							
		if (!BT_IsEnabled()) {			
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
	
		return 	mBt.reader_SetSetting("p", Integer.toString(nPower));
	}


	public int BT_Reader_GetGlobalBand() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetGlobalBand");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("f");
	}


	/**
	 * 선택된 Reader에 Global Band 설정 값을 적용 한다.
	 *
	 *   "0 ~ 22" 및 26 을 설정
	 */
	public int BT_Reader_SetGlobalBand(int nGlobalBand) {
		BTLogs.log(3, D, TAG, "BT_Reader_SetGlobalBand");

		// Accepted values are 0 to 22 inclusive, plus 26 on its own. 23 to 25 are rejected.
		if((nGlobalBand > 22 || nGlobalBand < 0) && (nGlobalBand != 26))
		{
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetGlobalBand range error. range : 0 ~ 22 and 26" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("f", Integer.toString(nGlobalBand));
	}


	public int BT_Reader_GetAccessPassword() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetAccessPassword");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("w");
	}


	public int BT_Reader_SetAccessPassword( String nAccessPwd) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetAccessPassword");

		// Accepts a password of exactly 1 or 8 characters. The logged message text does not match
		// that rule.
		if (checkPassword(nAccessPwd) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetAccessPassword value error. value : 0 or data length 8" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("w", nAccessPwd);
	}


	public int BT_Reader_GetIdleTime() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetIdleTime");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("0");
	}


	public int BT_Reader_SetIdleTime( int nIdleTime) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetIdleTime");

		// Accepted range is 0 to 1000 inclusive.
		if(nIdleTime > 1000 || nIdleTime < 0)
		{
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetIdleTime range error. range : 0 ~ 1000" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("0", Integer.toString(nIdleTime));
	}


	public int BT_Reader_GetDwellTime() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetDwellTime");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("j");
	}


	public int BT_Reader_SetDwellTime( int nDwellTime) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetDwellTime");

		// Accepted range is 100 to 400 inclusive.
		if(nDwellTime > 400 || nDwellTime < 100)
		{
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetDwellTime range error. range : 100 ~ 400" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("j", Integer.toString(nDwellTime));
	}


	public int BT_Reader_GetLinkProfile() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetLinkProfile");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("L");
	}


	public int BT_Reader_SetLinkProfile( int nLinkProfile) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetLinkProfile");

		if(nLinkProfile > 3 || nLinkProfile < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetLinkProfile range error. range : 0 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("L", Integer.toString(nLinkProfile));
	}


	public int BT_Reader_GetSession() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetSession");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("s");
	}


	public int BT_Reader_SetSession( int nSession) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetSession");

		if(nSession > 3 || nSession < 0)
		{
			if(D_ERROR)
				BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetSession range error. range : 0 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("s", Integer.toString(nSession));
	}


	public int BT_Reader_GetToggleTarget() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetToggleTarget");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("B");
	}


	public int BT_Reader_SetToggleTarget(int nToggleTarget) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetToggleTarget");

		if(nToggleTarget > 1 || nToggleTarget < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetToggleTarget range error. range : 0 ~ 1" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("B", Integer.toString(nToggleTarget));
	}
		

	public int BT_Reader_GetStartQValue() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetStartQValue");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("q");
	}


	public int BT_Reader_SetStartQValue(int nStartQValue) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetStartQValue");

		// Start, minimum and maximum Q are each checked only against 0 to 15. No order between
		// them is enforced here.
		if(nStartQValue > 15 || nStartQValue < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetStartQValue range error. range : 0 ~ 15" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("q", Integer.toString(nStartQValue));
	}
	
	
	public int BT_Reader_GetMinQValue() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetMinQValue");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("[");
	}


	public int BT_Reader_SetMinQValue(int nMinQValue) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetMinQValue");

		if(nMinQValue > 15 || nMinQValue < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetMinQValue range error. range : 0 ~ 15" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("[", Integer.toString(nMinQValue));
	}


	public int BT_Reader_GetMaxQValue() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetMaxQValue");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("]");
	}


	public int BT_Reader_SetMaxQValue(int nMaxQValue) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetMaxQValue");

		if(nMaxQValue > 15 || nMaxQValue < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetMaxQValue range error. range : 0 ~ 15" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("]", Integer.toString(nMaxQValue));
	}


	public int BT_Reader_GetSelectBank() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetSelectBank");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("9");
	}


	public int BT_Reader_SetSelectBank(int nSelectBank) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetSelectBank");

		if(nSelectBank > 3 || nSelectBank < 0)
		{
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetSelectBank range error. range : 0 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("9", Integer.toString(nSelectBank));
	}


	public int BT_Reader_GetSelectPtr() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetSelectPtr");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting(";");
	}


	public int BT_Reader_SetSelectPtr(int nSelectPtr) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetMaxQValue");

		// Only evenness is checked: 32 passes, 33 fails, and a negative even value such as -2 also
		// passes because -2 % 2 == 0.
		if (checkDataInt(nSelectPtr) == BTConsts.ReaderResult.ARGUMENT_ERROR) {
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetAccessPassword value error. value : 0 or data length 8" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting(";", Integer.toString(nSelectPtr));
	}


	public int BT_Reader_GetSelectAction() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetSelectAction");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("8");
	}


	public int BT_Reader_SetSelectAction(int nSelectAction) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetSelectBank");

		if(nSelectAction > 1 || nSelectAction < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetSelectAction range error. range : 0 ~ 1" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("8", Integer.toString(nSelectAction));
	}


	public int BT_Reader_GetHoppingMode() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetHoppingMode");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("o");
	}
	
	
	public int BT_Reader_SetHoppingMode(int nHoppingMode) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetHoppingMode");

		if(nHoppingMode > 1 || nHoppingMode < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetHoppingMode range error. range : 0 ~ 1" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("o", Integer.toString(nHoppingMode));
	}


	public int BT_Reader_GetChannelNumber() {

		BTLogs.log(3, D, TAG, "BT_Reader_GetChannelNumber");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.reader_GetSetting("n");
	}


	public int BT_Reader_SetChannelNumber(int nCHNumber) {

		BTLogs.log(3, D, TAG, "BT_Reader_SetHoppingMode");

		// Accepted channels are 0 to 49 inclusive.
		if(nCHNumber > 49 || nCHNumber < 0)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Reader_SetHoppingMode range error. range : 0 ~ 49" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.reader_SetSetting("n", Integer.toString(nCHNumber));
	}


	/**
	 * 선택된 Reader에서 지정된 하나의 Barcode 설정 값을 읽는다.
	 */	
	public int Barcode_GetSetting(String szConfigCode) {
		BTLogs.log(3, D, TAG, "Barcode_GetSetting");

		if(szConfigCode == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.barcode_GetSetting(szConfigCode);
	}


	/**
	 *   선택된 Reader 의 지정된 하나의 Barcode 설정 값을 변경 한다.
	 */	
	public int Barcode_SetSetting(String szConfigCode, String szConfigData) {

		BTLogs.log(3, D, TAG, "Barcode_SetSetting");

		if(szConfigCode == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;
		if(szConfigData == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.barcode_SetSetting(szConfigCode, szConfigData);
	}


	public int BT_Barcode_GetMode() {

		BTLogs.log(3, D, TAG, "BT_Barcode_GetMode");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	

		return mBt.barcode_GetSetting("m");
	}


	public int BT_Barcode_SetMode(int nMode) {

		BTLogs.log(3, D, TAG, "BT_Barcode_SetMode");

		// Barcode mode, report and image resolution accept 1 to 3, and aim accepts 1 to 2. All
		// start at 1, unlike the zero-based reader settings.
		if(nMode > 3 || nMode < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Barcode_SetMode range error. range : 1 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.barcode_SetSetting("m", Integer.toString(nMode));
	}


	public int BT_Barcode_GetReport() {

		BTLogs.log(3, D, TAG, "BT_Barcode_GetReport");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.barcode_GetSetting("r");
	}


	public int BT_Barcode_SetReport(int nReport) {

		BTLogs.log(3, D, TAG, "BT_Barcode_SetReport");

		if(nReport > 3 || nReport < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Barcode_SetReport range error. range : 1 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.barcode_SetSetting("r", Integer.toString(nReport));
	}


	public int BT_Barcode_GetAim() {

		BTLogs.log(3, D, TAG, "BT_Barcode_GetAim");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.barcode_GetSetting("c");
	}
	
	
	public int BT_Barcode_SetAim(int nAim) {

		BTLogs.log(3, D, TAG, "BT_Barcode_SetAim");

		if(nAim > 2 || nAim < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Barcode_SetAim range error. range : 1 ~ 2" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.barcode_SetSetting("c", Integer.toString(nAim));
	}


	public int BT_Barcode_GetImageResolution() {

		BTLogs.log(3, D, TAG, "BT_Barcode_GetImageResolution");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.barcode_GetSetting("q");
	}


	public int BT_Barcode_SetImageResolution(int nImageResolution) {

		BTLogs.log(3, D, TAG, "BT_Barcode_SetImageResolution");

		if(nImageResolution > 3 || nImageResolution < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Barcode_SetImageResolution range error. range : 1 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	

		return 	mBt.barcode_SetSetting("q", Integer.toString(nImageResolution));		
	}

	/**
	 *   선택된 Reader에서 지정된 하나의 Shark 설정 값을 읽는다.
	 */	
	public int Shark_GetSetting( String szConfigCode )
	{
		BTLogs.log(3, D, TAG, "Shark_GetSetting");
		
		if(szConfigCode == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;
		
		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}	
		
		return mBt.shark_GetSetting(szConfigCode);
	}

	/**
	 *   선택된 Reader 의 지정된 하나의 Shark 설정 값을 변경 한다.
	 */	
	public int Shark_SetSetting( String szConfigCode, String szConfigData ) 	
	{
		BTLogs.log(3, D, TAG, "Shark_SetSetting");

		if(szConfigCode == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;
		if(szConfigData == null) return BTConsts.ReaderResult.ARGUMENT_ERROR;
		
		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;
			
		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process 
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;
			
		} else if( !checkCondition()) {			
			//Reader selected or Bluetooth available 
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}
		
		return mBt.shark_SetSetting(szConfigCode, szConfigData);
	}

	
	/**
	 *   지정된 Reader 의 Data memory (Inventory 된 태그리스트)에 모든 데이터를 삭제 한다.
	 */	
	public int BT_Shark_ClearData() {
		BTLogs.log(3, D, TAG, "BT_Shark_ClearData");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		// Clears through the dedicated shark_ClearData call rather than shark_SetSetting.
		return mBt.shark_ClearData("c");
	}

	public int BT_Shark_GetMode() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetMode");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("m");
	}


	public int BT_Shark_SetMode(int nMode) {

		BTLogs.log(3, D, TAG, "BT_Shark_SetMode");

		if(nMode > 2 || nMode < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Shark_SetMode range error. range : 1 ~ 2" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.shark_SetSetting("m", Integer.toString(nMode));
	}


	public int BT_Shark_GetOption() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetOption");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("o");
	}


	public int BT_Shark_SetOption(int nOption) {

		BTLogs.log(3, D, TAG, "BT_Shark_SetMode");

		// Accepted options are 1 to 5 inclusive.
		if(nOption > 5 || nOption < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Shark_SetMode range error. range : 1 ~ 5" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.shark_SetSetting("o", Integer.toString(nOption));

	}


	public int BT_Shark_GetFwVersion() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetFwVersion");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("v");
	}


	public int BT_Shark_GetBleName() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetBleName");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("b");
	}


	public int BT_Shark_SetBleName(String szBleName) {

		BTLogs.log(3, D, TAG, "BT_Shark_SetBleName");

		// Only null and lengths over 8 are rejected, so an empty name passes this check.
		if(szBleName == null || szBleName.length() > 8)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Shark_SetBleName value error. data length 1 ~ 8" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_SetSetting("b", szBleName);
	}


	public int BT_Shark_GetBatteryPercent() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetBatteryPercent");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("p");
	}


	public int BT_Shark_GetSleepWaitingTime() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetSleepWaitingTime");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("s");
	}


	public int BT_Shark_SetSleepWaitingTime(int nSleepWaitingTime) {

		BTLogs.log(3, D, TAG, "BT_Shark_SetSleepWaitingTime");

		// Only a lower bound of 300 is enforced; any larger int is sent.
		if(nSleepWaitingTime < 300)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Shark_SetSleepWaitingTime range error. range : 300 ~ " );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.shark_SetSetting("s", Integer.toString(nSleepWaitingTime));
	}


	public int BT_Shark_GetPath() {

		BTLogs.log(3, D, TAG, "BT_Shark_GetPath");

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return mBt.shark_GetSetting("l");
	}


	public int BT_Shark_SetPath(int nPath) {

		BTLogs.log(3, D, TAG, "BT_Shark_SetPath");

		// Accepted paths are 1 to 3 inclusive.
		if(nPath > 3 || nPath < 1)
		{
			if(D_ERROR)
			BTLogs.log(0, D_ERROR, TAG, "BT_Shark_SetPath range error. range : 1 ~ 3" );
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		if (!BT_IsEnabled()) {
			// Bluetooth is not enabled.
			return BTConsts.ReaderResult.BLUETOOTH_NOT_ENABLED;

		} else if (!isBTConnected()) {
			// Reader is off or not paired or in connection process
			return BTConsts.ReaderResult.SHARK_NOT_CONNECTED;

		} else if( !checkCondition()) {
			//Reader selected or Bluetooth available
			return BTConsts.ReaderResult.READER_OR_SHARK_STATUS_ERROR;
		}

		return 	mBt.shark_SetSetting("l", Integer.toString(nPath));
	}
	
	
	
	//##########################################
	//Private method
	//##########################################
	private int checkMemoryType(int bank) {
		BTLogs.log(3, D, TAG, "checkMemoryType");

		// Memory banks are limited to 0 to 3.
		if (bank> 0x03 || bank < 0x00) {
			BTLogs.log(0, D_ERROR, TAG, "checkMemoryType bank range error");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		return 0;
	}


	private int checkLockActionType(int actiontype) {
		BTLogs.log(3, D, TAG, "checkLockActionType");

		// Action types 0 to 3 are written into the lock fields, and 4 is the "unchanged" value
		// used by BT_Reader_LockMemory.
		if (actiontype > 0x04 || actiontype < 0x00) {
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "checkLockActionType bank range error");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}
		return 0;
	}

	
	private int checkMask(String szMask) {
		BTLogs.log(3, D, TAG, "checkMask");

		// A null mask is allowed and means no mask. Otherwise the length must be even: "3000"
		// passes and "300" fails. An empty string passes.
		if(szMask!= null && szMask.length()%2 != 0 ) {
			if(D_ERROR)  BTLogs.log(0, D_ERROR, TAG, "checkMask length error");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		return 0;
	}


	private int checkBitCheckMask(String szMask) {
		BTLogs.log(3, D, TAG, "checkBitCheckMask");

		// szMask must be non-null because its length is read directly.
		if(szMask.length() != 4 ) {
			if(D_ERROR)  BTLogs.log(0, D_ERROR, TAG, "checkBitCheckMask length error");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		return 0;
	}
	
	
	private int checkDataInt(int nData) {
		BTLogs.log(3, D, TAG, "checkDataInt");

		// Despite the log text, this checks the int value itself for evenness, not a length.
		if(nData%2 != 0 ) {
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "checkDataInt length error");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		return 0;
	}
	
	
	private int checkData(String szData) {
		BTLogs.log(3, D, TAG, "checkData");

		// Throws on null because the length is read directly. Callers must pass a non-null string.
		if(szData.length()%2 != 0 ) {
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "checkData length error");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		return 0;
	}


	private int checkPassword(String password) {
		BTLogs.log(3, D, TAG, "checkPassword");

		// && binds tighter than ||, so this rejects null or any length other than 1 or 8.
		if(password == null || password.length() != 1 && password.length() != 8 ) {
			if(D_ERROR) BTLogs.log(0, D_ERROR, TAG, "password length error. Correct length = 0 or 8");
			return BTConsts.ReaderResult.ARGUMENT_ERROR;
		}

		return 0;
	}

	
	// Reader 와 Bluetooth 객체가 사용 가능한지 확인한다.
	private boolean checkCondition() {
		BTLogs.log(3, D, TAG, "checkCondition");

		// Every setting and command method calls this after isBTConnected, so mBt is already known
		// non-null and only mIsReaderAvailable can fail here.
		return isReaderAvailable() && isBTObjectAvailable();
	}

}
