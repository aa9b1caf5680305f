/*
 * Carries a route's fields through getters and setters and has no logic of its own. Length,
 * distance, first point and rating are boxed and null when absent, while rated is a primitive that
 * starts false. It is Serializable, so a route can be written out whole as one object, as long as
 * the videos list assigned to it is serializable.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A route. lenght (the server's spelling) is in kilometres, distance is the distance in kilometres
 * from the user to the route's first point.
 */
public class RouteDto implements Serializable {

    Long id;
    String name;
    String description;
    String banner;
    /**
     * Stored and returned as the same array, not a copy.
     */
    Integer[] bannerCards;
    Long cityId;
    Long regionId;
    /**
     * A boxed Long; compare it with equals, because == between two Long objects compares
     * references.
     */
    Long typeId;
    String difficulty;
    /**
     * The getter and setter keep this spelling as getLenght and setLenght, so callers must use it
     * too.
     */
    Double lenght;
    /**
     * A Float beside lenght's Double; mixing the two in arithmetic widens the Float to double.
     */
    Float distance;
    /**
     * firstLat and firstLng are the point that distance is measured to; both are null until set.
     */
    Double firstLat;
    Double firstLng;
    String firstPhoto;
    /**
     * gpx and graph are plain strings; nothing here parses them.
     */
    String gpx;
    String graph;
    /**
     * A Boolean, so null is a third value besides true and false; check for null before unboxing.
     */
    Boolean tip;
    String username;
    /**
     * Null when unrated; rated is public and can also be written directly, without going through
     * setRated.
     */
    Float rating;
    // Public so that Kotlin, which sees the getter as isRated, can write it as rated.
    public boolean rated;
    /**
     * Stored and returned by reference.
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

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public Double getLenght() {
        return lenght;
    }

    public void setLenght(Double lenght) {
        this.lenght = lenght;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Double getFirstLat() {
        return firstLat;
    }

    public void setFirstLat(Double firstLat) {
        this.firstLat = firstLat;
    }

    public Double getFirstLng() {
        return firstLng;
    }

    public void setFirstLng(Double firstLng) {
        this.firstLng = firstLng;
    }

    public String getFirstPhoto() {
        return firstPhoto;
    }

    public void setFirstPhoto(String firstPhoto) {
        this.firstPhoto = firstPhoto;
    }

    public String getGpx() {
        return gpx;
    }

    public void setGpx(String gpx) {
        this.gpx = gpx;
    }

    public String getGraph() {
        return graph;
    }

    public void setGraph(String graph) {
        this.graph = graph;
    }

    public Boolean getTip() {
        return tip;
    }

    public void setTip(Boolean tip) {
        this.tip = tip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
