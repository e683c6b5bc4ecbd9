package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** A looping track per screen, effects, the master volume; silence in the background. */
public class SoundTest extends PlayerSteps {
    @Test
    public void eachScreenLoopsItsTrackAtTheMasterVolume() {
        prefs().edit().putInt("_master_vol", 40).commit();
        startAquarium();
        Map<String, MediaPlayer> p = playing();
        assertEquals(Set.of("bgm_main"), p.keySet());
        assertTrue(p.get("bgm_main").isLooping());
        assertEquals(0.4f, shadowOf(p.get("bgm_main")).getLeftVolume(), 0.001f);

        tab(2);
        waitFor("Scene07Hatake");
        p = playing();
        assertEquals(Set.of("bgm_farm", "se_btn"), p.keySet()); // the farm track and the tab's click
        assertTrue(p.get("bgm_farm").isLooping());
        assertFalse(p.get("se_btn").isLooping());
        assertEquals(0.4f, shadowOf(p.get("se_btn")).getLeftVolume(), 0.001f);

        device.pause();
        assertEquals(Set.of(), playing().keySet());
        device.resume();
        device.run(500);
        assertEquals(Set.of("bgm_farm"), playing().keySet());
    }
}
