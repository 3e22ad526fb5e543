/*
 * JSON envelope whose data array is read into a list of Shayaries, ignoring any other fields.
 */
package com.fenberel.hindisayari.helper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fenberel.hindisayari.models.Shayaries;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
class DataFormat {
    public List<Shayaries> data;
}
