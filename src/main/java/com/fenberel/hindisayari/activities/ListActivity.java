/*
 * Lists the items of one category, whose name and id arrive as the "catName" and "catId" intent
 * extras. The first page of 20 is fetched at offset 0. The adapter's load-more listener then moves
 * start forward by 20 and fetches the next page for the same category id. Each received item is
 * saved to the database, gets its fav flag, and is appended to the list the adapter shares. When
 * online, an ad is loaded and the screen is reported; otherwise the ad view is hidden.
 */
package com.fenberel.hindisayari.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class ListActivity extends AppCompatActivity implements OnDataReceivedListener {
    DatabaseHelper db;
    private RecentViewAdapter mAdapter;
    List<Shayaries> shayaries;
    private RecyclerView shayariesView;
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        this.db = new DatabaseHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both locals are final so the load-more listener below can keep using the same query
        // object and extras.
        final DataQuery dq = new DataQuery(this, this);
        final Bundle bundle = getIntent().getExtras();
        // The intent must carry extras. Each "catName" and "catId" value is read with toString, so
        // each must be present.
        if (!bundle.isEmpty()) {
            setTitle(bundle.get("catName").toString());
            this.shayaries = new ArrayList<>();
            // The list was created on the line above, so the first page is always requested here,
            // at offset 0.
            if (this.shayaries.isEmpty()) {
                dq.fetchData("get_shayaris", bundle.get("catId").toString(), "20", "0");
            }
        }
        this.shayariesView = findViewById(R.id.shayariesView);
        this.shayariesView.setLayoutManager(new LinearLayoutManager(this));
        this.mAdapter = new RecentViewAdapter(this, this.shayaries, this.shayariesView);
        this.shayariesView.setAdapter(this.mAdapter);
        this.mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Utils.log("Load More");
                ListActivity.this.start += 20;
                // The category id is read again from the extras on every scroll. On the second
                // scroll, for example, start is 40.
                dq.fetchData("get_shayaris", bundle.get("catId").toString(), "20", "" + ListActivity.this.start);
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        if (Utils.isNetworkConnected(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The return skips the line below, so the ad view stays visible when online.
            Utils.sendScreen("category-" + bundle.get("catName").toString());
            return;
        }
        // Offline, the ad area is hidden.
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void OnDataReceived(List<Shayaries> shayaries) {
        if (shayaries != null) {
            for (int i = 0; i < shayaries.size(); i++) {
                // The item is saved before isFab is read, so the fav flag comes from the stored
                // row.
                this.db.updateShayari(shayaries.get(i));
                Shayaries s = shayaries.get(i);
                s.fav = this.db.isFab(s.id);
                this.shayaries.add(s);
            }
            // Clearing the loading state allows the next onLoadMore when the user scrolls to the
            // end again.
            this.mAdapter.setLoaded();
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnError(String msg) {
        // The failed page is asked for again on the next scroll.
        this.start -= 20;
        this.mAdapter.setLoaded();
        this.mAdapter.notifyDataSetChanged();
    }
}
