package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view (the real package can't share the class path with the
 * push package here): no ad is fetched; a loaded banner shows a plain "Ad" placeholder.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This ignores the request and sets the text at once, while the SDK's loadAd fetches an ad
     * asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
