/*
 * Pairs a numeric id with an array of URL strings.
 */
package cz.tallaria.turistavmobilu;

public class Video {
    public long id;
    public String[] urls;

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public Video(long idd, String[] urlss) {
        id = idd;
        urls = urlss;
    }
}
