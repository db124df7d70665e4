/*
 * Gson model of a lecture and its asset. It is Serializable so it can travel in Intent extras,
 * fragment argument bundles and queued jobs. The asset type decides which fragment shows the
 * lecture, and getArticleBodyHTML returns the raw body field.
 */
package com.veltaren.android.dao.model;

import java.io.Serializable;

public class Lecture implements Serializable {
    private Long id;
    private String title;
    private Asset asset;
    private boolean completed;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Asset getAsset() {
        return asset;
    }

    public static class Asset implements Serializable {
        private String type;
        private String body;

        public String getType() {
            return type;
        }

        public String getArticleBodyHTML() {
            return body;
        }
    }
}
