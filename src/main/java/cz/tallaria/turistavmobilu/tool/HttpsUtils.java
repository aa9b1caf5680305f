package cz.tallaria.turistavmobilu.tool;

public class HttpsUtils {

    /**
     * Kinds of rated and visited items; name() is the type sent to the server.
     */
    public enum Type {
        city, poi, route
    }
}
