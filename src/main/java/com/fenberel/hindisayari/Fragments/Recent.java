/*
 * Shows recent items in pages of 20, much as Popular does, but the first page can come from the
 * local database instead of the network. When the device is offline, or the "fr_recent" preference
 * is valid, the stored rows from getShayaries(null) fill the list. Otherwise offset 0 is fetched
 * from the server. The first network page marks "fr_recent" through updatePref. Later pages go
 * through the adapter's load-more listener, which moves start forward by 20. Received rows are
 * saved to the database, get their fav flag, and are appended.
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
import com.fenberel.hindisayari.helper.Preference;
import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class Recent extends Fragment implements OnDataReceivedListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    DatabaseHelper db;
    DataQuery dq;
    private RecentViewAdapter mRecentAdapter;
    Preference pf;
    private RecyclerView recentView;
    private List<Shayaries> shayaries;
    private int start = 0;

    public static Recent newInstance(String param1, String param2) {
        Recent fragment = new Recent();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.pf = new Preference(getActivity());
        this.db = new DatabaseHelper(getActivity());
        this.dq = new DataQuery(getActivity(), this);
        // This list may be replaced by the stored rows just below. The replacement has to happen
        // before the adapter is built, because the adapter keeps whichever list reference it is
        // given.
        this.shayaries = new ArrayList<>();
        // An online device with a valid "fr_recent" preference also reads from the database, and
        // sends no request for the first page.
        if (!Utils.isNetworkConnected(getContext()) || this.pf.isValidPref("fr_recent")) {
            this.shayaries = this.db.getShayaries(null);
        } else {
            // start is still 0 here, so this asks for the first page.
            this.dq.fetchData("get_shayaris", "", "20", "" + this.start);
        }
        this.recentView = getView().findViewById(R.id.recentView);
        this.recentView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mRecentAdapter = new RecentViewAdapter(getContext(), this.shayaries, this.recentView);
        this.recentView.setAdapter(this.mRecentAdapter);
        this.mRecentAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset moves before the request. On the second scroll, for example, start
                // goes from 20 to 40 and "40" is sent.
                Recent.this.start += 20;
                Utils.log("Load More start = " + Recent.this.start);
                Recent.this.dq.fetchData("get_shayaris", "", "20", "" + Recent.this.start);
            }
        });
    }

    @Override
    public void OnDataReceived(List<Shayaries> shayaries) {
        // A null list is logged as size 0.
        Utils.log("List size" + (shayaries == null ? 0 : shayaries.size()));
        if (shayaries != null) {
            for (int i = 0; i < shayaries.size(); i++) {
                Shayaries s = shayaries.get(i);
                // The item is saved first, so the isFab lookup on the next line reads the row that
                // now exists.
                this.db.updateShayari(s);
                s.fav = this.db.isFab(s.id);
                this.shayaries.add(s);
            }
            this.mRecentAdapter.setLoaded();
            this.mRecentAdapter.notifyDataSetChanged();
            // Only the first network page, where start is still 0, refreshes the "fr_recent"
            // preference. Later pages leave it unchanged.
            if (this.start == 0) {
                this.pf.updatePref("fr_recent");
            }
        }
    }

    /**
     * Errors release the adapter's loading state and step the offset back, so the failed page is
     * asked for again on the next scroll.
     */
    @Override
    public void OnError(String msg) {
        this.start -= 20;
        this.mRecentAdapter.setLoaded();
        this.mRecentAdapter.notifyDataSetChanged();
    }
}
