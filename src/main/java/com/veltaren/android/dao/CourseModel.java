/*
 * SQLite key-value cache that stores courses as Gson JSON strings in a single two-column table.
 * The user's course list sits under one fixed key, and each course with its curriculum sits under
 * a key built from its id. A write to an existing key replaces that row.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CourseModel extends SQLiteOpenHelper {
    private final Gson gson = new Gson();

    @Inject
    public CourseModel(UdemyApplication udemyApplication) {
        super(udemyApplication, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE store (key TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns an empty list when no row exists yet; Arrays.asList gives a fixed-size list, so
     * callers cannot add to it.
     */
    public List<Course> getMyCourses() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM store WHERE key = ?",
                new String[]{"my_courses"})) {
            return Arrays.asList(cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Course[].class) : new Course[0]);
        }
    }

    public void setMyCourses(List<Course> courses) {
        put("my_courses", courses);
    }

    public void setCourseWithCurriculum(Course course) {
        // The key is "course/" plus the id, so id 7 becomes "course/7".
        put("course/" + course.getId(), course);
    }

    private void put(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("json", gson.toJson(value));
        // CONFLICT_REPLACE turns a second write to the same key into an overwrite instead of a
        // primary-key failure.
        getWritableDatabase().insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
