/*
 * Encrypts a UTF-8 string with RSA using PKCS#1 v1.5 padding and returns the result as one line of
 * Base64, taking the key from PEM text. getKey parses that text with Bouncy Castle and returns an
 * OcKeyPair whose first slot holds the private key and whose second holds the public key. A
 * password-protected key pair is decrypted first, an unprotected key pair is converted directly,
 * and a bare public key yields a pair with a null private slot. encrypt then picks one slot by its
 * request flag.
 */
package zenmeto.cn.xiaohui.user;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMException;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;

public final class OcRsaCipherUtil {
    /**
     * With request true the private key (slot A) is used, otherwise the public key (slot B); for a
     * PEM holding only a public key, slot A is null. The key is parsed again on every call.
     */
    public static String encrypt(String word, String cipher, boolean request, String ciperPassword) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, IOException, NoSuchProviderException {
        OcKeyPair<Key, Key> keys = getKey(cipher, ciperPassword);
        // PKCS#1 v1.5 padding takes 11 bytes of each block, so a 2048-bit key (256-byte modulus)
        // accepts at most 245 bytes of UTF-8 input in this single doFinal call.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, (request ? keys.getA() : keys.getB()));
        byte[] encryptedBytes = rsa.doFinal(word.getBytes(Charset.forName("UTF-8")));
        // NO_WRAP already emits the Base64 text with no line breaks.
        return Base64.encodeToString(encryptedBytes, android.util.Base64.NO_WRAP).replaceAll("\r\n", "");
    }

    /**
     * Only the first PEM object in the text is read; anything after it is ignored.
     */
    private static OcKeyPair<Key, Key> getKey(String cipher, String ciperPassword) throws PEMException, IOException, InvalidKeySpecException, NoSuchAlgorithmException {
        try (PEMParser reader = new PEMParser(new InputStreamReader(new ByteArrayInputStream(cipher.getBytes(Charset.forName("UTF-8"))), Charset.forName("UTF-8")))) {
            Object o = reader.readObject();
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            converter.setProvider(new BouncyCastleProvider());
            KeyPair kp;
            if (o instanceof PEMEncryptedKeyPair) {
                // A null or whitespace-only password becomes an empty char array rather than null.
                char[] passwor = ciperPassword == null || "".equals(ciperPassword.trim()) ? new char[0] : ciperPassword.toCharArray();
                PEMEncryptedKeyPair ckp = (PEMEncryptedKeyPair) o;
                PEMDecryptorProvider decProv = new JcePEMDecryptorProviderBuilder().build(passwor);
                // decryptKeyPair needs the right password; with a wrong one the call throws and
                // the exception passes through the rethrowing catch.
                kp = converter.getKeyPair(ckp.decryptKeyPair(decProv));
                return new OcKeyPair<Key, Key>(kp.getPrivate(), kp.getPublic());
            } else if (o instanceof PEMKeyPair) {
                PEMKeyPair ukp = (PEMKeyPair) o;
                kp = converter.getKeyPair(ukp);
                return new OcKeyPair<Key, Key>(kp.getPrivate(), kp.getPublic());
            } else if (o instanceof SubjectPublicKeyInfo) {
                // The public key is rebuilt from its DER encoding with the platform's "RSA"
                // KeyFactory, not with the Bouncy Castle converter used for key pairs.
                KeyFactory kf = KeyFactory.getInstance("RSA");
                PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(((SubjectPublicKeyInfo) o).getEncoded()));
                return new OcKeyPair<Key, Key>(null, pub);
            }
            // Reached for any other PEM object type, and also when the text holds no PEM block at
            // all, because readObject then returns null and no instanceof check matches.
            throw new IOException("Can not get any key.");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A mutable two-slot holder: getA and setA reach the first slot and getB and setB the second,
     * and either slot may be null.
     */
    public static class OcKeyPair<A, B> {
        private A first;
        private B second;

        public OcKeyPair(final A A, final B b) {
            this.first = A;
            this.second = b;
        }

        public A getA() {
            return first;
        }

        public void setA(A first) {
            this.first = first;
        }

        public B getB() {
            return second;
        }

        public void setB(B second) {
            this.second = second;
        }
    }
}
