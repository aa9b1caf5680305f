/*
 * Holds one banner's data as plain fields with getters and setters and computes nothing. Its three
 * constructors build the same object in steps: the empty one leaves every field null and rated
 * false, the four-argument one sets id, type, url and cards, and the seven-argument one adds the
 * region fields on top. Being Serializable, a whole banner, including its nested ActionDto, can be
 * written out as one object.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;

/**
 * A banner: its picture (url), the item it opens (type "poi" or "route" with id) and the action it
 * advertises. regionOnly banners show only in their region, regionIds lists further regions.
 */
public class BannerDto implements Serializable {

    Long id;
    String type;
    String url;
    /**
     * Boxed Integer elements, so an entry inside the array may be null as well as the array
     * itself.
     */
    Integer[] bannerCards;
    Long regionId;
    /**
     * A Boolean rather than boolean, so it is null when never set; unboxing that null, as in if
     * (getRegionOnly()), throws NullPointerException.
     */
    Boolean regionOnly;
    Long[] regionIds;
    ActionDto action;
    Double lat;
    Double lng;
    Double radius;
    Float distance;
    /**
     * Null until a rating is set, while rated below starts as false.
     */
    Float rating;
    // Public so that Kotlin, which sees the getter as isRated, can write it as rated.
    public boolean rated;

    public BannerDto() {
    }

    public BannerDto(Long id, String type, String url, Integer[] bannerCards) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.bannerCards = bannerCards;
    }

    public BannerDto(Long id, String type, String url, Integer[] bannerCards, Long regionId, Boolean regionOnly, Long[] regionIds) {
        // Delegating first keeps the four shared fields set in one place, so a change to the
        // shorter constructor reaches both, and the region fields are added afterwards.
        this(id, type, url, bannerCards);
        this.regionId = regionId;
        this.regionOnly = regionOnly;
        this.regionIds = regionIds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this banner.
     */
    public Integer[] getBannerCards() {
        return bannerCards;
    }

    public void setBannerCards(Integer[] bannerCards) {
        this.bannerCards = bannerCards;
    }

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Boolean getRegionOnly() {
        return regionOnly;
    }

    public void setRegionOnly(Boolean regionOnly) {
        this.regionOnly = regionOnly;
    }

    public Long[] getRegionIds() {
        return regionIds;
    }

    public void setRegionIds(Long[] regionIds) {
        this.regionIds = regionIds;
    }

    public ActionDto getAction() {
        return action;
    }

    public void setAction(ActionDto action) {
        this.action = action;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getRadius() {
        return radius;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }
}
