package cz.tallaria.turistavmobilu.json;

/**
 * The server's answer to an upload request: a code and a message for the user.
 */
public class JsonUploadEnvelope {

    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
