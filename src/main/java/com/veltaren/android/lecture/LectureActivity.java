/*
 * Shows a single lecture: takes the Serializable lecture from the launching Intent and puts the
 * fragment the factory builds for it in the content root.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;

public class LectureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    LectureFragmentFactory.create((Lecture) getIntent().getSerializableExtra("lecture"))).commit();
        } catch (ReflectiveOperationException e) {
            // Reflection failures are wrapped in an unchecked exception because onCreate cannot
            // declare checked ones.
            throw new IllegalStateException(e);
        }
    }
}
