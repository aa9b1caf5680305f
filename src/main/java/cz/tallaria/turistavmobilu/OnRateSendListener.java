package cz.tallaria.turistavmobilu;

/**
 * Receives the stars the user chose in the rating dialog.
 */
public interface OnRateSendListener {

    void sendRate(float rating);
}
