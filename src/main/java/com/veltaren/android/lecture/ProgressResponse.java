/*
 * Progress value returned by getCurrentProgress; its constructor takes completion, position and
 * total.
 */
package com.veltaren.android.lecture;

public class ProgressResponse {

    ProgressResponse(boolean completed, int position, int total) {
    }
}
