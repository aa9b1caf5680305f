/*
 * Pairs a RegionDto with the region's photo URLs through plain getters and setters; both are
 * stored and returned as the very objects passed in.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A region with its photo URLs.
 */
public class RegionDetailDto implements Serializable {

    RegionDto region;
    List<String> photoUrls;

    public RegionDto getRegion() {
        return region;
    }

    public void setRegion(RegionDto region) {
        this.region = region;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }
}
