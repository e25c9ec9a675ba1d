/*
 * Holds one keyword; toString returns the name unchanged, and that is what getKeywords joins into
 * its result.
 */
package com.belmenix.anyjobs.autocompletes;

import java.io.Serializable;

public class KeywordItem implements Serializable {
    private String name;

    public KeywordItem(String name) {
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
