/*
 * One search-list entry as plain fields with getters and setters. The four-argument constructor
 * sets id, name, type and regionId and leaves itemTypeId, lat, lng, photo and distance null for
 * the setters to fill; the empty constructor leaves every field null.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;

/**
 * An entry of the search list: a region, town, tourist region, POI or route (type). distance is in
 * kilometres from the user, set when the position is known.
 */
public class SearchDto implements Serializable {

    Long id;
    String name;
    /**
     * Plain text; nothing here checks it against the kinds named in the class comment.
     */
    String type;
    Long regionId;
    Long itemTypeId;
    /**
     * lat and lng are boxed and stay null until set.
     */
    Double lat;
    Double lng;
    String photo;
    /**
     * A Float that stays null while the position is unknown, so sorting or formatting by it needs
     * a null check first.
     */
    Float distance;

    public SearchDto() {
    }

    public SearchDto(Long id, String name, String type, Long regionId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.regionId = regionId;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Long getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(Long itemTypeId) {
        this.itemTypeId = itemTypeId;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }
}
