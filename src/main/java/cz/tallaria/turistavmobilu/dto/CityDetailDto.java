/*
 * Bundles one city with its POIs, routes and photo URLs as getters and setters over
 * package-private fields. It serializes only if each list object assigned is itself serializable,
 * which ArrayList is.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its POIs, routes and photo URLs.
 */
public class CityDetailDto implements Serializable {

    CityDto city;
    List<PoiDto> pois;
    List<RouteDto> routes;
    /**
     * Null until set, which is a different state from an empty list.
     */
    List<String> photoUrls;

    public CityDto getCity() {
        return city;
    }

    public void setCity(CityDto city) {
        this.city = city;
    }

    public List<PoiDto> getPois() {
        return pois;
    }

    public void setPois(List<PoiDto> pois) {
        this.pois = pois;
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
