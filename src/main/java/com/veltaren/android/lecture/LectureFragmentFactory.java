/*
 * Registry that maps asset type strings to fragment classes. create uses it to build a lecture's
 * fragment by reflection and hands the fragment the lecture as a Serializable argument.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;

import java.util.HashMap;
import java.util.Map;

public class LectureFragmentFactory {
    private static final Map<String, Class<?>> assetViews = new HashMap<>();

    static void registerAssetView(String assetType, Class<?> assetView) {
        // Registering the same type a second time replaces the first class.
        assetViews.put(assetType, assetView);
    }

    static BaseLectureFragment create(Lecture lecture) throws ReflectiveOperationException {
        Class.forName(ArticleLectureFragment.class.getName()); // its static block registers it
        // newInstance needs a public no-argument constructor on the registered class.
        BaseLectureFragment fragment = (BaseLectureFragment) assetViews.get(lecture.getAsset().getType()).newInstance();
        Bundle arguments = new Bundle();
        arguments.putSerializable("lecture", lecture);
        fragment.setArguments(arguments);
        return fragment;
    }
}
