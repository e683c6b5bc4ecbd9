package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import host.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game on the Device; each test begins with no saved data. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected final Device device = new Device();

    @After
    public void close() {
        device.close();
        assertEquals("errors in the game", new ArrayList<String>(), new ArrayList<>(device.errors));
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tw.app.suizokukan", Context.MODE_PRIVATE);
    }

    /** Saves a fish in slot n as UsiHero.save would: born bornAgo ms ago, fed and cleaned now. */
    protected static SharedPreferences.Editor fish(int n, int baby, int growthId, int growth, long bornAgo) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor e = prefs().edit();
        e.putInt("_usi_id" + n, baby).putInt("_usi_growthID" + n, growthId).putInt("_usi_growth" + n, growth);
        e.putLong("_usi_liveTime" + n, now - bornAgo).putLong("_usi_onakaTime" + n, now);
        e.putLong("_usi_shitTime" + n, now).putLong("_usi_byokiTime1_" + n, now);
        e.commit();
        return e;
    }

    /** A returning player (help already seen) lands in the aquarium. */
    protected void startAquarium() {
        prefs().edit().putBoolean("_firstOpen", false).commit();
        device.start();
        waitFor("Scene01Game");
    }

    /** Runs the game until the named scene is current and drawn, at most 15 s. */
    protected void waitFor(String scene) {
        for (int i = 0; i < 150 && !(sceneName().equals(scene) && device.look().size() > 1); i++) {
            device.run(100);
        }
        assertEquals(scene, sceneName());
        device.run(700);
    }

    protected String sceneName() {
        Object s = device.scene();
        return s == null ? "" : s.getClass().getSimpleName();
    }

    /** Taps tab n (1 aquarium, 2 farm, 3 shop, 4 shipping, 5 book) of the bar at the bottom. */
    protected void tab(int n) {
        device.tap(64 + 128 * (n - 1), 1086);
    }

    /** Where the first drawn sprite with this path is, or null. */
    protected int[] find(String path) {
        for (String line : device.look()) {
            String[] f = line.split(" ");
            if (f.length == 4 && f[0].equals(path)) {
                return new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
            }
        }
        return null;
    }

    /** How many drawn sprites have this path. */
    protected int count(String path) {
        int n = 0;
        for (String line : device.look()) {
            if (line.startsWith(path + " ")) n++;
        }
        return n;
    }

    protected boolean drawn(String path) {
        return count(path) > 0;
    }

    /** The texts drawn now, in draw order. */
    protected List<String> texts() {
        List<String> r = new ArrayList<>();
        for (String line : device.look()) {
            if (line.startsWith("text \"")) {
                r.add(line.substring(6, line.lastIndexOf('"')));
            }
        }
        return r;
    }

    protected void tapSprite(String path, int dx, int dy) {
        int[] p = find(path);
        assertNotNull(path + " is not drawn", p);
        device.tap(p[0] + dx, p[1] + dy);
    }
}
