package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;

/**
 * A POI type of the server's list, as PoiTypeTask parses it; nothing reads its fields yet.
 */
public class PoiTypeDto implements Serializable {
}
