/*
 * Stand-in for the chat server's password key: the RSA key pair whose public half
 * "/business/user/getpasswordkey" hands out, with which the app encrypts the passwords it sends
 * (the wallet's pay password among them).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;

/** The chat servers' password key. */
final class PasswordKey {
    private static final KeyPair KEY = generate();

    private static KeyPair generate() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(Http http) {
        http.on("", "business/user/getpasswordkey", call -> Http.ok().put("key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(KEY.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n"));
    }

    /** The text the app encrypted with the public key (RSA, PKCS#1 padding, Base64), or null. */
    static String decrypt(String text) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KEY.getPrivate());
            return new String(rsa.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private PasswordKey() {
    }
}
