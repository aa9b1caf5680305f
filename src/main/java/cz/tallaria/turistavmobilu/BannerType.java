package cz.tallaria.turistavmobilu;

/**
 * Definice typů banneru
 *
 */
public enum BannerType {
    ACTION,
    /**
     * The empty body makes this an anonymous subclass, so compare with getDeclaringClass(), not
     * getClass().
     */
    TRIP_TI {},
}
