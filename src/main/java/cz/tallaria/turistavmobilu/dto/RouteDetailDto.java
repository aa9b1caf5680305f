/*
 * Holds a route together with its PoiDto list and photo URL strings as a plain getter/setter
 * holder; no field is initialized, so each getter returns null until its setter runs.
 */
package cz.tallaria.turistavmobilu.dto;

import java.util.List;

public class RouteDetailDto {

    RouteDto route;

    List<PoiDto> poiDtos;

    List<String> photoUrls;

    public RouteDto getRoute() {
        return route;
    }

    public void setRoute(RouteDto route) {
        this.route = route;
    }

    public List<PoiDto> getPoiDtos() {
        return poiDtos;
    }

    public void setPoiDtos(List<PoiDto> poiDtos) {
        this.poiDtos = poiDtos;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }
}
