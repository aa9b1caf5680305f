/*
 * Carries a city's fields through getters and setters and has no logic of its own. Wrapper types
 * such as Long, Double and Boolean stay null when a value is absent, while rated is a primitive
 * that starts false.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A city, town or tourist region (realCity false) with its rating and video URLs.
 */
public class CityDto implements Serializable {

    Long id;
    String name;
    String description;
    Double lat;
    Double lng;
    String region;
    String action;
    /**
     * Null, true or false; using getRealCity() directly as a condition throws NullPointerException
     * when it is null.
     */
    Boolean realCity;
    /**
     * Null when the city has no rating; no setter here keeps it in step with rated.
     */
    Float rating;
    // Public so that Kotlin, which sees the getter as isRated, can write it as rated.
    public boolean rated;
    /**
     * Assigned by reference: setVideos keeps the caller's list, and getVideos hands back that same
     * list.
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Boolean getRealCity() {
        return realCity;
    }

    public void setRealCity(Boolean realCity) {
        this.realCity = realCity;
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
