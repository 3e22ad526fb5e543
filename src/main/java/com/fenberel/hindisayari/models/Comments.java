/*
 * Comment record of name, message and a created number; Jackson fills it and skips undeclared JSON
 * fields.
 */
package com.fenberel.hindisayari.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comments {
    public String name;
    public String message;
    public long created;

    public Comments() {
    }

}
