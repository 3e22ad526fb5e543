/*
 * DataQuery calls one of these on the main thread, before caching any results.
 */
package com.fenberel.hindisayari.helper;

import com.fenberel.hindisayari.models.Shayaries;

import java.util.List;

public interface OnDataReceivedListener {
    void OnDataReceived(List<Shayaries> shayaries);

    void OnError(String cause);
}
