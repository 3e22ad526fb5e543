/*
 * Shows popular items as an endless list loaded in pages of 20 through DataQuery, which answers
 * through OnDataReceived and OnError. The first page is asked for at offset 0. After that, the
 * adapter's load-more listener moves start forward by 20 and asks for the next page. Each received
 * item is written to the local DatabaseHelper, gets its fav flag read back from it, and is
 * appended to the list the adapter shares. On an error, start is stepped back so the same offset
 * is asked for again later.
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

import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.adapters.RecentViewAdapter;
import com.fenberel.hindisayari.helper.DataQuery;
import com.fenberel.hindisayari.helper.DatabaseHelper;
import com.fenberel.hindisayari.helper.OnDataReceivedListener;
import com.fenberel.hindisayari.helper.OnLoadMoreListener;
import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class Popular extends Fragment implements OnDataReceivedListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private DatabaseHelper db;
    private DataQuery dq;
    private RecentViewAdapter mAdapter;
    private RecyclerView popularView;
    private List<Shayaries> shayaries;
    private int start = 0;

    public static Popular newInstance(String param1, String param2) {
        Popular fragment = new Popular();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.db = new DatabaseHelper(getContext());
        this.shayaries = new ArrayList<>();
        this.dq = new DataQuery(getActivity(), this);
        this.popularView = getView().findViewById(R.id.popularView);
        this.popularView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares this list, so rows are added to it in place and then announced with
        // notifyDataSetChanged.
        this.mAdapter = new RecentViewAdapter(getContext(), this.shayaries, this.popularView);
        this.popularView.setAdapter(this.mAdapter);
        // start is raised before the request, so the request carries the new offset. After the
        // first scroll, for example, start is 20 and the call is fetchData("get_popular", "",
        // "20", "20").
        this.mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Popular.this.start += 20;
                Utils.log("Load More start = " + Popular.this.start);
                Popular.this.dq.fetchData("get_popular", "", "20", "" + Popular.this.start);
            }
        });
        // The first page uses offset "0" directly, and start stays 0 until the first load-more.
        this.dq.fetchData("get_popular", "", "20", "0");
    }

    @Override
    public void OnDataReceived(List<Shayaries> shayaries) {
        if (shayaries != null) {
            // A page shorter than the page size of 20 is taken as the last one. For example, 7
            // rows, or an empty list, hides the load-more row.
            if (shayaries.size() < 20) {
                this.mAdapter.hideLoadMore();
            }
            for (int i = 0; i < shayaries.size(); i++) {
                Shayaries s = shayaries.get(i);
                // The item is written to the database before isFab is read, so the fav flag comes
                // from the stored state and not from the server data.
                this.db.updateShayari(s);
                s.fav = this.db.isFab(s.id);
                this.shayaries.add(s);
            }
            // Clearing the adapter's loading state lets the next scroll to the end start another
            // onLoadMore. A null list skips this step and leaves the loading state as it was.
            this.mAdapter.setLoaded();
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Errors reset the adapter's loading state and step start back, so the failed page is asked
     * for again on the next scroll.
     */
    @Override
    public void OnError(String msg) {
        this.start -= 20;
        this.mAdapter.setLoaded();
        this.mAdapter.notifyDataSetChanged();
    }
}
