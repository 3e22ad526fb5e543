/*
 * Renders one shayari followed by its comments in a single list. Row 0 uses shayaries_row for the
 * poem with its favourite, share and copy actions and counters, and each later row uses
 * comments_row for one comment. getItemViewType chooses the layout by position and
 * onBindViewHolder picks its branch by holder class, so the two must agree. The favourite toggle
 * flips the flag on the shared Shayaries object, writes it through DatabaseHelper and redraws the
 * list. getItemCount adds one to the comment count, so an empty comment list still shows the
 * shayari.
 */
package com.fenberel.hindisayari.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.helper.DatabaseHelper;
import com.fenberel.hindisayari.models.Comments;
import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.List;

public class DetailViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater layoutInflater;
    Context mContext;
    List<Comments> comments;
    Shayaries s;
    DatabaseHelper db;
    private static final int VIEW_TYPE_SHAYARI = 0;
    private static final int VIEW_TYPE_COMMENT = 1;

    public DetailViewAdapter(Context context, List<Comments> comments, Shayaries shayari) {
        layoutInflater = LayoutInflater.from(context);
        this.comments = comments;
        this.s = shayari;
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // db is assigned whenever a holder is created; since creation always precedes binding, it
        // is set before any favourite button can be clicked.
        db = new DatabaseHelper(mContext);
        // Any other view type gets the comment layout.
        if (viewType == VIEW_TYPE_SHAYARI) {
            View view = layoutInflater.inflate(R.layout.shayaries_row, parent, false);
            holder = new viewHolderShayari(view);
        } else {
            View view = layoutInflater.inflate(R.layout.comments_row, parent, false);
            holder = new viewHolderComment(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {
        // Branches on the holder's class, which follows the view type from getItemViewType:
        // position 0 gets a viewHolderShayari and every other position a viewHolderComment.
        if (mHolder instanceof viewHolderShayari) {
            final viewHolderShayari holder = (viewHolderShayari) mHolder;
            holder.title.setText(s.name);
            // A long press copies the full shayari text and shows a toast; returning true consumes
            // the event so no plain click follows.
            holder.title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Utils.copyClipboard(mContext, s.name);
                    Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            // The star icon mirrors s.fav: star_big_on when favourited, star_big_off otherwise.
            holder.fav.setImageDrawable(mContext.getResources().getDrawable(s.fav ? android.R.drawable.star_big_on : android.R.drawable.star_big_off));
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    s.fav = !s.fav;
                    db.updateFavorite(s);
                    notifyDataSetChanged();
                    Utils.sendEvent("DetailPage", "favorite", s.name);
                }
            });
            holder.commentCount.setText(s.comments_count);
            holder.viewCount.setText(s.views_count);
            holder.catName.setText(s.category_id);
            holder.title.setBackgroundResource(R.drawable.button_bg);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the viewShayariText layout as an image and hands it to
                    // Utils.shareFile, so what is shared is a picture of the text rather than the
                    // text itself.
                    Utils.shareFile(mContext, "Share this shayari", Utils.captureScreen(holder.viewShayariText));
                    Utils.sendEvent("DetailPage", "share", s.name);
                }
            });
        } else {
            // row 0 is the shayari itself, so comments start at position 1
            viewHolderComment holder = (viewHolderComment) mHolder;
            holder.comment.setText(comments.get(position - 1).message);
            holder.userName.setText(comments.get(position - 1).name);
            // Treats created as seconds and multiplies by 1000L to get milliseconds; the long
            // literal keeps the product from overflowing int, e.g. 1,600,000,000 becomes
            // 1,600,000,000,000.
            holder.commentTime.setText(Utils.getRelativeTime(comments.get(position - 1).created * 1000L));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_SHAYARI : VIEW_TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the shayari at position 0; with three comments the list has four
        // rows, and positions 1 to 3 map to comments 0 to 2.
        return comments.size() + 1;
    }

    /**
     * Holds the shayari row's views, including viewShayariText, the layout that is captured as an
     * image for sharing.
     */
    public static class viewHolderShayari extends RecyclerView.ViewHolder {
        TextView title, catName, viewCount, commentCount;
        LinearLayout favButton, shareButton;
        ImageView fav;
        RelativeLayout viewShayariText;

        public viewHolderShayari(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            favButton = itemView.findViewById(R.id.favButton);
            shareButton = itemView.findViewById(R.id.shareButton);
            fav = itemView.findViewById(R.id.imgFav);
            catName = itemView.findViewById(R.id.catName);
            viewCount = itemView.findViewById(R.id.viewCount);
            commentCount = itemView.findViewById(R.id.commentCount);
            viewShayariText = itemView.findViewById(R.id.viewShayariText);
        }
    }

    /**
     * Holds the three text views of one comment row: message, author name and relative time.
     */
    public static class viewHolderComment extends RecyclerView.ViewHolder {
        TextView comment, userName, commentTime;

        public viewHolderComment(View itemView) {
            super(itemView);
            comment = itemView.findViewById(R.id.comment);
            userName = itemView.findViewById(R.id.userName);
            commentTime = itemView.findViewById(R.id.commentTime);
        }

    }
}
