/*
 * Carries a POI's fields through getters and setters and has no logic of its own. It nests a list
 * of ActionDto, which is Serializable too, so a POI and its actions can be serialized as one
 * object graph. Boxed fields are null when absent, and rated starts false.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A point of interest. distance is in kilometres; typeId -1 marks the placeholder that opens the
 * form for adding a POI.
 */
public class PoiDto implements Serializable {

    Long id;
    String name;
    String description;
    Double lat;
    Double lng;
    String banner;
    /**
     * Boxed Integer elements; the getter returns this array itself, not a copy.
     */
    Integer[] bannerCards;
    Long cityId;
    /**
     * Because this is a Long, compare it by value, as in Long.valueOf(-1).equals(typeId), which is
     * also false for null; == between two Long objects compares references.
     */
    Long typeId;
    String source;
    Float distance;
    List<ActionDto> actions;
    /**
     * Null when unrated; the public rated field below can be written directly as well as through
     * setRated.
     */
    Float rating;
    // Public so that Kotlin, which sees the getter as isRated, can write it as rated.
    public boolean rated;
    /**
     * Stored and returned by reference, like every list and array in this class.
     */
    List<String> videos;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Integer[] getBannerCards() {
        return bannerCards;
    }

    public void setBannerCards(Integer[] bannerCards) {
        this.bannerCards = bannerCards;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public List<ActionDto> getActions() {
        return actions;
    }

    public void setActions(List<ActionDto> actions) {
        this.actions = actions;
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

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }
}
