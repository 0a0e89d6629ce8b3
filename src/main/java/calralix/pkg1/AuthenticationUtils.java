/*
 * Wraps the JCE ciphers used for the device login: AES in CBC mode with PKCS5 padding for session
 * data, keyed by a Base64-encoded AES key, and RSA with PKCS#1 v1.5 padding, keyed by a public key
 * given as Base64 modulus and exponent. encodeAES draws a fresh random 16-byte IV on each call and
 * puts it in front of the ciphertext, so a caller of decodeAES must split that buffer back into IV
 * and ciphertext. Text becomes bytes through ISO-8859-1, one byte per char. Failures are printed
 * and returned as null, or as an empty string from encodeRSA.
 */
package calralix.pkg1;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AuthenticationUtils {

    //Retorna o vetor inicial (16 bytes) seguido da mensagem criptografada
    public static byte[] encodeAES(String key, String text) {
        try {
            byte iv[] = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
            // Padding rounds the output up to the next multiple of 16 bytes, so a 7-byte text
            // gives 16 bytes and a 16-byte text gives 32.
            byte[] encoded = cipher.doFinal(text.getBytes(StandardCharsets.ISO_8859_1));
            byte[] result = new byte[iv.length + encoded.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encoded, 0, result, iv.length, encoded.length);
            return result;
        } catch (Exception e) {
            System.out.println(e);
        }
        return null;
    }

    public static byte[] decodeAES(String key, byte[] cipherText, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key must decode to 16, 24 or 32 bytes and iv must be 16 bytes, or init throws
            // and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            System.out.println(e);
        }
        return null;
    }

    //Criptografa com a chave publica do equipamento (modulo e expoente em Base64)
    public static String encodeRSA(String modulus, String exponent, String text) {
        try {
            // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a first byte with
            // its high bit set does not make the value negative, and a leading zero byte leaves it
            // unchanged.
            BigInteger mod = new BigInteger(1, Base64.getDecoder().decode(modulus));
            BigInteger exp = new BigInteger(1, Base64.getDecoder().decode(exponent));
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(mod, exp));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding takes 11 bytes of the block, so a 2048-bit key accepts at most 245
            // bytes of text, and longer text throws.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            System.out.println(e);
        }
        return "";
    }
}
