// Stand-in for the Adstir ad SDK, which no registry serves: records what it was asked and shows
// no ad.
package com.ad_stir.interstitial;

import android.app.Activity;

public class AdstirInterstitial {
    private final String _media;
    private final int _spot;
    private int _loads = 0;
    private int _shows = 0;

    public AdstirInterstitial(String media, int spot) {
        _media = media;
        _spot = spot;
    }

    public void load() {
        _loads++;
    }

    public void showTypeA(Activity activity) {
        _shows++;
    }
}
