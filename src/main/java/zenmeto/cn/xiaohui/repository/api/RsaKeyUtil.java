/*
 * RSA encryption is exposed as one static method. The caller must encode its own text and key
 * beforehand.
 */
package zenmeto.cn.xiaohui.repository.api;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts text with an RSA public key given as Base64 (its X.509 encoding), as the hot-news
 * parameters are sent, and returns single-line Base64.
 */
public final class RsaKeyUtil {

    /**
     * The private constructor stops instances from being created, so only the static method is
     * used.
     */
    private RsaKeyUtil() {
    }

    /**
     * Every failure surfaces as one of the declared checked exceptions.
     */
    public static String encrypt(String text, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // The key must be Base64 of an X.509 SubjectPublicKeyInfo. Text that is not valid Base64
        // makes decode throw IllegalArgumentException, and a wrong structure throws
        // InvalidKeySpecException.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        // PKCS#1 v1.5 encrypts a single block, so the UTF-8 text may be at most the key size minus
        // 11 bytes. For example, a 2048-bit key allows 256 − 11 = 245 bytes, and longer text
        // throws IllegalBlockSizeException.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext is as long as the modulus, so a 2048-bit key gives 256 bytes and 344
        // Base64 characters. The random padding makes the output differ on each call, even for the
        // same text.
        return Base64.encodeToString(rsa.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
    }
}
