/*
 * Category record holding a name and id that Jackson fills from JSON, skipping any fields not
 * declared here.
 */
package com.fenberel.hindisayari.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories {
    public String name;
    public String id;

    public Categories() {
    }
}
