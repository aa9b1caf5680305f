/*
 * Groups a city with its routes and POIs through plain getters and setters; both lists are stored
 * and returned as the same objects the caller passes in.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its routes and POIs.
 */
public class CityRoutesDto implements Serializable {

    CityDto city;
    List<RouteDto> routes;
    List<PoiDto> pois;

    public CityDto getCity() {
        return city;
    }

    public void setCity(CityDto city) {
        this.city = city;
    }

    public List<RouteDto> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteDto> routes) {
        this.routes = routes;
    }

    public List<PoiDto> getPois() {
        return pois;
    }

    public void setPois(List<PoiDto> pois) {
        this.pois = pois;
    }
}
