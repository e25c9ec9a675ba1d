/*
 * A read-only holder with no setters: fields keep their defaults, null or 0, unless a JSON parser
 * fills them, and id is an int.
 */
package com.belmenix.anyjobs.models;

/**
 * The /user/login answer: requestStatus and the fields of the signed-in user.
 */
public class User {

    String requestStatus;
    int id;
    String name;
    String email;
    String androidToken;

    public String getRequestStatus() {
        return requestStatus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAndroidToken() {
        return androidToken;
    }
}
