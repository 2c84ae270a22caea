package jp.eltebex.estive.android.state;

public class ByteUtils {

    public static int countDigits(int n) {
        int digits = 1;
        n = Math.abs(n);

        while(n >= 10) {
            digits++;
            n /= 10;
        }

        return digits;
    }

    public static int readInt(byte[] i, int offset) {
        /* Judge whether there is no exception from parameter. */
        if(i == null || offset < 0 || (offset + 4) > i.length) {
            return 0;
        }

        /* Little endian: lowest byte first. */
        int res = 0;
        for(int j = 0; j < 4; j++) {
             res |= ((int)(i[offset + j] & 0xFF) << (j*8));
        }
        return res;
    }

    /**
     * writes int(4byte) data as little endian to byte array.
     */
    public static void writeInt(byte[] i, int offset, int val) {
        /* Judge whether there is no exception from parameter. */
        if(i == null || offset < 0 || (offset + 4) > i.length) {
            return;
        }

        /* Little endian: lowest byte first. */
        for(int j = 0; j < 4; j++) {
            i[offset + j] = (byte) ((val >>> (j * 8)) & 0xFF);
        }
    }

}
