// Stand-in for the mobile ads SDK, which no registry here serves: a banner that fetches nothing
// and, once asked to load an ad, shows the word "Ad" in its place.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Skips the SDK's check that the size and unit ID are set.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
