/*
 * Collects the fields of a new POI through setters as the user fills them in and hands them back
 * through getters. It has no validation, so any field may still be null when read. The coordinates
 * here are named latitude and longitude, unlike lat and lng in PoiDto.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;

/**
 * The form of a new POI as the user fills it in, sent field by field to the server.
 */
public class PoiForm implements Serializable {

    String name;
    String username;
    /**
     * A Long that stays null until setTypeId is called.
     */
    Long typeId;
    String description;
    Double latitude;
    Double longitude;
    /**
     * Null until setCityId is called.
     */
    Long cityId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }
}
