/*
 * Hashes a byte array with MD5 and returns the digest as lowercase hexadecimal text.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    private HashUtils() {
    }

    /**
     * MD5 of the bytes as 32 lowercase hex digits.
     */
    public static String digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two hex digits, high nibble first. The & 0xf masks out the
                // sign extension of negative bytes, so byte 0xAB (-85) gives 'a' then 'b'.
                // forDigit produces lowercase letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wraps a checked exception that is not
            // expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
