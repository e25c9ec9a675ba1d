/*
 * Holds one host name string, set at construction and read back through getHostName.
 */
package com.belmenix.anyjobs.models;

public class Host {

    private String name;

    public Host(String name) {
        this.name = name;
    }

    public String getHostName() {
        return name;
    }
}
