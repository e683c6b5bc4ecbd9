package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.base.NotifyService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** While the game is in the background NotifyService posts one status notification. */
public class NotifyTest extends PlayerSteps {
    static final long HOUR = 3600000L;
    static final String DIRTY = "「水族馆脏了。。。请为帮忙打扫！」", HUNGRY = "「肚子饿了。请喂我m(._.)m！」",
            OLD = "「我要变成老爷爷了吗？」", ILL = "「哇--哇--！！生病了，请，请给我药。。」";

    private static List<String> notes() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> r = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            r.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return r;
    }

    @Test
    public void hungryFishIsNotifiedInTheBackgroundUntilResume() {
        fish(0, 1, 7, 0, 60000).putInt("_usi_onaka0", 0).commit();
        startAquarium();
        assertEquals(new ArrayList<String>(), notes());
        device.pause();
        List<String> seen = new ArrayList<>();
        assertTrue("a notification in the background", until(() -> {
            for (String s : device.news()) if (s.startsWith("notification")) seen.add(s);
            return !seen.isEmpty();
        }, 5000));
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).contains("text \"" + HUNGRY + "\""));
        device.resume();
        device.run(500);
        assertEquals("the service ends on resume", new ArrayList<String>(), notes());
    }

    /** Runs the service once on the saved fish; the text of the notification its first check posts. */
    private String check() throws InterruptedException {
        ServiceController<NotifyService> s = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        List<String> r = notes();
        for (int i = 0; i < 100 && r.isEmpty(); i++) {
            Thread.sleep(50);
            r = notes();
        }
        Thread.sleep(200);
        r = notes();
        s.destroy();
        assertEquals("one notification: " + r, 1, r.size());
        return r.get(0);
    }

    /** Five droppings of fish n in the saved tank (pool slots 5n to 5n+4). */
    private static SharedPreferences.Editor droppings(SharedPreferences.Editor e, int n) {
        for (int i = 5 * n; i < 5 * n + 5; i++) {
            e.putInt("ShitYogore_live" + i, 1).putInt("ShitYogore_dropUsiNumber" + i, n).putInt("ShitYogore_type" + i, 4);
        }
        return e;
    }

    @Test
    public void messagePriorityDirtyHungryOldIllGrown() throws InterruptedException {
        device.start(); // the game runs beside (GameTest closes it); the service is run here by hand
        long now = System.currentTimeMillis();
        // each step keeps the tank dirty (five droppings a fish) and, from the second, every fish hungry
        droppings(fish(0, 1, 7, 0, 60000), 0).commit(); // a young fry
        assertEquals(DIRTY, check());
        prefs().edit().putInt("_usi_onaka0", 0).commit();
        assertEquals("hungry beats dirty", HUNGRY, check());
        // a grown fish born 47.9 h ago (an old egg at 48 h)
        droppings(fish(1, 1, 7, 1, (long) (47.9 * HOUR)), 1).putInt("_usi_onaka1", 0).commit();
        assertEquals("old beats hungry", OLD, check());
        // a grown fish three steps ill for 23.9 h (an ill egg at 24 h)
        droppings(fish(2, 1, 7, 1, HOUR), 2).putInt("_usi_onaka2", 0).putInt("_usi_byoukiStep2", 3)
                .putLong("_usi_byokiTime2_2", now - (long) (23.9 * HOUR)).commit();
        assertEquals("ill beats old", ILL, check());
        // a fry of baby 1 born 10 min ago, never fed: it grows up as the failed adult 1
        droppings(fish(3, 1, 7, 0, 10 * 60000), 3).putInt("_usi_onaka3", 0).commit();
        assertEquals("grown beats ill", "「鱼苗成长为『瘦小丑鱼』了！」", check());
    }
}
