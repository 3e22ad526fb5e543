/*
 * Shows a list of categories in a RecyclerView, loaded once per view through CategoryQuery, which
 * answers through the OnCategoryReceived and OnError callbacks. onActivityCreated builds an empty
 * list and hands that same list to the adapter. It then shows the message view and starts the
 * fetch. A non-empty result is appended to the shared list, the adapter is told to redraw, and the
 * message is hidden. Errors are only logged.
 */
package com.fenberel.hindisayari.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.adapters.CategoryViewAdapter;
import com.fenberel.hindisayari.helper.CategoryQuery;
import com.fenberel.hindisayari.helper.OnCategoryReceivedListener;
import com.fenberel.hindisayari.models.Categories;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class Category extends Fragment implements OnCategoryReceivedListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private List<Categories> categories;
    private RecyclerView categoryView;
    private CategoryQuery cq;
    private CategoryViewAdapter mCategoryAdapter;
    private TextView message;
    private int start = 0;

    public static Category newInstance(String param1, String param2) {
        Category fragment = new Category();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.message = getView().findViewById(R.id.message);
        this.cq = new CategoryQuery(getContext(), this);
        this.categories = new ArrayList<>();
        this.categoryView = getView().findViewById(R.id.categoryView);
        this.categoryView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this exact list instance, so OnCategoryReceived must add to it rather
        // than replace it, or the adapter would never see the new rows.
        this.mCategoryAdapter = new CategoryViewAdapter(getContext(), this.categories, this.categoryView);
        this.categoryView.setAdapter(this.mCategoryAdapter);
        // The list was created a few lines above, so this branch is always taken and the message
        // stays visible until a non-empty result arrives.
        if (this.categories.isEmpty()) {
            this.message.setVisibility(View.VISIBLE);
            // The request runs asynchronously, and its result comes back through
            // OnCategoryReceived or OnError on this fragment.
            this.cq.fetchCategory("0", "");
        }
    }

    @Override
    public void OnCategoryReceived(List<Categories> categories) {
        // A null or empty result leaves the list unchanged and the message still showing.
        if (categories != null && categories.size() != 0) {
            // INVISIBLE, so the message keeps its space in the layout.
            this.message.setVisibility(View.INVISIBLE);
            this.categories.addAll(categories);
            this.mCategoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnError(String msg) {
        // The error text in msg is not logged, only a fixed word.
        Utils.log("Error");
    }
}
