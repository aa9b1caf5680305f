package cz.tallaria.turistavmobilu.activity;

/**
 * The legacy POI detail, named only by type checks: DetailActivity skips its init for it and
 * MapFragment2 opens no detail from its map. POI details now open in DetailActivity2.
 */
public abstract class PoiDetailActivity extends DetailActivity {
}
