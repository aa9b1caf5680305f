/*
 * Rewrites a URL so that references to one fixed host point to another, turning the http form into
 * https; null stays null.
 */
package cz.tallaria.turistavmobilu.activity;

public class TuristaUrl {

    public static String get(String url) {
        if (url == null)
            return null;
        return url.replace("http://admin.origin-host.example", "https://static.cdn-host.example")
                .replace("admin.origin-host.example", "static.cdn-host.example");
    }
}
