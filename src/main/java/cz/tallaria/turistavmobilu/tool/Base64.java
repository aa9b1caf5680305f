package cz.tallaria.turistavmobilu.tool;

/**
 * Base64 for the upload blocks.
 */
public class Base64 {

    /**
     * The bytes as Base64 text on a single line, without line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
