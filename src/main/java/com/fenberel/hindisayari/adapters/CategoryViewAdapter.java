/*
 * Shows each category name in a card row inflated from category_row, and tapping a card opens
 * ListActivity for that category. The adapter keeps a reference to the caller's list rather than a
 * copy, so getItemCount and every click read it live. The caller must therefore call a notify
 * method after changing the list. Only one row layout is used, so onCreateViewHolder ignores
 * viewType.
 */
package com.fenberel.hindisayari.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.activities.ListActivity;
import com.fenberel.hindisayari.helper.OnLoadMoreListener;
import com.fenberel.hindisayari.models.Categories;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.List;

public class CategoryViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Categories> categories;
    private Context mContext;
    private final int VIEW_TYPE_ITEM = 1110;
    private final int VIEW_TYPE_LOADING = 1877;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    boolean hide;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public CategoryViewAdapter(Context context, List<Categories> categories, RecyclerView mRecyclerView) {
        layoutInflater = LayoutInflater.from(context);
        this.categories = categories;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.category_row, parent, false);
        return new viewHolderCategory(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {
        final viewHolderCategory holder = (viewHolderCategory) mHolder;
        holder.name.setText(categories.get(position).name);
        holder.catCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.log(position + " clicked");
                // Passes the tapped category's id as the "catId" extra and its name as the
                // "catName" extra.
                Intent i = new Intent(mContext, ListActivity.class);
                i.putExtra("catId",categories.get(position).id);
                i.putExtra("catName",categories.get(position).name);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    /**
     * Caches the name text and the clickable card from one category_row so binding does not repeat
     * findViewById lookups.
     */
    class viewHolderCategory extends RecyclerView.ViewHolder {
        TextView name;
        CardView catCard;

        public viewHolderCategory(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.categoryName);
            catCard = itemView.findViewById(R.id.catCard);
        }
    }
}
