/*
 * Tests ATProtocolATx88 against ChunkTransport, an in-memory transport that hands queued reply
 * chunks to the protocol only once the protocol writes its next request. Each reply therefore
 * arrives after the command it answers, split into as many reads as it was split into chunks. Each
 * protocol test starts the protocol, queues reply chunks and calls send, then checks the Response
 * built from the parsed reply. The @After method stops the protocol. Reply frames are a tilde, the
 * command letters with the first in uppercase, four hex digits of result code, optional data and
 * CRLF. Three tests call helper classes directly, without the transport.
 */
package com.ellevio.lib.atx88.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.StringUtil;
import com.ellevio.lib.util.collections.ByteQueue;
import com.ellevio.lib.util.converts.BitConvert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class ATProtocolATx88Test {

    /**
     * A transport whose reads hand out the chunks queued, one a read, once the next request is
     * written, as a device answers it.
     */
    private static class ChunkTransport extends ATransport {
        /**
         * Filled by a test before it calls send; write moves every chunk queued here into answers,
         * so chunks added later wait for the following write.
         */
        final ConcurrentLinkedQueue<byte[]> chunks = new ConcurrentLinkedQueue<>();
        private final ConcurrentLinkedQueue<byte[]> answers = new ConcurrentLinkedQueue<>();
        volatile String written = "";

        @Override
        public int write(byte[] buf, int offset, int size) {
            written += new String(buf, offset, size, StandardCharsets.US_ASCII);
            // The queue is drained completely, and each chunk stays a separate read, which is how
            // a reply split into three chunks reaches the protocol in three reads.
            for (byte[] chunk; (chunk = chunks.poll()) != null; ) {
                answers.add(chunk);
            }
            return size;
        }

        @Override
        public int read(byte[] buf, int offset, int size) {
            byte[] chunk = answers.poll();
            // With nothing answered, a read returns 0 bytes instead of blocking, so a missing
            // reply reaches the protocol only as empty reads, which timesOutWhenNoReplyComes
            // expects to end in ReceiveTimeout.
            if (chunk == null) {
                return 0;
            }
            // The chunk is copied in full at offset, and its length is the count returned.
            System.arraycopy(chunk, 0, buf, offset, chunk.length);
            return chunk.length;
        }

        @Override public boolean connect() { return true; }
        @Override public void disconnect() { }
        @Override public int write(byte[] buf, int offset, int size, int timeoutMs) { return write(buf, offset, size); }
        @Override public int read(byte[] buf, int offset, int size, int timeoutMs) { return read(buf, offset, size); }
        @Override public int available() { return 0; }
        @Override public void listen() { }
    }

    private final ChunkTransport mTransport = new ChunkTransport();
    private final ATProtocolATx88 mProtocol = new ATProtocolATx88(mTransport, null);

    @After
    public void stop() {
        mProtocol.stop();
    }

    @Test
    public void joinsAReplySplitAcrossReads() {
        mProtocol.start();
        // The reply "~Rp0000300\r\n" comes in three reads, cut inside the result code and again
        // before the final LF, so the protocol has to hold partial bytes until the frame is
        // complete.
        mTransport.chunks.add("~Rp00".getBytes(StandardCharsets.US_ASCII));
        mTransport.chunks.add("00300\r".getBytes(StandardCharsets.US_ASCII));
        mTransport.chunks.add("\n".getBytes(StandardCharsets.US_ASCII));

        Response response = mProtocol.send((byte) 'r', (byte) 'p', null, 3000);
        assertEquals("~rp\r\n", mTransport.written);
        // After the two command letters, 0000 is taken as the result code NoError, and the
        // remaining 300 is taken as data.
        assertEquals(ResultCode.NoError, response.getCode());
        assertEquals("300", new String(response.getData(), StandardCharsets.US_ASCII));
    }

    @Test
    public void decodesErrorCodesOfEveryRange() {
        mProtocol.start();
        // Result code 4001 maps to NotSupported; with no bytes after the code the data is null,
        // and toString prints the code followed by the empty data as [].
        mTransport.chunks.add("~Wp4001\r\n".getBytes(StandardCharsets.US_ASCII));
        Response notSupported = mProtocol.send((byte) 'w', (byte) 'p', "999".getBytes(StandardCharsets.US_ASCII), 3000);
        assertEquals(ResultCode.NotSupported, notSupported.getCode());
        assertNull(notSupported.getData());
        assertEquals("4001, []", notSupported.toString());

        // FFFE, at the top of the four-hex-digit range, maps to LowBattery.
        mTransport.chunks.add("~WpFFFE\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(ResultCode.LowBattery, mProtocol.send((byte) 'w', (byte) 'p', null, 3000).getCode());
    }

    @Test
    public void convertsHexAndEaText() {
        // Each character becomes two uppercase hex digits, so the tab between A and B shows as 09.
        assertEquals("410942", StringUtil.toHex("A\tB"));
        // The length byte claims more than the 3 bytes given
        assertEquals("1A2B", BitConvert.toEAString(new byte[] { (byte) 0x83, 0x1A, 0x2B, 0x3C }, 0, 3));
    }

    @Test
    public void findsAKeyOnlyInQueuedBytesOfAWrappedQueue() throws Exception {
        ByteQueue queue = new ByteQueue();
        // After 8000 bytes are enqueued and all dequeued, only the 300 zero bytes enqueued next
        // are queued; a search that strayed past them into earlier contents would find the '~'
        // written at 5000, so findKey from position 0 must return -1.
        byte[] stale = new byte[8000];
        stale[5000] = '~';
        queue.enqueue(stale);
        queue.dequeue(stale);
        queue.enqueue(new byte[300]);
        assertEquals(-1, queue.findKey(0, '~'));
    }

    @Test
    public void skipsFramesTooShortForAResultCode() {
        mProtocol.start();
        // "~As" has no room for four result-code digits and must be skipped; the "~Rp" frame after
        // it in the same chunk then answers the request.
        mTransport.chunks.add("~As\r\n~Rp0000300\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(ResultCode.NoError, mProtocol.send((byte) 'r', (byte) 'p', null, 3000).getCode());

        // "~Wp00" carries only two code digits, so it is skipped as well, and "~Wp0000" answers
        // with NoError.
        mTransport.chunks.add("~Wp00\r\n~Wp0000\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(ResultCode.NoError, mProtocol.send((byte) 'w', (byte) 'p', null, 3000).getCode());
    }

    @Test
    public void readsABarcodeParameterReplyOf128BytesOrMore() {
        mProtocol.start();
        // Layout: "~RH0000" at indexes 0 to 6, data from 7 to 137, CRLF at 138 and 139.
        byte[] frame = new byte[140];
        Arrays.fill(frame, (byte) 'A');
        System.arraycopy("~RH0000".getBytes(StandardCharsets.US_ASCII), 0, frame, 0, 7);
        // 130 is above 127, so as a Java byte it is negative, yet the parser must still count it
        // as data.
        frame[7] = (byte) 130;
        frame[138] = '\r';
        frame[139] = '\n';
        mTransport.chunks.add(frame);

        Response response = mProtocol.send((byte) 'r', (byte) 'H', null, 3000);
        assertEquals(ResultCode.NoError, response.getCode());
        // Data from index 7 to 137 inclusive is 131 bytes: the byte holding 130 plus 130 'A's.
        assertEquals(131, response.getData().length);
    }

    @Test
    public void timesOutWhenNoReplyComes() {
        mProtocol.start();
        // No chunk is queued, so every read returns 0 until the 100 ms timeout passes.
        assertEquals(ResultCode.ReceiveTimeout, mProtocol.send((byte) 'r', (byte) 'v', null, 100).getCode());
    }
}
