/*
 * CommentQuery calls exactly one of these per request, on the main thread.
 */
package com.fenberel.hindisayari.helper;

import com.fenberel.hindisayari.models.Comments;

import java.util.List;

public interface OnCommentReceivedListener {
    void OnCommentReceived(List<Comments> comments);

    void OnError(String cause);
}
