/*
 * Groups one POI with its routes and photo URLs as plain accessors; each getter returns the stored
 * object itself, so changes made through it show in this detail.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A POI with its nearby routes and photo URLs.
 */
public class PoiDetailDto implements Serializable {

    PoiDto poi;
    List<RouteDto> routes;
    List<String> photoUrls;

    public PoiDto getPoi() {
        return poi;
    }

    public void setPoi(PoiDto poi) {
        this.poi = poi;
    }

    public List<RouteDto> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteDto> routes) {
        this.routes = routes;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }
}
