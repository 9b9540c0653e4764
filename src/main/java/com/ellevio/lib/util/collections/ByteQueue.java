package com.ellevio.lib.util.collections;

import com.ellevio.lib.util.diagnotics.ATLog;

/**
 * Byte ring buffer that keeps one slot empty, so front == tail always means empty and at most
 * length - 1 bytes are stored. Callers that use the position-based methods must pass normalized
 * indices.
 */
public class ByteQueue { 
	
	private static final String TAG = ByteQueue.class.getSimpleName();
	
	private static final int INFO = 9;
	private static final int DEBUG = 2;
	
	private static final int DEFAULT_QUEUE_SIZE = 8192; 

	private byte[] mData;
	private int mFront;
	private int mTail;
	
	/**
	 * The Constructor 
	 */
	public ByteQueue() {
		mData = new byte[DEFAULT_QUEUE_SIZE];
		mFront = 0;
		mTail = 0;
	}
	
	/**
	 * Get maximum queue size. 
	 * @return the queue size
	 */
	public synchronized int getQueueSize() {

		return mData.length;
	}
	
	/**
	 * Normalize position. 
	 * @param pos position
	 * @return the normalized position 
	 */
	public synchronized int getPos( int pos ) {
		
		// Wraps a position that has run past the end. With the default 8192 bytes, 8200 becomes 8.
		// Positions are only valid until the next resize, which moves the wrapped part of the
		// data.
		return pos % mData.length;
	}
	
	/**
	 * Get the front position. 
	 * @return the front position 
	 */
	public synchronized int getFront() {
		
		return mFront;
	}
	
	/**
	 * Set the front position.
	 * @param front the front position
	 */
	public synchronized void setFront( int front ) {
		
		mFront = front % mData.length;
	}
	
	/**
	 * Get the tail position. 
	 * @return the tail position 
	 */
	public synchronized int getTail() {
		
		return mTail;
	}
	
	/**
	 * Set the tail position.
	 * @param tail the tail position
	 */
	public synchronized void setTail( int tail ) {
		
		mTail = tail % mData.length;
	}
	
	/**
	 * Get current size. 
	 * @return the current size
	 */
	public synchronized int getSize() {
		
		return getSize( mFront, mTail );
	}

	/**
	 * Get current size. 
	 * @param position the start position
	 * @return the current size
	 */
	public synchronized int getSize( int position ) {
		
		return getSize( position, mTail );
	}
	
	/**
	 * Get specified size. 
	 * @param start the start position
	 * @param end the end position
	 * @return the size
	 */
	public synchronized int getSize( int start, int end ) {
		
		// start == end counts as empty, never full, which the reserved empty slot guarantees.
		if( start <= end ) {
			return end - start;
		}
	
		// The range wraps past the end. With 8192 bytes, start 8000 and end 100 give 8192 + 100 -
		// 8000 = 292.
		return mData.length + end - start;
	}
	
	/**
	 * Get free size. 
	 * @return the free size
	 */
	private synchronized int getFreeSize() {
		
		// The minus one is the reserved slot. An empty default queue has 8191 free bytes.
		return mData.length - getSize() - 1;
	}
	
	/**
	 * Clear data
	 */
	public synchronized void clear() {
		
		mFront = 0;
		mTail = 0;
	}

	/**
	 * Add data for enqueue. 
	 * @param data the binary data
	 * @return the size has been enqueued
	 * @throws Exception 
	 */
	public synchronized int enqueue( byte[] data ) throws Exception { 

		return enqueue( data, 0, data.length );
	}

	/**
	 * Add data for enqueue. 
	 * @param data the binary data
	 * @param len the data size
	 * @return the size has been enqueued
	 * @throws Exception 
	 */
	public synchronized int enqueue( byte[] data, int len ) throws Exception { 

		return enqueue( data, 0, len );
	}
	
	/**
	 * Add data for enqueue. 
	 * @param data the binary data
	 * @param start the start position
	 * @param len the data size
	 * @return the size has been enqueued
	 * @throws Exception 
	 */
	public synchronized int enqueue( byte[] data, int start, int len ) throws Exception { 

		try { 
			
			// The queue grows before copying, so enqueue never overwrites unread bytes.
			if( getFreeSize() < len ) {
				
				resize(len);
			}
			
			// With front <= tail, the free space runs from tail to the end of the array and then
			// from 0. A write can therefore need two copies.
			if( mFront <= mTail ) {
	
				// The >= also sends an exact fit to the end into this branch. The second copy then
				// has length 0, and tail wraps to 0 below.
				if( mTail + len >= mData.length ) {
	
					int size = mData.length - mTail;
					System.arraycopy( data,  start, mData, mTail, size );
					System.arraycopy( data, start + size, mData, 0, len - size );
				}
				else {
	
					System.arraycopy( data,  start, mData, mTail, len );
				}
			}
			else {
	
				// With tail behind front, the free space is the single run between them, and the
				// resize above has ensured it is large enough.
				System.arraycopy( data,  start, mData, mTail, len );
			} 
	
			mTail = ( mTail + len ) % mData.length;
		} 
		catch( Exception e ) { 

			ATLog.e( TAG, e, "ERROR. enqueue(%d, %d) - Fialed to enqueue data [%d, %d, %d]", start, len, mFront, mTail, getSize() );
			
			throw e;
		}
		
		// This returns the total number of bytes now stored, not len.
		return ( mFront <= mTail ) ? mTail - mFront : mData.length + mTail - mFront;
	} 

	/**
	 * Get queue data.
	 * @param data the binary data
	 * @return the size has been dequeued
	 * @throws Exception 
	 */
	public synchronized int dequeue( byte[] data ) throws Exception {
		
		return dequeue( data, 0, data.length );
	}
	
	/**
	 * Get queue data.
	 * @param data the binary data
	 * @param len the data size
	 * @return the size has been dequeued
	 * @throws Exception 
	 */
	public synchronized int dequeue( byte[] data, int len ) throws Exception {
	
		return dequeue( data, 0, len );
	}
	
	/**
	 * Get queue data.
	 * @param data the binary data
	 * @param start the start position
	 * @param len the data size
	 * @return the size has been dequeued
	 * @throws Exception 
	 */
	public synchronized int dequeue( byte[] data, int start, int len ) throws Exception {
		
		// An empty queue yields 0 and leaves data untouched.
		if( mFront == mTail ) {

			return 0;
		}
		
		// Reads at most what is stored. A len larger than the content returns fewer bytes.
		int count = Math.min( getSize(), len );
		
		try { 

			if( mFront < mTail ) {

				System.arraycopy( mData, mFront, data, start, count ); 
			}
			else if( mFront > mTail ){
				
				// The read crosses the end of the array, so the bytes at the start of the array
				// follow the tail piece.
				if( mFront + count > mData.length ) { 
					
					int size = mData.length - mFront; 
					System.arraycopy( mData, mFront, data, start, size );
					System.arraycopy( mData, 0, data, start + size, count - size );
				}
				else {
					
					System.arraycopy( mData, mFront, data, start, count ); 
				}
			}
		} 
		catch( Exception e ) {

			ATLog.e( TAG, e, "ERROR. dequeue(%d, %d) - Failed to dequeue data [%d, %d, %d]", start, len, mFront, mTail, getSize() );

			throw e;
		}
		
		// Front moves only after a successful copy. A failed copy rethrows with the queue
		// unchanged.
		mFront = ( mFront + count ) % mData.length;
		
		return count;
	}
	
	/**
	 * Peek one byte. 
	 * @return the byte
	 */
	public synchronized int peek() {
		
		return peek( mFront );
	}

	/**
	 * Peek one byte. 
	 * @param start start position
	 * @return the byte
	 */
	public synchronized int peek( int start ) {
		
		// This does not check for empty, so it can return stale bytes. The byte is sign-extended,
		// so 0xFF reads as -1.
		return mData[ start % mData.length ];
	}

	/**
	 * Peek data. 
	 * @param start start position
	 * @param end end position
	 * @return the array
	 */
	public synchronized byte[] peek( int start, int end ) {
		
		// Returns null when the queue is empty, and also when start == end.
		if( mFront == mTail ) {

			return null;
		}
		
		byte[] data = null;
		
		int size = getSize();
		int len = getSize( start, end );
		
		try {
			
			if( start < end ) {

				// Clamps the copy to the bytes currently stored.
				if( size > len ) {
					
					size = len;
				}
				
				data = new byte[size];

				System.arraycopy( mData, start, data, 0, size ); 
			}
			else if( start > end ){
				
				if( size > len ) {
					
					size = len;
				}
				
				data = new byte[size];
				
				if( start + size > mData.length ) { 
					
					int rsize = mData.length - start; 
					System.arraycopy( mData, start, data, 0, rsize );
					System.arraycopy( mData, 0, data, rsize, size - rsize );
				}
				else {
					
					System.arraycopy( mData, start, data, 0, size ); 
				}
			}
		} 
		catch( Exception e ) { 

			// Failures are logged and reported as null rather than thrown.
			ATLog.e( TAG, e, "ERROR. peek(%d, %d) - Failed to dequeue data [%d, %d, %d]", start, end, mFront, mTail, getSize() );

			return null;
		}
		
		return data;
	}
	
	/**
	 * Remove one byte. 
	 */
	public synchronized void remove() {
		
		if( mFront == mTail ) {

			return;
		}
		
		// Drops one byte. It does nothing on an empty queue.
		mFront = ( mFront + 1 ) % mData.length;		
	}
	
	/**
	 * Find the key value position. 
	 * @param key the key 
	 * @return the key value position if not found -1
	 */
	public synchronized int findKey( int key ) {

		return findKey( mFront, key );
	}
	
	/**
	 * Find the key value position. 
	 * @param position the start position
	 * @param key the key 
	 * @return the key value position if not found -1
	 */
	public synchronized int findKey( int position, int key ) {
		
		if( mFront == mTail ) {

			return -1;
		}
		
		int pos = 0;
		int end = 0;
		
		// A start in the wrapped part, before tail, ends at tail too.
		if( mFront < mTail || position % mData.length <= mTail ) {

			end = mTail;
		}
		else {
			
			// Unwraps the end so the scan can run linearly past the array end. Indices are reduced
			// modulo the length when reading.
			end = mTail + mData.length;
		}

		pos = position % mData.length;
		
		while( pos < end ) { 
			
			// The stored byte is compared as a signed value. A key in 0x80..0xFF only matches when
			// passed as its negative int, for example -1 for 0xFF.
			if( mData[ pos % mData.length ] == key ) {

				// The match is returned as a normalized array index, not as an offset from front.
				return pos % mData.length; 
			}
			pos++;
		}

		return -1;
	}
	
	/**
	 * Find the pattern position. 
	 * @param pattern the pattern
	 * @return the pattern position if not found -1
	 */
	public synchronized int findPattern( byte[] pattern ) {

		return findPattern( mFront, pattern );
	}
	
	/**
	 * Find the pattern position. 
	 * @param position the start position
	 * @param pattern the pattern
	 * @return the pattern position if not found -1
	 */
	public synchronized int findPattern( int position, byte[] pattern ) {
		
		if( mFront == mTail ) {

			return -1;
		}
		
		int pos = 0;
		// The end is unwrapped when the start lies at or past tail, so a wrapped range can be
		// scanned linearly.
		int end = position < mTail ? mTail : mTail + mData.length;

		// Stops early enough that the whole pattern fits before tail, so matches never read past
		// stored data.
		end -= ( pattern.length - 1 );
		pos = position % mData.length;

		while( pos < end ) { 

			boolean result = true;  
			
			for( int i = 0; i < pattern.length; i++ ) { 

				if( mData[ ( pos + i ) % mData.length ] != pattern[i] ) {

					result = false;
					break;
				}
			}

			if( result ) { 

				return pos % mData.length; 
			}

			pos++;
		}

		return -1;
	}
	
	/**
	 * Resize queue. 
	 * @param length new data length
	 * @throws Exception 
	 */
	private synchronized void resize( int length ) throws Exception {

		// a full queue has no free space; avoid dividing by zero
		int blocks = mData.length * ( ( length / Math.max( getFreeSize(), 1 ) ) + 1 ); 
		// Grows by a whole multiple of the current length. For 8192 bytes, 8191 free and len
		// 10000: blocks = 8192 * (10000 / 8191 + 1) = 16384, and the new size is 24576.
		int size = mData.length + blocks;
		
		byte[] data = new byte[size];

		try { 

			if( mFront < mTail ) {

				// Contiguous data keeps the same indices, so front and tail stay valid.
				System.arraycopy( mData, mFront, data, mFront, mTail - mFront );
			}
			else if( mFront > mTail ) {
	
				System.arraycopy( mData, 0, data, 0, mTail );
				// In the wrapped case the part from front to the end moves to the end of the
				// larger array. Front shifts by blocks, and the part before tail stays at index 0.
				System.arraycopy( mData, mFront, data, mFront + blocks, mData.length - mFront );
	
				mFront += blocks;
			} 
		} 
		catch( Exception e ) {

			ATLog.e( TAG, e, "ERROR. resize(%d) - Failed to resize queue [%d, %d, %d]", length, mFront, mTail, getSize() );

			throw e;
		}
		
		// The array is swapped only after the copies succeed, so a failure leaves the old buffer
		// in place.
		mData = data;
	}
}
