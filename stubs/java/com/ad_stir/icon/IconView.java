// Stand-in for the Adstir ad SDK, which no registry serves: an empty view that records what it
// was asked and shows no ad.
package com.ad_stir.icon;

import android.app.Activity;
import android.view.View;

public class IconView extends View {
    private final String _media;
    private final int _viewId;
    private final int _type;
    private int _interval = 0;
    private boolean _center = false;

    public IconView(Activity activity, String media, int viewId, int type) {
        super(activity);
        _media = media;
        _viewId = viewId;
        _type = type;
    }

    public void setInterval(int interval) {
        _interval = interval;
    }

    public void setCenter(boolean center) {
        _center = center;
    }
}
