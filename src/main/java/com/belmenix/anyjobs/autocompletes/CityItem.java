/*
 * Holds one city name; toString returns it unchanged, and that is what getCities joins into its
 * result.
 */
package com.belmenix.anyjobs.autocompletes;

import java.io.Serializable;

public class CityItem implements Serializable {
    private String name;

    public CityItem(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
