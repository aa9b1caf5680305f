/*
 * Gathers the fields of a new route, including its GPX file, through setters and returns them
 * unchanged through getters; it validates nothing. java.io.File is Serializable too, so the form
 * can be serialized whole, but that stores only the file's path, not its contents.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.File;
import java.io.Serializable;

/**
 * The form of a new route with its GPX file, sent field by field to the server. lenght keeps the
 * server's spelling.
 */
public class RouteForm implements Serializable {

    String name;
    String username;
    Long typeId;
    String difficulty;
    Double lenght;
    String description;
    Long cityId;
    /**
     * A File object names a path only; the file may be missing or changed by the time it is read.
     */
    File gpxFile;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public File getGpxFile() {
        return gpxFile;
    }

    public void setGpxFile(File gpxFile) {
        this.gpxFile = gpxFile;
    }
}
