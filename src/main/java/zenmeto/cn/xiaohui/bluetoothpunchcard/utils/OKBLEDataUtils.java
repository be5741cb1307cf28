package zenmeto.cn.xiaohui.bluetoothpunchcard.utils;

/**
 * Byte helpers for reading iBeacon data.
 */
public class OKBLEDataUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The bytes as upper-case hex, two digits each, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String BytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * The unsigned 16-bit number whose high byte is high and low byte is low (big endian).
     */
    public static int buildUint16(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
