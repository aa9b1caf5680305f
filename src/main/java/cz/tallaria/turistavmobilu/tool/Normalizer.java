package cz.tallaria.turistavmobilu.tool;

/**
 * Text comparison that ignores diacritics, so that "Plzen" finds "Plzeň".
 */
public class Normalizer {

    /**
     * Strips the diacritic marks and keeps the letters: "Žďár nad Sázavou" gives "Zdar nad Sazavou",
     * "ů" gives "u". Case is kept.
     */
    public static String removeDiacritic(String text) {
        String decomposed = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
