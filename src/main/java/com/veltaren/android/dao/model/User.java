/*
 * Gson model of the current user's id and email as returned by the API.
 */
package com.veltaren.android.dao.model;

public class User {
    private Long id;
    private String email;

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
