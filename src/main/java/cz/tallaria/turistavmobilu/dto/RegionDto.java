/*
 * Holds a region's id, name and description as package-private fields with getters and setters;
 * all three are null until set, and nothing here checks them.
 */
package cz.tallaria.turistavmobilu.dto;

import java.io.Serializable;

/**
 * A region: id, name and its description.
 */
public class RegionDto implements Serializable {

    Long id;
    String name;
    String description;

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
}
