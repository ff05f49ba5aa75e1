/*
 * Shared singleton holding a byte key for CipherUtil. decryptToObject turns a hex string into
 * bytes, decrypts them, reads the result as UTF-8 text and hands it to JsonParser for the given
 * class. encryptToBase64 encrypts a string's bytes and returns Base64 without line breaks. Both
 * use whatever key setKey last stored.
 */
package unnamed;

import android.util.Base64;

public class SecureCodec {
    public static final String TAG = "hq1";
    public byte[] key;
    public static SecureCodec instance;

    public static synchronized SecureCodec getInstance() {
        if (instance == null) {
            instance = new SecureCodec();
        }
        return instance;
    }

    public <T> T decryptToObject(String msg, Class<T> cls)
            throws Exception {
        JsonParser jsonParser = new JsonParser();

        byte[] bytes = hexToBytes(msg);
        byte[] desBytes = CipherUtil.decrypt(bytes, key);

        String msgDES = new String(desBytes, "utf8");
        // Only the length of the decrypted text is logged, not its content.
        Logger2.log(TAG, "msg length=" + msgDES.length());
        return jsonParser.b(msgDES, cls);
    }

    public String encryptToBase64(String json) throws Exception {
        byte[] bytes = json.getBytes();

        byte[] encryptedBytes = CipherUtil.encrypt(bytes, key);
        String base64Msg = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

        return base64Msg;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void clearKey() {
        if (key != null) {
            key = null;
        }
    }

    public byte[] hexToBytes(String hexStr) {
        // Each byte takes two hex digits, and an odd trailing digit is ignored. For example, "abc"
        // gives one byte, 0xab. A pair that is not hex throws NumberFormatException.
        int len = hexStr.length() / 2;
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            int index = i * 2;
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(index, index + 2), 16);
        }

        return bytes;
    }
}
