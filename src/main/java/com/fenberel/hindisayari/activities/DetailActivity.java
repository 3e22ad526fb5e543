/*
 * Shows one item, passed in the "shayari" intent extra, together with its comments. When online,
 * onCreate loads an ad, reports the screen, sends a "post_view" request and asks for the comments.
 * The comments come back through OnCommentReceived into the list the adapter shares. Sending a
 * comment checks its length and adds it at the top of the list at once before posting it. If no
 * display name has been saved yet, a dialog asks for one first and stores it. HeightChange sets
 * the comment RecyclerView's height to the sum of the item heights reported to it.
 */
package com.fenberel.hindisayari.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.adapters.DetailViewAdapter;
import com.fenberel.hindisayari.helper.CommentQuery;
import com.fenberel.hindisayari.helper.OnCommentReceivedListener;
import com.fenberel.hindisayari.helper.Preference;
import com.fenberel.hindisayari.models.Comments;
import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends AppCompatActivity implements Utils.DynamicHeight, OnCommentReceivedListener {
    Comments cmt;
    private RecyclerView commentView;
    private List<Comments> commentsList;
    TextView dispMsg;
    String displayName;
    private CommentQuery dq;
    private DetailViewAdapter mAdapter;
    private EditText message;
    private TextView personName;
    Preference preference;
    private ImageView sendButton;
    private Shayaries shayaries;
    private int sumHeight;
    /**
     * Maps an adapter position to the last height reported for it. A repeated report for the same
     * position replaces the old value instead of adding to it.
     */
    private HashMap<Integer, Integer> itemHeight = new HashMap<>();
    /**
     * Starts empty and is set to the item's id in onCreate. All comment requests use it.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.shayaries = (Shayaries) getIntent().getSerializableExtra("shayari");
        // finish() does not stop onCreate, so it returns here: without an item there is nothing
        // to show.
        if (this.shayaries == null) {
            finish();
            return;
        }
        this.personName = findViewById(R.id.personName);
        this.dispMsg = findViewById(R.id.cmess);
        this.sendButton = findViewById(R.id.send);
        this.message = findViewById(R.id.message);
        this.commentsList = new ArrayList<>();
        this.preference = new Preference(this);
        this.displayName = this.preference.getPreference("pref_person_name");
        // The saved name is shown only if it is non-empty. Otherwise personName keeps the text
        // from the layout.
        if (!this.displayName.isEmpty() || this.displayName.length() != 0) {
            this.personName.setText(this.displayName);
        }
        this.id = this.shayaries.id;
        setTitle(this.shayaries.name);
        this.dq = new CommentQuery(this, this);
        this.commentView = findViewById(R.id.viewComments);
        this.commentView.setLayoutManager(new LinearLayoutManager(this));
        // commentsList is shared with the adapter, and both local comments and received comments
        // are added to it in place.
        this.mAdapter = new DetailViewAdapter(this, this.commentsList, this.shayaries);
        this.commentView.setAdapter(this.mAdapter);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.this.doSendComment();
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        // Offline, no ad is loaded and no view or comments are requested, so the comment list
        // stays empty.
        if (Utils.isNetworkConnected(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            Utils.sendScreen(this.shayaries.name);
            this.dispMsg.setText("Loading comments");
            this.dq.fetchData("post_view", this.id, "", "");
            this.dq.fetchData("get_comments", this.id, "", "");
        }
        // Keeps the soft keyboard closed when the screen opens, even though it has a text field.
        Utils.hideKeyPad(this);
    }

    private void doSendComment() {
        // The text is captured as a final value here so the dialog's OK handler can post the same
        // text later.
        final String msg = this.message.getText().toString();
        // The event is sent before any check, so it is also counted for sends that are rejected or
        // made offline.
        Utils.sendEvent("comment", "send", this.shayaries.name);
        if (Utils.isNetworkConnected(this)) {
            // Accepted lengths are 2 to 500 characters. For example, "a" is rejected as invalid,
            // "hi" passes, and 501 characters hit the maximum.
            if (msg.length() < 2) {
                Utils.toast(this, "Invalid comment");
            } else if (msg.length() > 500) {
                Utils.toast(this, "Max length reached");
            } else if (!this.displayName.isEmpty() && !this.displayName.equals("")) {
                this.cmt = new Comments();
                this.cmt.name = this.displayName;
                this.cmt.message = msg;
                // created is in whole seconds since the epoch, with the milliseconds dropped by
                // integer division.
                this.cmt.created = System.currentTimeMillis() / 1000;
                // The comment is put at index 0 so it appears at the top straight away, before the
                // server has answered.
                this.commentsList.add(0, this.cmt);
                this.mAdapter.notifyDataSetChanged();
                this.dq.fetchData("post_comment", this.id, this.cmt.name, msg);
                Utils.toast(this, "Sending your comment...");
                this.message.setText("");
            } else {
                // No saved name yet: ask for one before posting
                this.cmt = new Comments();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        // An empty name makes OK do nothing, so no comment is added or posted.
                        if (!name.equals("") && name != null) {
                            DetailActivity.this.cmt.name = name;
                            // Saving the name means later sends take the direct branch without the
                            // dialog.
                            DetailActivity.this.preference.setPreference("pref_person_name", name);
                            DetailActivity.this.displayName = name;
                            DetailActivity.this.cmt.message = DetailActivity.this.message.getText().toString();
                            DetailActivity.this.cmt.created = System.currentTimeMillis() / 1000;
                            DetailActivity.this.commentsList.add(0, DetailActivity.this.cmt);
                            DetailActivity.this.mAdapter.notifyDataSetChanged();
                            DetailActivity.this.dq.fetchData("post_comment", DetailActivity.this.id, DetailActivity.this.cmt.name, msg);
                            DetailActivity.this.personName.setText(name);
                            DetailActivity.this.message.setText("");
                        }
                    }
                });
                builder.setTitle("Please Enter Your Name ");
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        } else {
            Utils.toast(this, "No internet connection..");
        }
    }

    @Override
    public void HeightChange(int position, int height) {
        // The sum is rebuilt from every stored entry on each call, so a position reported twice
        // counts only once.
        this.itemHeight.put(position, height);
        this.sumHeight = SumHashItem(this.itemHeight);
        // The summed heights are treated as dp and turned into pixels. For example, items of 100
        // and 120 at a density of 2.0 give a height of 440 px.
        float density = getResources().getDisplayMetrics().density;
        float viewHeight = this.sumHeight * density;
        ViewGroup.LayoutParams params = this.commentView.getLayoutParams();
        params.height = (int) viewHeight;
        this.commentView.setLayoutParams(params);
        this.commentView.requestLayout();
    }

    /**
     * Adds up every value in the map. An empty map gives 0.
     */
    int SumHashItem(HashMap<Integer, Integer> hashMap) {
        int sum = 0;
        for (Map.Entry<Integer, Integer> myItem : hashMap.entrySet()) {
            sum += myItem.getValue();
        }
        return sum;
    }

    @Override
    public void OnCommentReceived(List<Comments> comments) {
        // A null list is ignored. An empty list shows "No comments yet." and returns without
        // touching the adapter.
        if (comments != null) {
            if (comments.size() == 0) {
                this.dispMsg.setVisibility(View.VISIBLE);
                this.dispMsg.setText("No comments yet.");
                return;
            }
            // GONE removes the message from the layout once there are comments to show.
            this.dispMsg.setVisibility(View.GONE);
            this.commentsList.addAll(comments);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Errors change nothing, so the "Loading comments" text stays on screen.
     */
    @Override
    public void OnError(String msg) {
    }
}
