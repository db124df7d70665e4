/*
 * Gson model of a course; Gson fills the fields by reflection, and only the id has a getter.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class Course {
    private Long id;
    private String title;
    private List<Lecture> curriculum;

    public Long getId() {
        return id;
    }
}
