/*
 * CategoryQuery calls exactly one of these per fetch, on the main thread.
 */
package com.fenberel.hindisayari.helper;

import com.fenberel.hindisayari.models.Categories;

import java.util.List;

public interface OnCategoryReceivedListener {
    void OnCategoryReceived(List<Categories> categories);

    void OnError(String cause);
}
