/*
 * Drives an RFID reader over an input and output stream. Requests go out as 8-byte register
 * frames, and incoming packets are decoded by analyze, which reads any remaining packet bytes from
 * the input stream and posts results to mHandler. A bit-mask state guarded by LOCK_STATE records
 * which operation is running (inventory, tag read, register query or OEM-data access) and tells
 * analyze how to parse the next bytes. At each command-end packet analyze may reissue an inventory
 * or tag read, so those run until stopped or timed out. The settings getters and setters send
 * their request and then spin until the state is cleared, which only analyze or indy_stop on
 * another thread can do.
 */
package dordavo.r2k.blue.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handler and streams are public fields the caller must assign; nothing here opens or closes them.
 */
public class BluetoothProtocol {
	
//<--------------------------------------------------------->	Field

	private final static String TAG = "Dordavo";
	private final static boolean D = true;
	private final static boolean DegugWrite = false;
	/**
	 * Bundle key under which sendMessage stores toast text.
	 */
	private static final String TOAST = "toast";
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Thread	
/////////////////////////////////////////////////////////////////////////////////////////////////////
	public Handler mHandler;
    private StringBuilder builder;
    
	/**
	 * Message.what codes posted to mHandler. MESSAGE_READ carries the packet type (5 or 6) or 20
	 * in arg1, and MESSAGE_TOAST carries a text in its Bundle.
	 */
	private static final int MESSAGE_READ  = 2;
    private static final int MESSAGE_TOAST = 5;
    
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	State 
/////////////////////////////////////////////////////////////////////////////////////////////////////
	static final int RS_NONE		= 0x0000;	
	/**
	 * Covers bits 0x0010 through 0x0800, every RS_ flag below, so clearing it ends whatever
	 * operation was marked.
	 */
	static final int RS_ALL			= 0x0FF0;	
	static final int RS_KILL 		= 0x0100;
	static final int RS_LOCK 		= 0x0080;
	static final int RS_WRITE 		= 0x0040;
	static final int RS_READ		= 0x0020;
    /**
     * Any tag-access bit; while one is set, inventory packets are consumed but not reported.
     */
    static final int RS_ACCESS		=(RS_KILL|RS_LOCK|RS_WRITE|RS_READ);	
	static final int RS_INVENTORY	= 0x0010;
	static final int RS_WRITE_OEMDATA    = 0x0800;
	static final int RS_READ_OEMDATA    = 0x0400;
	static final int RS_READ_REGISTER    = 0x0200;
	/**
	 * Combination of RS_ bits, read and changed only through GetState and SetState under
	 * LOCK_STATE because the settings methods poll it while analyze changes it.
	 */
	private int mState;
	private Object LOCK_STATE;
	/**
	 * Set only by analyze when register 0x0F00 answers with the expected value; indy_inventory and
	 * indy_read do nothing and return 1 while it is false.
	 */
	private boolean IDRO;
	   
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Buffer
	/////////////////////////////////////////////////////////////////////////////////////////////////////		
	private static final int PACKET_COMMON_SIZE  = 8;
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Buffer
/////////////////////////////////////////////////////////////////////////////////////////////////////
	private byte mPacketBuffer[];
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Mem Values 
/////////////////////////////////////////////////////////////////////////////////////////////////////		
	private class MemValues {
		/**
		 * A value of -1 in all three fields means no reply has been parsed since Default; analyze
		 * sets status to 0 for a register reply or to the reader's status word for OEM data.
		 */
		int address;
		int value;
		int status;

		public MemValues() {
	        	Default();
		}
		
		public void Default() {
	        	address = -1;
	        	value = -1;
	        	status = -1;
		}
	};
	/**
	 * Written by analyze and read by indy_get_setting and indy_set_setting while they wait for a
	 * reply.
	 */
	private MemValues mMemValue;
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Reader Settings 
/////////////////////////////////////////////////////////////////////////////////////////////////////		
	private class Settings {
		/**
		 * nSleepTime is the pause before a command is reissued, a zero nContinueMode stops
		 * inventory after the first tag, a zero nAccessTimeout disables the timeout, and
		 * nAccessPassword is written to HST_TAGACC_ACCPWD by indy_read.
		 */
		int nSleepTime; 
		int nContinueMode; 
		int nAccessTimeout;
		int nAccessPassword;

		public Settings() {
	        	Default();
        }
        
		void Default() {
			nSleepTime = 80;					//milliseconds
			nContinueMode = 1;
			nAccessTimeout = 0;					//milliseconds
		    nAccessPassword = 0;
		}
	};	
	Settings settings;
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Operation Params
/////////////////////////////////////////////////////////////////////////////////////////////////////	
    private class OPERATION_PARMS {
    	/**
    	 * Per-operation counters filled by processCmdPackets and checked by analyze to decide
    	 * whether to reissue a command.
    	 */
    	int totalReadCounts;
    	int tag_error_code;
    	int prot_error_code;
		int succesfulAccessPackets;
    	long start_tick;
        public OPERATION_PARMS() {
        	Default();
        }
        
		/**
		 * Also restarts the stopwatch, so timeouts are measured from the start of the operation
		 * that called Default.
		 */
		void Default() {
	        totalReadCounts = 0;
	        tag_error_code = 0;
	        prot_error_code = 0;
    		succesfulAccessPackets = 0;
	        WatchStart();	    			
    	}	
     
		public void WatchStart() {        
			start_tick = SystemClock.elapsedRealtime(); 
		}     
    	/**
    	 * Milliseconds since the last WatchStart, on the monotonic elapsedRealtime clock.
    	 */
    	public long WatchElapsed() {
			return SystemClock.elapsedRealtime() - start_tick; 
		}	    
     
	    /**
	     * True only when a positive timeout has passed; for example, a timeout of 500 with 600 ms
	     * elapsed returns true and, if bReport is set, posts MESSAGE_READ with arg1 20 and arg2
	     * RFID_RESULT_ACCESS_TIMEOUT (32).
	     */
	    public boolean WatchElapsed(int nTimeout,boolean bReport) {
	    	boolean bResult = false;
			if(nTimeout > 0 && WatchElapsed() > nTimeout) {
				if (bReport) {
					mHandler.obtainMessage(MESSAGE_READ, 20, RFID_RESULT_ACCESS_TIMEOUT, null).sendToTarget();
				}
				bResult = true;
			}
			return bResult;
	    }
	        
	    /**
	     * True when no access packet succeeded and no tag or protocol error was recorded, which is
	     * the only case in which analyze reissues a tag read.
	     */
	    public boolean NothingHappened() {
	    	return (succesfulAccessPackets == 0) && (tag_error_code == 0) && (prot_error_code == 0);
	    }
	};	
	OPERATION_PARMS context;

	/**
	 * Allocates the 1024-byte scratch buffer that bounds every payload length check in
	 * processCmdPackets.
	 */
	public BluetoothProtocol() {

		this.builder = new StringBuilder(512);
		this.mState = RS_NONE;
		this.LOCK_STATE = new Object();
		this.mPacketBuffer = new byte[1024];
		this.mMemValue = new MemValues();
		this.settings = new Settings();
		this.context = new OPERATION_PARMS();
		COPYRIGHT_IDRO_CORPORATION_ALL_RIGHTS_RESERVED();
		this.IDRO = false;

		
	}// Constructor(Dordavo)
	
	/**
	 * Queries register 0x0F00; when analyze sees the expected reply it sets the flag and writes a
	 * dwell of 400, so inventory and read stay refused until that reply has been parsed.
	 */
	public void Initialize(){
		this.IDRO = false;
		this.mState = RS_NONE;
		SetState(RS_READ_REGISTER, RS_NONE);
		RFID_MacReadRegister(0x0F00);
	}
///////////////////////////////////////////////////////////////////////
//
//<--------------------------------------------------------->	Driver
//  	 
///////////////////////////////////////////////////////////////////////	
	 public InputStream mmInStream;
	 /**
	  * Assigned by the caller; write and read dereference these directly.
	  */
	 public OutputStream mmOutStream;	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Thread
/////////////////////////////////////////////////////////////////////////////////////////////////////
	 private boolean sendMessage(int what,String name,String string) {
			// Puts the text in a Bundle under the given key; returns false if the handler's queue
			// refuses the message.
			Message msg = mHandler.obtainMessage(what);
	        Bundle bundle = new Bundle();
	        bundle.putString(name, string);
	        msg.setData(bundle);
	        return mHandler.sendMessage(msg);
	 }
	 /**
	  * Two characters per byte, for example "12AB" gives {0x12, 0xAB}. A trailing odd character is
	  * dropped, null returns null, and a non-hex pair throws NumberFormatException.
	  */
	 private byte[] hexToBytes(String hex) {
		byte nResult[] = null;
		if (hex != null) {
			nResult = new byte[hex.length() / 2];
			for (int i=0; i<nResult.length; i++) {
				String v  = hex.substring(i * 2, i * 2 + 2);
				nResult[i] = (byte)Integer.parseInt(v, 16);
			}//for(i)
		}//if(hex != null)
		return nResult;
	 }
	 /**
	  * Reuses the builder field and emits two lowercase digits per byte, for example {0x0A, 0xFF}
	  * gives "0aff".
	  */
	 private  String bytesToHex(byte[] bytes){
	        builder.setLength(0);
	        for (int i = 0; i < bytes.length; i++) {
	            if ((bytes[i] & 0xFF) < 0x10) {
	                builder.append('0');
	            }
	            builder.append(Integer.toString(bytes[i] & 0xFF, 16));
	        }//for(i)
	        return builder.toString();
	 }
	 /**
	  * An interrupt ends the sleep early and is not rethrown.
	  */
	 private static void delay(long time) {
			try {
				Thread.sleep(time);		
			} catch (InterruptedException e) {		
			}
		}
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Helper
/////////////////////////////////////////////////////////////////////////////////////////////////////	  	 
	 private static int toInt32(String szValue, int defaultValue) {
        // Any text that is not a decimal int, including null, yields defaultValue.
        int nValue = defaultValue;
        try {
        	nValue = Integer.parseInt(szValue, 10);
        } catch (NumberFormatException e) {
        }
        return nValue;
	 }	
	 /**
	  * Little-endian int whose most significant byte is at index and least at index-3; bytes 01 02
	  * 03 04 at indices 4..7 with index 7 give 0x04030201.
	  */
	 private static int integer4(byte[] buf, int index) {
			return 
		    ((((int)buf[index+0])&0xFF)<<24) +
		  	((((int)buf[index-1])&0xFF)<<16) + 
		  	((((int)buf[index-2])&0xFF)<< 8) + 
		  	((((int)buf[index-3])&0xFF)<< 0);
	 }	
	 /**
	  * Little-endian 16-bit value ending at index; bytes 0x00 0xF0 at indices 2..3 with index 3
	  * give 0xF000.
	  */
	 private static int integer2(byte[] buf, int index) {
		return 
	    ((((int)buf[index+0])&0xFF)<<8) +
	  	((((int)buf[index-1])&0xFF)<<0);
	 }	

/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Low-Level Operation
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	public int write(byte[] buffer, int offset, int count) {
			// Returns count on success or -1 when the stream throws.
			try {
				mmOutStream.write(buffer,offset,count);
			} catch (IOException e) {
		    	Log.e(TAG,"write::IOException...",e);
		    	count = -1;
			}
			return count;	
	}
	
	
	/**
	 * Busy-polls available() until nBytes have arrived or nTimeout ms pass; the result may be
	 * short or 0 on timeout, and -1 on IOException, so callers must check it against nBytes.
	 */
	public int read(byte[] buffer, int nBytes,int nTimeout) {
			int nTotalReceive = 0;
			long nStartTick = SystemClock.elapsedRealtime();
			try {
				while (true) {
					final long nElapsed = SystemClock.elapsedRealtime() - nStartTick;
					if (nElapsed > nTimeout) {
						break;
					}
					if (mmInStream.available()>0) {
						int nReceive = mmInStream.read(buffer, nTotalReceive, nBytes - nTotalReceive);
						if (nReceive > 0) {
							nTotalReceive += nReceive;
							if (nTotalReceive == nBytes) {
								break;
							}
						}//if(rec)
					}//if(avail)
				}//while(true)
			} catch (IOException e) {
		    	Log.e(TAG,"read::IOException...",e);
		    	nTotalReceive = -1;
			}//catch
			return nTotalReceive;
	    }	
	/**
	 * Keeps reading until a call returns 0 (nothing within nTimeout) or -1, discarding the bytes.
	 */
	public void clear(byte[] buffer,int nBytes,int nTimeout) { 
	   int nReads  = 0; 
	   do { 
		   nReads  = read(buffer,nBytes,nTimeout); 
	   } while(nReads > 0); 
	}	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Thread - Packets
/////////////////////////////////////////////////////////////////////////////////////////////////////	
  	private void SetState(int nSet,int nClear) {
		// Sets bits first and then clears them; a mask of 0 (RS_NONE) means no change, so
		// SetState(RS_X, RS_NONE) only sets and SetState(RS_NONE, RS_X) only clears.
		synchronized(LOCK_STATE) {
			if(nSet >0) mState |=  nSet;
			if(nClear>0) mState  &=~nClear;
		}		
	}
	/**
	 * Returns a snapshot; callers compare it without holding the lock.
	 */
	private int GetState() {
		synchronized(LOCK_STATE) {
			return this.mState;
		}
	}	
	/**
	 * buffer holds a packet header; the state decides whether it is a register reply, the start of
	 * OEM data, or a command packet passed to processCmdPackets. Returns the packet type or a
	 * negative code, and is 0 for the reply paths.
	 */
	public int analyze(byte[] buffer) {
        	int nState = GetState();
		    int nPacketType = 0;
			// Exact equality, so a register reply is recognised only when no other state bit is
			// set.
			if(nState == RS_READ_REGISTER) {
	        	mMemValue.address = integer2(buffer, 3);
	        	mMemValue.value   = integer4(buffer,7);
	        	mMemValue.status  = 0;
	        	// A reply for address 0xFF1 leaves the bit set, so the next header is again parsed
	        	// as a register reply.
	        	if(mMemValue.address != 0xFF1) SetState(RS_NONE,RS_READ_REGISTER);
				// Setting the dwell through indy_set_setting also clears all state bits again.
				if(mMemValue.address == 0xF00 && mMemValue.value == 0x4944524F) {
					this.IDRO = true;
					indy_set_setting("j","400");
				}
			} 
	        else if(nState == RS_READ_OEMDATA) {
				// Ignores buffer and reads three more chunks into mPacketBuffer: address from
				// bytes 8..11 and value from 12..15 of the first 16-byte chunk, and status from
				// bytes 12..15 of the second, which overwrites the first.
				read(mPacketBuffer,8,60);
				read(mPacketBuffer,16,60);
				mMemValue.address = integer4(mPacketBuffer,11);
				mMemValue.value   = integer4(mPacketBuffer, 15);
				read(mPacketBuffer,16,60);
				mMemValue.status  = integer4(mPacketBuffer, 15);
	        	SetState(RS_NONE,RS_READ_OEMDATA);
	        } 
	        else if(nState == RS_WRITE_OEMDATA) {
				// Only the status word from bytes 12..15 of the 16-byte chunk is kept; clearing
				// the bit releases indy_set_setting's wait.
				read(mPacketBuffer,  8,60);
				read(mPacketBuffer, 16,60);
				mMemValue.status  = integer4(mPacketBuffer, 15);
	        	SetState(RS_NONE,RS_WRITE_OEMDATA);
	        }
	        else {
			    // Type 0x0001 is RFID_PACKET_TYPE_COMMAND_END.
			    nPacketType = processCmdPackets(buffer);
			    if(nPacketType == 0x0001) {
			    	// command end: restart the running operation
			    	if((nState&RS_INVENTORY) > 0) {
			    		// On timeout the operation is left marked but not reissued, so packets
			    		// stop until the caller stops or restarts it.
			    		if(context.WatchElapsed(settings.nAccessTimeout,true)) {
			    			return nPacketType;
			    		}
			    		// Pauses nSleepTime ms before sending the next inventory command, so
			    		// inventory repeats until RS_INVENTORY is cleared.
			    		delay(settings.nSleepTime);
			    	    RFID_MacWriteRegister(HST_CMD,CMD_18K6CINV);
			    	}
			    	if((nState&RS_READ) > 0) {
			    		// A read that produced a success or an error is not repeated.
			    		if(context.NothingHappened()) {
			    			if(context.WatchElapsed(settings.nAccessTimeout,true)) {
				    			return nPacketType;
				    		}
				    		delay(settings.nSleepTime);
				    		RFID_MacWriteRegister(HST_CMD,CMD_18K6CREAD);
			    		}
			    	}
			    } else if(nPacketType == RFID_PACKET_TYPE_18K6C_INVENTORY_START) {
							// A start packet begins inventory only if one is not already running,
							// which avoids resetting its counters.
							if((nState&RS_INVENTORY) == 0) {
								indy_inventory(null);
							}
			    } else if(nPacketType == RFID_PACKET_TYPE_STOP_OPERATION) {
			    	// Only clears the state bits, so the next command end reissues nothing.
			    	indy_stop();
			    }
	        }
		return nPacketType;
	}	


	/**
	 * Reads the bytes that follow the 8-byte header into mPacketBuffer and posts results; returns
	 * the packet type, -2 for a flagged inventory packet, or -3 for an unknown type or a length
	 * outside the buffer.
	 */
	private int processCmdPackets(byte[] buffer) {
		int dwRead = 0;
		
		
		// Header layout: flags in byte 1, type in bytes 2..3 and length in bytes 4..5, both
		// little-endian; pkt_flags is a sign-extended byte.
		int pkt_flags = buffer[1];
		int nPacketType	 = integer2(buffer, 3);
		 
		int pkt_len  = integer2(buffer, 5);
		 
		
		switch(nPacketType)	{
		case RFID_PACKET_TYPE_18K6C_INVENTORY_START:	
			sendMessage(MESSAGE_TOAST,TOAST,"INVENTORY_START");
			break;
		case RFID_PACKET_TYPE_COMMAND_BEGIN:	
			sendMessage(MESSAGE_TOAST,TOAST,"COMMAND_BEGIN");
			// Reads and discards a further 8 bytes.
			pkt_len = PACKET_COMMON_SIZE;
			read(mPacketBuffer,pkt_len, 60);
			
			break;
		case RFID_PACKET_TYPE_COMMAND_END: 		
			
		    sendMessage(MESSAGE_TOAST,TOAST,"COMMAND_END");
			pkt_len = PACKET_COMMON_SIZE;
			read(mPacketBuffer,pkt_len, 60);
			break;			
		// These types carry no further bytes read here and just return their type.
		case RFID_PACKET_TYPE_COMMAND_ACTIVE:       // = 14,
		case RFID_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN:// = 4,
		case RFID_PACKET_TYPE_18K6C_INVENTORY_ROUND_END:  // = 9,
		case RFID_PACKET_TYPE_ANTENNA_BEGIN:        // = 3, 
		case RFID_PACKET_TYPE_ANTENNA_END:          // = 8,
		case RFID_PACKET_TYPE_ANTENNA_CYCLE_BEGIN:  // = 2,
		case RFID_PACKET_TYPE_ANTENNA_CYCLE_END:    // = 7,
		case RFID_PACKET_TYPE_INVENTORY_CYCLE_BEGIN:// = 10,
		case RFID_PACKET_TYPE_INVENTORY_CYCLE_END:  // = 11,
		case RFID_PACKET_TYPE_CARRIER_INFO: 		
		                                
		    break;
			case RFID_PACKET_TYPE_STOP_OPERATION:
			
				    sendMessage(MESSAGE_TOAST,TOAST,"STOP_OPERATION");
					break;
//	<--------------------------------------------------------->  Tag Access
			case RFID_PACKET_TYPE_18K6C_INVENTORY:
				
				// 12 fixed bytes, then (pkt_len - 3) words of 4 bytes; with pkt_len 7 that is 16
				// bytes, and 8 + 12 + 16 = 36 = 8 + 4 * 7 in total.
				read(mPacketBuffer,12, 60);
				int uData_len = (pkt_len-3) * 4;
				if(uData_len < 0 || uData_len > mPacketBuffer.length) {
					return -3;
				}
			 
				dwRead = read(mPacketBuffer,uData_len, 60);
				if(dwRead>0) {
					// Flag bit 0 set drops the packet with -2.
					int crc = pkt_flags & 1;
					if (crc != 0) {
						return -2;
					} else 	if((GetState()&RS_ACCESS)==0) {

				
							// Counted only while no tag-access bit is set.
							context.totalReadCounts += 1;
							// With nContinueMode 0 the first tag clears RS_INVENTORY, so analyze
							// stops reissuing; later tags in the same round are neither counted
							// nor posted.
							if(settings.nContinueMode == 0) {
							    if(context.totalReadCounts == 1) {
								    SetState(RS_NONE,RS_INVENTORY);
								} else {
						    		break;
						    	}
						    }
						   
						   	// Bits 6..7 of the flags give the padding byte count, because >> binds
						   	// tighter than &.
						   	int nUnpad = 3 & pkt_flags >> 6;
						   	dwRead -= nUnpad;
						   	if(dwRead < 2) {
						   		break;
						   	}
						   	// Drops the padding and 2 more trailing bytes; for example 16 read
						   	// with padding 2 gives 14, and 12 bytes are posted.
						   	byte[] pBytes = new byte[dwRead-2];
						   	System.arraycopy(mPacketBuffer, 0, pBytes, 0, pBytes.length);   
						   	// obj is a fresh copy, so reusing mPacketBuffer does not alter it.
						   	mHandler.obtainMessage(
					    		    MESSAGE_READ, 
					    		    RFID_PACKET_TYPE_18K6C_INVENTORY, 
					    		    -1, 
					    		    pBytes).sendToTarget();
				
					}//if((GetState()&RS_ACCESS)==0)
				}//if(dwRead>0)
			break;
			case RFID_PACKET_TYPE_18K6C_TAG_ACCESS: 	   
				// Bits 6..7 of the flags give the payload padding, removed from the first
				// successful payload.
				int uPadding = (pkt_flags >> 6) & 3;
				int uSize = 12;
				if((pkt_flags & 0x03) > 0) uSize += 0;

				// The 12 fixed bytes: command code at offset 4, tag error at 5 and protocol error
				// at 6..7, little-endian.
				read(mPacketBuffer,uSize,60);
					
				int uCmd       = (int)mPacketBuffer[4]&0xFF;
				context.tag_error_code = (int)mPacketBuffer[5]&0xFF;
				
				context.prot_error_code = integer2(mPacketBuffer,7);
				// Flag bit 1 marks an error; it is reported once (arg2 is the tag error, or 1 when
				// that is 0) only if no access had succeeded.
				if ((pkt_flags 		   & 0x02) > 0)  {
					if (context.succesfulAccessPackets == 0) {
						mHandler.obtainMessage(
				    		    MESSAGE_READ, 
				    		    20, 
				    		    context.tag_error_code == 0 ? 1 : context.tag_error_code, 
				    		    null).sendToTarget();
					}
				}else if ((pkt_flags   & 0x01) > 0) {
					// Flag bit 0 alone clears the protocol error when nothing has succeeded yet.
					if (context.succesfulAccessPackets == 0) {
						context.prot_error_code = 0;
					}
				}
				else if (0xC2 == uCmd) {
			
					// Total packet size is 8 + 4 * pkt_len, and 20 bytes are already read, so the
					// rest is packetSize - 20; pkt_len 6 gives 32 and a 12-byte payload.
					int packetSize   = pkt_len*4 + 8;
			
					int handleSize   = 4;
					int epcSize      = 0; 
					int uSize2 = packetSize - 24 + handleSize - epcSize;
					if(uSize2 > mPacketBuffer.length) {
						return -3;
					}

					// A zero or negative size reads nothing and leaves the success count
					// unchanged.
					if(uSize2>0) {
						dwRead = read(mPacketBuffer,uSize2, 60);
						context.succesfulAccessPackets += 1;
						// Every payload read counts as a success, but only the first is posted; a
						// failed read gives a negative length and is not posted.
						if (context.succesfulAccessPackets == 1) {
							dwRead -= uPadding;
							if(dwRead < 0) {
								break;
							}
										   	byte[] pPayload = new byte[dwRead];
										   	System.arraycopy(mPacketBuffer, 0, pPayload, 0, dwRead);   
										   	mHandler.obtainMessage(
									    		    MESSAGE_READ, 
									    		    RFID_PACKET_TYPE_18K6C_TAG_ACCESS, 
									    		    -1, 
									    		    pPayload).sendToTarget();
						}
					}//if(uSize2>0)						
				}					
				break;
			// Covers RFID_PACKET_TYPE_RES5 and any type without a case.
			default:
					return -3;
		}
		
		
		return nPacketType;
	}
	
	
	

//<--------------------------------------------------------->	Methodes
//

	
//*******************************************************************
//**                    RFID Manager Registers                     **
//*******************************************************************
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//Status Registers
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	static final short HST_CMD              = (short)0xF000;
		
/////////////////////////////////////////////////////////////////////////////////////////////////////
//OEM Data Registers
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	static final short HST_OEM_ADDR         = (short)0x0500;
	/**
	 * Address and data registers are written before CMD_RDOEM or CMD_WROEM is issued through
	 * HST_CMD.
	 */
	static final short HST_OEM_DATA         = (short)0x0501;
	
//*******************************************************************
//**                       Legacy Registers                        **
//*******************************************************************	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//Tag Access Description
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	static final short HST_TAGACC_DESC_CFG  = (short)0x0A01;
	static final short HST_TAGACC_BANK      = (short)0x0A02;
	static final short HST_TAGACC_PTR       = (short)0x0A03;
	static final short HST_TAGACC_CNT       = (short)0x0A04;
	static final short HST_TAGACC_LOCKCFG   = (short)0x0A05;
	static final short HST_TAGACC_ACCPWD    = (short)0x0A06;
	static final short HST_TAGACC_KILLPWD   = (short)0x0A07;

/////////////////////////////////////////////////////////////////////////////////////////////////////
//Antenna Port Definitions
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	static final short HST_ANT_CYCLES                = (short)0x0700; 
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//Legacy Antenna Description Registers
/////////////////////////////////////////////////////////////////////////////////////////////////////
	static final short HST_ANT_DESC_CFG              = (short)0x0702; 
	static final short HST_ANT_DESC_SEL              = (short)0x0701; 
	static final short MAC_ANT_DESC_STAT             = (short)0x0703; 
	static final short HST_ANT_DESC_PORTDEF          = (short)0x0704; 
	static final short HST_ANT_DESC_DWELL            = (short)0x0705; 
	static final short HST_ANT_DESC_INV_CNT          = (short)0x0707; 
	static final short HST_ANT_DESC_RFPOWER          = (short)0x0706; 
	
	
//*******************************************************************
//**                        HOST COMMANDS                          **
//*******************************************************************
	static final int CMD_RDOEM                    = 0x03; 
	static final int CMD_WROEM                    = 0x02; 
	                                                  
	/**
	 * Command codes are written to HST_CMD to start an operation; analyze reissues CMD_18K6CINV
	 * and CMD_18K6CREAD at each command end.
	 */
	static final int CMD_18K6CKILL                = 0x13; // 19 decimal
	static final int CMD_18K6CLOCK                = 0x12; // 18 decimal
	static final int CMD_18K6CWRITE               = 0x11; // 17 decimal
	static final int CMD_18K6CREAD                = 0x10; // 16 decimal
	static final int CMD_18K6CINV                 = 0x0F; // 15 decimal

//*******************************************************************
//**                   HOST COMMANDS ERROR CODES                   **
//*******************************************************************    
	public static final int RFID_RESULT_SUCCESS                        = 0;
	public static final int RFID_RESULT_ALREADY_OPENED                 = -1;
	public static final int RFID_RESULT_OTHER_ERROR                    = 1;
	public static final int RFID_RESULT_NOT_OPENED                     = 48;
	public static final int RFID_RESULT_INVALID_PARAMETER              = 50;
	public static final int RFID_RESULT_ACCESS_TIMEOUT                 = 32;
	public static final int RFID_RESULT_MEMORY_OVERRUN                 = 3;
	public static final int RFID_RESULT_MEMORY_LOCKED                  = 4;
	public static final int RFID_RESULT_NONSPECIFIC_ERROR              = 15;
	public static final int RFID_RESULT_INSUFFICIENT_POWER             = 11;
	public static final int RFID_RESULT_UNDEFINED                      = 2;
	public static final int RFID_RESULT_NOT_SUPPORTED                  = 49;
	
		
	/**
	 * Compared with the type in header bytes 2..3.
	 */
	static final int RFID_PACKET_TYPE_ANTENNA_CYCLE_BEGIN              = 2;
	static final int RFID_PACKET_TYPE_ANTENNA_BEGIN                    = 3;
	static final int RFID_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN      = 4;
	static final int RFID_PACKET_TYPE_18K6C_INVENTORY                  = 5;
	static final int RFID_PACKET_TYPE_18K6C_TAG_ACCESS                 = 6; 
	static final int RFID_PACKET_TYPE_ANTENNA_CYCLE_END                = 7; 
	static final int RFID_PACKET_TYPE_ANTENNA_END                      = 8;
	static final int RFID_PACKET_TYPE_18K6C_INVENTORY_ROUND_END        = 9;
	static final int RFID_PACKET_TYPE_INVENTORY_CYCLE_BEGIN            = 10;
	static final int RFID_PACKET_TYPE_INVENTORY_CYCLE_END              = 11;
	static final int RFID_PACKET_TYPE_CARRIER_INFO                     = 12;
	static final int RFID_PACKET_TYPE_RES5       	                   = 13;
	static final int RFID_PACKET_TYPE_COMMAND_ACTIVE          	       = 14;
	static final int RFID_PACKET_TYPE_COMMAND_BEGIN           	       = 0;
	static final int RFID_PACKET_TYPE_COMMAND_END                      = 1;
	/**
	 * These two are matched in analyze after processCmdPackets returns them.
	 */
	static final int RFID_PACKET_TYPE_STOP_OPERATION                   = 4081; 
	static final int RFID_PACKET_TYPE_18K6C_INVENTORY_START            = 4080;
		
	static final short BACKSCATTER_ACCESS_TIMEOUT               = 32;
	
	static void COPYRIGHT_IDRO_CORPORATION_ALL_RIGHTS_RESERVED() {
	}
	
	
	/**
	 * Frame of command 1, address and value, all little-endian; address 0xF000 with value 0x0F
	 * gives 01 00 00 F0 0F 00 00 00. Returns the write result, 8 or -1.
	 */
	private int RFID_MacWriteRegister(short address,int dwValue) {
		int dwBytesWritten;
	
		short cmd = 1;
	
		byte[] socketData = {
	                (byte)((cmd >> 0) & 0xFF), (byte)((cmd >> 8) & 0xFF),
	                (byte)((address >> 0) & 0xFF), (byte)((address >> 8) & 0xFF),
	                (byte)((dwValue >> 0) & 0xFF), (byte)((dwValue >> 8) & 0xFF),
	                (byte)((dwValue >> 16) & 0xFF), (byte)((dwValue >> 24) & 0xFF), }; 
	        
	        dwBytesWritten = this.write(socketData,0,socketData.length);
				
		return dwBytesWritten;
	}// RFID_MacWriteRegister(Dordavo)
	
//*******************************************************************
//**                       Private Functions                       **
//*******************************************************************
	private int RFID_MacReadRegister(int address)
	{
	
		int dwValue = 0;
		int dwBytesWritten;
		
		short cmd = 0;
	
		// Same frame with command 0 and a zero value; the reply is parsed later by analyze under
		// RS_READ_REGISTER.
		byte[] socketData = {
	                (byte)((cmd >> 0) & 0xFF), (byte)((cmd >> 8) & 0xFF),
	                (byte)((address >> 0) & 0xFF), (byte)((address >> 8) & 0xFF),
	                (byte)((dwValue >> 0) & 0xFF), (byte)((dwValue >> 8) & 0xFF),
	                (byte)((dwValue >> 16) & 0xFF), (byte)((dwValue >> 24) & 0xFF), }; 
	        
	    dwBytesWritten = this.write(socketData,0,socketData.length);

		return dwBytesWritten;
	}// RFID_MacReadRegister	(Dordavo)
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//OEM Data Operations
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	private int RFID_MacReadOemData(short address) {
		// Three register writes in total are needed to read OEM data; only the last write's result
		// is returned.
		RFID_MacWriteRegister(HST_OEM_ADDR,address);
	    return RFID_MacWriteRegister(HST_CMD,CMD_RDOEM);
	}
		
	/**
	 * Writes address, then data, then the command; the reader's status comes back through analyze
	 * under RS_WRITE_OEMDATA.
	 */
	private int RFID_MacWriteOemData(short address,int dwValue) {
		RFID_MacWriteRegister(HST_OEM_ADDR,address);
		RFID_MacWriteRegister(HST_OEM_DATA,dwValue);
	    return RFID_MacWriteRegister(HST_CMD,CMD_WROEM);
	}
////////////////////////////////////////////////////////////////////////////////////////////////////
//										INDY
///////////////////////////////////////////////////////////////////////////////////////////////////		
	public static String indy_responses(int nCode) {
		// Codes not listed map to "Unknown".
		String szResult = "Unknown";
		if(nCode == RFID_RESULT_ALREADY_OPENED) return "ALREADY_OPENED";
		if(nCode == RFID_RESULT_SUCCESS) return "SUCCESS";
		if(nCode == RFID_RESULT_OTHER_ERROR) return "OTHER_ERROR";
		if(nCode == RFID_RESULT_UNDEFINED) return "UNDEFINED";
		if(nCode == RFID_RESULT_MEMORY_OVERRUN) return "MEMORY_OVERRUN";		
		if(nCode == RFID_RESULT_MEMORY_LOCKED) return "MEMORY_LOCKED";		
		if(nCode == RFID_RESULT_INSUFFICIENT_POWER) return "INSUFFICIENT_POWER";
		if(nCode == RFID_RESULT_NONSPECIFIC_ERROR) return "NONSPECIFIC_ERROR";
		if(nCode == RFID_RESULT_ACCESS_TIMEOUT) return "ACCESS_TIMEOUT";
		if(nCode == RFID_RESULT_NOT_OPENED) return "NOT_OPENED";
		if(nCode == RFID_RESULT_NOT_SUPPORTED) return "NOT_SUPPORTED";
		if(nCode == RFID_RESULT_INVALID_PARAMETER) return "INVALID_PARAMETER";
		return szResult;
	}
	
	/**
	 * Replaces any running operation with inventory, resets the counters and timer, and sends the
	 * first command; analyze sends the rest.
	 */
	public int indy_inventory(String szMask) {
		if(!this.IDRO) return 1;
		SetState(RS_NONE,RS_ALL);
		SetState(RS_INVENTORY,RS_NONE);
		context.Default();
		RFID_MacWriteRegister(HST_CMD,CMD_18K6CINV);
		return 0;
	}
	 
/////////////////////////////////////////////////////////////////////////////////////////////////////
//Stop Manager
///////////////////////////////////////////////////////////////////////////////////////////////////	 
	public int indy_stop() {

		// Sends nothing to the reader; it also releases any settings method waiting on the state.
		SetState(RS_NONE,RS_ALL);
		return 0;
	}	
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
//	Read Manager
/////////////////////////////////////////////////////////////////////////////////////////////////////

	public int indy_read( 
			int bank, 
			int location, 
			int length, 
            String szMask) {
		
		// Programs bank, pointer, count and access password before the read command, because the
		// command uses whatever those registers hold.
		if(!this.IDRO) return 1;
		
		SetState(RS_NONE,RS_ALL);
		SetState(RS_READ,RS_NONE);
		context.Default();

		RFID_MacWriteRegister(HST_TAGACC_BANK,bank);
		RFID_MacWriteRegister(HST_TAGACC_PTR,location);
		RFID_MacWriteRegister(HST_TAGACC_CNT,length);
		RFID_MacWriteRegister(HST_TAGACC_ACCPWD,settings.nAccessPassword);
		
		RFID_MacWriteRegister(HST_CMD,CMD_18K6CREAD);
		return 0;
	}

	
//********************************************************************************************************************
//		INDY Settings
//********************************************************************************************************************			
	
	public String indy_get_setting( 
            String szType) {
		// Clears all state and marks mMemValue as unanswered, so an old reply cannot be returned;
		// the first character selects the setting, and an empty szType throws.
		SetState(RS_NONE,RS_ALL);
		mMemValue.Default();
		String  szBuffer = "";
		switch(szType.charAt(0)) {
			// Register and OEM queries only send a request here; the value is picked up in the
			// wait loop below.
			case 'j': {
				SetState(RS_READ_REGISTER,RS_NONE);
	        	RFID_MacReadRegister(HST_ANT_DESC_DWELL);
	        	break;
			}
			case '?': {
				SetState(RS_READ_REGISTER,RS_NONE);
				RFID_MacReadRegister(0x0F00);
	        	break;
			}
			case '!': {
				SetState(RS_READ_REGISTER,RS_NONE);
	        	RFID_MacReadRegister(HST_ANT_DESC_INV_CNT);
	        	break;
			}
			case'p':{
				SetState(RS_READ_REGISTER,RS_NONE);
	        	RFID_MacReadRegister(HST_ANT_DESC_RFPOWER);
	        	break;
			}
			case'u':{
				SetState(RS_READ_OEMDATA,RS_NONE);
	        	RFID_MacReadOemData((short) 0x00A0);
	        	break;
			}
			case'b':{
				SetState(RS_READ_OEMDATA,RS_NONE);
	        	RFID_MacReadOemData((short) 0x00AE);
	        	break;
			}
			case '%': {
				szBuffer = String.format("%s%d",szType,settings.nAccessTimeout);
				break;
			}
			// The password is shown as 8 hex digits, high byte first, for example 0x12345678 gives
			// "w12345678"; zero or negative values give "w0".
			case 'w': {
				byte[] nBuffer = new byte[4];
				for (int i=0; i<4; i++) {
					nBuffer[i] = (byte)(((settings.nAccessPassword)>>((3-i)*8))&0xFF);
				}//for(i)
				szBuffer = String.format("%s%s",szType,(settings.nAccessPassword > 0) ? bytesToHex(nBuffer) : "0");
				break;
			}
			// Local settings are answered at once as the type followed by the value, for example
			// "c1".
			case 'V': {
				szBuffer = String.format("%s3.12.18.1",szType);
			  	break;
			}
			
			case 'c': {
				szBuffer = String.format("%s%d",szType,settings.nContinueMode);
				break;
			}
			case '0': {
				szBuffer = String.format("%s%d",szType,settings.nSleepTime);
				break;
			}
		}// switch(szType)
		int state = GetState();
		// Spins until analyze clears every state bit, for at most 2400 ms; a reply that came
		// already has set status 0. A value is returned only with status 0; on timeout or error,
		// register and OEM queries return "".
		if(state != 0 || mMemValue.status == 0) {
			long nStartTick = SystemClock.elapsedRealtime();
			do {
				if(GetState() == 0) {
					if(mMemValue.status == 0) {
						szBuffer = String.format("%s%d",szType,mMemValue.value);
					}
					break;
				}
				final long nElapsed = SystemClock.elapsedRealtime() - nStartTick;
				if(nElapsed > 2400) 
					break;
			} while(true);
		}
		return szBuffer;
	}
		
	/**
	 * Applies one setting selected by the first character of szType. Register writes return 0
	 * without waiting, and OEM writes wait for the reader's status.
	 */
	public int indy_set_setting( 
			String szType, 
			String szData) {
		SetState(RS_NONE,RS_ALL);
	
		int nResult = 0;
		
		// Non-decimal text becomes 0, so for example "p" with "abc" writes power 0.
		int nData = toInt32(szData,0);
		
		char nType = szType.charAt(0);
			

		switch(nType) {
			// Also writes 0 to HST_ANT_DESC_INV_CNT.
			case 'j': {
				RFID_MacWriteRegister(HST_ANT_DESC_DWELL,nData);
				RFID_MacWriteRegister(HST_ANT_DESC_INV_CNT,0);
	        	break;
			}
			case 'p': {
				RFID_MacWriteRegister(HST_ANT_DESC_RFPOWER,nData);
	        	break;
			}
			// Only OEM writes set a state bit, so they are the only case in which the wait below
			// runs.
			case 'u': {
				SetState(RS_WRITE_OEMDATA,RS_NONE);
				RFID_MacWriteOemData((short) 0x00A0,nData);
				break;
			}
			case 'b': {
				SetState(RS_WRITE_OEMDATA,RS_NONE);
				RFID_MacWriteOemData((short) 0x00AE,nData);
	        	break;
			}
			case '%': {
				settings.nAccessTimeout = nData;
				break;
			}
			// Exactly 8 hex characters are parsed high byte first, for example "0000ABCD" gives
			// 0xABCD; any other length leaves the password 0.
			case 'w': {
				settings.nAccessPassword = 0;
				if(szData.length() == 8) {
					byte nDest[] = hexToBytes(szData);
					settings.nAccessPassword = 
						((nDest[0]&0xFF)<<24) +
						((nDest[1]&0xFF)<<16) +
						((nDest[2]&0xFF)<< 8) +
						((nDest[3]&0xFF)<< 0) ;
				}
				break;
			}
			case 'c': {
				settings.nContinueMode = nData;
				break;
			}
			case '0': {
				settings.nSleepTime = nData;
				break;
			}
		}// switch(szType)
		
		int state = GetState();
		// Waits up to 2400 ms for analyze to clear the state.
		if(state != 0) {
			long nStartTick = SystemClock.elapsedRealtime();
			do {
				if(GetState() == 0) {
					// 0 when the reader's status is 0, 1 for any other status, and
					// RFID_RESULT_ACCESS_TIMEOUT (32) if no reply arrives in time.
					nResult = (mMemValue.status != 0) ? 1 : 0;
				  break;
				}
				if(SystemClock.elapsedRealtime() - nStartTick > 2400) {
					nResult = RFID_RESULT_ACCESS_TIMEOUT;
					break;
				}
			} while(true);
		}
		return nResult;
	}
	
	}// Class(Dordavo)
