/*
 * Shows a paged list of shayaries with an extra loading row at the end, and asks for the next page
 * as the user scrolls near it. The constructor attaches a scroll listener to the given
 * RecyclerView. When the last visible row nears the end, that listener calls the
 * OnLoadMoreListener and sets isLoading, which blocks further requests until the caller appends
 * data and calls setLoaded. Once no more pages exist the caller calls hideLoadMore, which drops
 * the loading row from getItemCount. Each item row can be favourited through DatabaseHelper,
 * copied to the clipboard, or opened in DetailActivity.
 */
package com.fenberel.hindisayari.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.activities.DetailActivity;
import com.fenberel.hindisayari.helper.DatabaseHelper;
import com.fenberel.hindisayari.helper.OnLoadMoreListener;
import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.List;

public class RecentViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Shayaries> list;
    private Context mContext;
    DatabaseHelper db;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * True from the moment a load is requested until setLoaded is called; without it, every scroll
     * event near the end would fire another request.
     */
    private boolean isLoading;
    /**
     * Once set it is never cleared in this class, so the loading row stays hidden for the life of
     * the adapter.
     */
    boolean hide;
    /**
     * How close to the end, counted in rows, the last visible row may get before the next page is
     * requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Scroll-triggered loading runs only once this is set; with a null listener the scroll
     * callback does nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * The caller must call this after a requested page has arrived; otherwise isLoading stays true
     * and no further page is ever requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void hideLoadMore() {
        hide = true;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager set, because the constructor casts
     * its layout manager and the scroll listener queries it on every scroll.
     */
    public RecentViewAdapter(Context context, List<Shayaries> list, RecyclerView mRecyclerView) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
        db = new DatabaseHelper(mContext);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // request more items once the end of the list comes within the threshold
                if (mOnLoadMoreListener != null) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible row is within visibleThreshold of the end. For
                    // example, 20 items with row 15 visible gives 20 <= 20, which triggers a load.
                    // While the list is empty its first page is still on the way, so the lone
                    // loading row does not count as the end.
                    if (!isLoading && !list.isEmpty() && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        mOnLoadMoreListener.onLoadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two view types returned by getItemViewType occur, so one of the branches always
        // assigns holder.
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = layoutInflater.inflate(R.layout.shayaries_row, parent, false);
            holder = new viewHolderRecent(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = layoutInflater.inflate(
                    R.layout.layout_load_more, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position) {
        // The loading row has nothing to bind, so only item holders are filled in.
        if (mholder instanceof viewHolderRecent) {
            final Shayaries s = list.get(position);
            viewHolderRecent holder = (viewHolderRecent) mholder;
            // Long names are shortened for the list: a 150-character name shows its first 100
            // characters followed by " (more)".
            holder.title.setText(s.name.length() > 100 ? s.name.substring(0, 100) + " (more)" : s.name);
            holder.fav.setImageDrawable(mContext.getResources().getDrawable(s.fav ? android.R.drawable.star_big_on : android.R.drawable.star_big_off));
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads and writes the item through the position captured at bind time,
                    // persists the flipped flag, and rebinds every row so the star redraws.
                    list.get(position).fav = !list.get(position).fav;
                    db.updateFavorite(list.get(position));
                    notifyDataSetChanged();
                    Utils.sendEvent("RecentPage","favorite",s.name);
                }
            });
            holder.commentCount.setText(s.comments_count);
            holder.viewCount.setText(s.views_count);
            holder.catName.setText(s.category_id);
            holder.cardShayaries.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    // The whole Shayaries object is passed as an extra, so it has to be a type
                    // that putExtra accepts, such as Serializable or Parcelable.
                    i.putExtra("shayari", s);
                    mContext.startActivity(i);
                }
            }));
            // In this list the share button copies the text instead of sharing it, and the icon is
            // swapped to ic_copy below to match.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.copyClipboard(mContext, s.name);
                    Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_LONG).show();
                    Utils.sendEvent("RecentPage","copy",s.name);
                }
            });
            holder.share.setImageResource(R.drawable.ic_copy);
        }
    }

    @Override
    public int getItemCount() {
        // With hide false there is one extra row for the loading indicator; 10 items give 11 rows,
        // and the last one sits at position 10.
        return list.size() + (hide ? 0 : 1);
    }

    // the row right after the last item is the load-more indicator
    @Override
    public int getItemViewType(int position) {
        // With hide true, positions never reach list.size(), so no loading row is requested.
        return position == list.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Caches the row's views; shareIcon is kept so binding can swap its image.
     */
    public static class viewHolderRecent extends RecyclerView.ViewHolder {
        TextView title, catName, viewCount, commentCount;
        LinearLayout favButton, shareButton;
        ImageView fav, share;
        CardView cardShayaries;


        public viewHolderRecent(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            favButton = itemView.findViewById(R.id.favButton);
            shareButton = itemView.findViewById(R.id.shareButton);
            cardShayaries = itemView.findViewById(R.id.shayariesCard);
            fav = itemView.findViewById(R.id.imgFav);
            share = itemView.findViewById(R.id.shareIcon);
            catName = itemView.findViewById(R.id.catName);
            viewCount = itemView.findViewById(R.id.viewCount);
            commentCount = itemView.findViewById(R.id.commentCount);
        }
    }

    /**
     * Holds the progress bar of the layout_load_more row, shown as the last row while more pages
     * may still load.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
