/*
 * Computes time-based one-time passwords. The public entry points choose an HMAC algorithm, and
 * generateTOTP turns the current clock into a counter of 60-second steps. generating then keys the
 * MAC with the base32-decoded secret, hashes the counter, and truncates the digest to the
 * requested number of decimal digits. The class holds no state and cannot be instantiated.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TOTP {

    /**
     * Index n holds 10^n, so a digit count selects the modulus directly.
     */
    private final static int[] DIGITS_POWER
            = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    private TOTP() {
    }

    public static String generateTOTP1(String key, int returnDigits) {
        return generateTOTP(key, returnDigits, "HmacSHA1");
    }

    public static String generateTOTP256(String key, int returnDigits) {
        return generateTOTP(key, returnDigits, "HmacSHA256");
    }

    public static String generateTOTP512(String key, int returnDigits) {
        return generateTOTP(key, returnDigits, "HmacSHA512");
    }

    public static String generateTOTP(String key, int returnDigits, String crypto) {
        if (returnDigits < 0 || returnDigits > 9) {
            throw new IllegalArgumentException("returnDigits must be between 1 - 9 digits.");
        }

        if (key == null || key.length() == 0) {
            throw new RuntimeException("Null or empty secret");
        }

        long start = 0;
        // Each code is valid for a 60-second window counted from the epoch.
        long step = 60 * 1000; // 60 seconds
        long time = (System.currentTimeMillis() - start);
        if (time >= 0) {
            time /= step;
        } else {
            // Floor division for negative times: with step 60000, a time of -1 gives (-1 - 59999)
            // / 60000 = -1 rather than 0.
            time = (time - (step - 1)) / step;
        }

        return generating(key, time, crypto, returnDigits);
    }

    private static String generating(String key, long state, String crypto, int returnDigits) {
        Mac mac;
        try {
            mac = Mac.getInstance(crypto);
            mac.init(new SecretKeySpec(base32(key), "RAW"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The counter is hashed as an 8-byte big-endian value.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(state).array());
        // The low four bits of the last byte pick an offset from 0 to 15, so the four bytes read
        // always lie within a digest of 20 bytes or more.
        int offset = hash[hash.length - 1] & 0xf;
        // Masking the sign bit keeps the value non-negative before the modulus.
        int truncatedHash = hashToInt(hash, offset) & 0x7fffffff;
        int pinValue = truncatedHash % DIGITS_POWER[returnDigits];

        String result = Integer.toString(pinValue);
        // Left-pads with zeros; for example, pinValue 4321 with 6 digits becomes 004321.
        for (int i = result.length(); i < returnDigits; i++) {
            result = "0" + result;
        }
        return result;
    }

    // 从指定偏移量取hash值
    private static int hashToInt(byte[] bytes, int start) {
        // readInt reads the four bytes starting at start as one big-endian int.
        DataInput input = new DataInputStream(new ByteArrayInputStream(bytes, start, bytes.length - start));
        int val;
        try {
            val = input.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return val;
    }

    private static byte[] base32(String str) {
        // Dashes, spaces and trailing '=' padding are dropped and letters are upper-cased, so
        // grouped or lower-case secrets decode alike.
        str = str.trim().replaceAll("-", "").replaceAll(" ", "")
                .replaceFirst("[=]*$", "").toUpperCase(Locale.US);
        int length = str.length();

        if (length == 0) {
            return new byte[0];
        }

        char[] digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();
        HashMap<Character, Integer> lookup = new HashMap<>();
        for (int i = 0; i < digits.length; i++) {
            lookup.put(digits[i], i);
        }

        // 32 symbols give 5 bits each.
        int bitsPerSymbol = Integer.numberOfTrailingZeros(digits.length);

        // Output size rounds down: 16 symbols carry 80 bits and give 10 bytes, and any leftover
        // bits at the end are discarded.
        byte[] result = new byte[str.length() * bitsPerSymbol / 8];
        int buffer = 0;
        int next = 0;
        int bitsLeft = 0;
        for (char c : str.toCharArray()) {
            if (!lookup.containsKey(c)) {
                throw new RuntimeException("Illegal character: " + c);
            }
            buffer <<= bitsPerSymbol;
            buffer |= lookup.get(c) & (digits.length - 1);
            bitsLeft += bitsPerSymbol;

            // Once a full byte is buffered, its top 8 bits are emitted. The int buffer keeps
            // shifting left, but only its low bitsLeft bits are ever read.
            if (bitsLeft >= 8) {
                result[next++] = (byte) (buffer >> (bitsLeft - 8));
                bitsLeft -= 8;
            }
        }
        return result;
    }
}
