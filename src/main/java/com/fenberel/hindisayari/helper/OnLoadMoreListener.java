/*
 * Declares one no-argument callback, onLoadMore, for implementers to supply.
 */
package com.fenberel.hindisayari.helper;

public interface OnLoadMoreListener {
    void onLoadMore();
}
