// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.UrlTileProvider), whose
// renderer lives in the Play services host these machines lack: a TileProvider that downloads each
// tile from the URL a subclass gives for it.
package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The URL of the tile's image, or null when there is no such tile.
     */
    public abstract URL getTileUrl(int x, int y, int zoom);

    /**
     * NO_TILE when there is no URL, null when the download fails.
     */
    @Override
    public final Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new Tile(width, height, out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
