package cz.tallaria.turistavmobilu.filtering;

/**
 * Driven by the filter dialogs: OK calls filterByTypes and the reset button calls resetToAll.
 */
public interface FilterableInterface {

    /**
     * Filtrovani zobrazenych elementu podle toho,
     * co je oznaceno.
     */
    void filterByTypes();

    /**
     * Zobrazeni vsech elementu
     */
    void resetToAll();

}
