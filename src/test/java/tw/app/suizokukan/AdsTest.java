package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.system.ad.ViewAdstirAdBig;
import lib.system.ad.ViewAdstirIcon;
import lib.system.ad.ViewBannerAdFrame;
import lib.system.ad.ViewInnerWebView;

import host.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Banner / icon / interstitial / web frames per screen; a screen view per scene shown. */
public class AdsTest extends PlayerSteps {
    /** Visibility of banner, icons, interstitial, web frame, then how often the interstitial showed. */
    private String ads() {
        View banner = views(ViewBannerAdFrame.class).get(0);
        ViewAdstirAdBig big = views(ViewAdstirAdBig.class).get(0);
        String v = vis(banner) + vis(views(ViewAdstirIcon.class).get(0)) + vis(big) + vis(views(ViewInnerWebView.class).get(0));
        return v + " " + Device.field(Device.field(big, "_interstitial"), "_shows");
    }

    private static String vis(View v) {
        return v.getVisibility() == View.VISIBLE ? "V" : "-";
    }

    private static List<Map<String, String>> hits() {
        return EasyTracker.getInstance(RuntimeEnvironment.getApplication()).hits();
    }

    @Test
    public void adFramesAndScreenViewsFollowTheScreens() {
        startAquarium();
        List<Map<String, String>> start = hits();
        assertEquals("jp.brironor.scene.Scene01Game", start.get(start.size() - 1).get("&cd"));
        int before = start.size();
        WebView banner = views(WebView.class).get(0);
        assertEquals("http://ads.example/game/ad.html", shadowOf(banner).getLastLoadedUrl());
        assertEquals("VV-- 0", ads()); // banner, icons; no interstitial, no web frame
        tab(2);
        waitFor("Scene07Hatake");
        assertEquals("VVV- 1", ads()); // the interstitial shows once
        tab(4);
        waitFor("Scene04Syukka");
        assertEquals("VVVV 1", ads()); // the web frame on the shipping screen
        tab(1);
        waitFor("Scene01Game");
        device.tap(600, 90);
        waitFor("Scene06Help");
        assertEquals("V--- 1", ads()); // the help pages: the banner alone

        device.pause();
        device.resume();
        device.run(500);
        List<String> screens = new ArrayList<>();
        for (Map<String, String> h : hits().subList(before, hits().size())) {
            assertEquals("appview", h.get("&t"));
            screens.add(h.get("&cd").replaceAll(".*\\.", ""));
        }
        // a view per scene shown, and on resume the activity's and the scene's again
        assertEquals(List.of("Scene07Hatake", "Scene04Syukka", "Scene01Game", "Scene06Help", "__Game", "Scene06Help"), screens);
    }
}
