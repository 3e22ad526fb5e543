/*
 * Shayari record that Jackson fills from JSON, ignoring unknown fields, and that can go through
 * Java serialization; its counts and date are kept as strings.
 */
package com.fenberel.hindisayari.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Shayaries implements Serializable {
    public String id;
    public String name;
    public String views_count;
    public String comments_count;
    public String category_id;
    public String published_date;
    public boolean fav;

    public Shayaries() {
    }

    /**
     * The parameters take published_date before category_id, which differs from the field order,
     * so swapping those two string arguments still compiles.
     */
    public Shayaries(String id, String name, String views_count, String comments_count, String published_date, String category_id, boolean fav) {
        this.id = id;
        this.name = name;
        this.views_count = views_count;
        this.comments_count = comments_count;
        this.category_id = category_id;
        this.published_date = published_date;
        this.fav = fav;
    }
}
