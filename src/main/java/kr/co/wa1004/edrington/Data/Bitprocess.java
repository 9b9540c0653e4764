package kr.co.wa1004.edrington.Data;

import java.math.BigInteger;

/**
 * The codes in a 96-bit SGTIN tag: header 8 bits, filter 3, partition 3, then the company prefix
 * and the item reference, whose bit counts the partition sets, and the serial, 38 bits.
 */
public class Bitprocess {

    private static final int EPC_BITS = 96;
    private static final int PARTITION_END = 14;
    /** Company prefix bits by partition value; company and item reference share 44 bits. */
    private static final int[] COMPANY_BITS = { 40, 37, 34, 30, 27, 24, 20 };
    private static final int CODE_BITS = 44;

    /**
     * The item reference, in decimal. The EPC may come with a leading sign byte.
     */
    public String getitemcode(byte[] epc) {
        int company = companyBits(epc);
        return bits(epc, PARTITION_END + company, CODE_BITS - company).toString();
    }

    /**
     * The company prefix, in decimal.
     */
    public String getcompanycode(byte[] epc) {
        return bits(epc, PARTITION_END, companyBits(epc)).toString();
    }

    private static int companyBits(byte[] epc) {
        int partition = bits(epc, PARTITION_END - 3, 3).intValue();
        return COMPANY_BITS[Math.min(partition, COMPANY_BITS.length - 1)];
    }

    /** The bits from position start (0 is the first bit of the EPC), count of them. */
    private static BigInteger bits(byte[] epc, int start, int count) {
        BigInteger value = new BigInteger(1, epc);
        return value.shiftRight(EPC_BITS - start - count).and(BigInteger.ONE.shiftLeft(count).subtract(BigInteger.ONE));
    }
}
