package cz.tallaria.turistavmobilu;

/**
 * The rating of one item: its average value and whether this device has rated it.
 */
public class Rating {

    public long id;
    public boolean rated;
    public float value;

    public Rating(long id, boolean rated, float value) {
        this.id = id;
        this.rated = rated;
        this.value = value;
    }
}
