package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;

/** The shop list from csv/item.csv, buying with a dialog or at once, and its refusals. */
public class ShopTest extends GameTest {
    private static final String FULL = "水族馆里可饲养鱼的个数已经满了。请先出售鱼后再购买。";

    @Test
    public void buysItemsAtOnceAndAFishThroughTheDialog() {
        prefs().edit().putInt("_gold", 200).commit();
        fish(0, 1, 7, 1, 60000);
        startAquarium();
        tab(3);
        waitFor("Scene03Shop");
        assertTrue(texts().contains("水槽扩张3"));
        assertTrue(texts().contains("200 万日元"));

        buy(7);
        buy(9);
        buy(10);
        assertEquals("items 7-10 are bought without a dialog", 0, dialogs());
        assertTrue("the plasma timer shows 3 hours", texts().contains("03     00  00"));
        buy(2);
        assertEquals("需要花60购买金鱼苗吗？", dialog());
        device.dialog("positive");
        assertEquals("购买！", device.lastToast());
        waitFor("Scene01Game");
        assertTrue("the bought fish swims in the aquarium", drawnStartingWith("baby2_move"));
        assertTrue(drawnStartingWith("chara7_move"));

        device.pause();
        assertEquals(200 - 20 - 30 - 50 - 60, prefs().getInt("_gold", -1));
        assertEquals(1, prefs().getInt("_item7", -1));
        assertEquals("the helper's charges from the note column", 10, prefs().getInt("_item9", -1));
        assertEquals(1, prefs().getInt("_item10", -1));
        long timer = prefs().getLong("_ptimer", -1);
        assertTrue("3 hours of plasma, counting down: " + timer, timer > 10800000L - 60000 && timer <= 10800000L);
        assertEquals(2, prefs().getInt("_usi_id1", -1));
    }

    @Test
    public void goldShortAndFullStocksRefuse() {
        prefs().edit().putInt("_gold", 60).putInt("_item7", 99).putInt("_item9", 99)
                .putInt("_item10", 1).putLong("_ptimer", 356400000L + 60000).commit();
        fish(0, 1, 7, 1, 60000);
        startAquarium();
        tab(3);
        waitFor("Scene03Shop");
        buy(7);
        buy(9);
        buy(10);
        buy(8);
        buy(8);
        assertEquals("no refusal so far needed a toast", null, device.lastToast());
        buy(8);
        assertEquals("金额不足。", toast());

        device.pause();
        assertEquals(0, prefs().getInt("_gold", -1));
        assertEquals(99, prefs().getInt("_item7", -1));
        assertEquals(2, prefs().getInt("_item8", -1));
        assertEquals(99, prefs().getInt("_item9", -1));
        long timer = prefs().getLong("_ptimer", -1);
        assertTrue("the plasma timer got no hours: " + timer, timer > 356400000L - 60000 && timer <= 356400000L + 60000);
    }

    @Test
    public void tanksGoInOrderAndEachRaisesTheFishLimit() {
        prefs().edit().putInt("_gold", 2000).commit();
        for (int n = 0; n < 3; n++) fish(n, 1, 7, 1, 60000);
        startAquarium();
        tab(3);
        waitFor("Scene03Shop");
        buy(1);
        assertEquals(FULL, toast());
        buy(13);
        buy(12);
        assertEquals("tanks 2 and 3 need the one before", 0, dialogs());
        buy(11);
        assertEquals("需要花200购买水槽扩张1吗？", dialog());
        device.dialog("positive");
        buy(11);
        assertEquals("tank 1 is bought once", 0, dialogs());
        buy(12);
        assertEquals("需要花400购买水槽扩张2吗？", dialog());
        device.dialog("negative");
        buy(1);
        assertEquals("a fourth fish fits now", "需要花40购买小丑鱼苗吗？", dialog());
        device.dialog("negative");

        device.pause();
        assertEquals(2000 - 200, prefs().getInt("_gold", -1));
        assertEquals(1, prefs().getInt("_item11", -1));
        assertEquals(0, prefs().getInt("_item12", -1));
        assertEquals(0, prefs().getInt("_usi_id3", -1));
    }

    // ---------------------------------------------------------------------------------------

    /** Scrolls the list until item id's buy button is in the list area, then taps it. */
    private void buy(int id) {
        for (int i = 0; ; i++) {
            int[] icon = find("item" + id + ".png");
            assertNotNull("item" + id + ".png is not drawn", icon);
            int y = icon[1] + 125; // the button's centre, 125 below the icon's top
            if (y >= 260 && y <= 860) {
                device.tap(555, y);
                return;
            }
            assertTrue("cannot scroll to item " + id, i < 6);
            float d = Math.max(-700, Math.min(700, 550 - y));
            device.drag(320, 600 - d / 2, 320, 600 + d / 2);
        }
    }

    /** How many new dialogs were shown since the last call. */
    private int dialogs() {
        int n = 0;
        for (String s : device.news()) if (s.startsWith("dialog ")) n++;
        return n;
    }

    /** The message of the dialog now showing (waits for it up to 5 s). */
    private String dialog() {
        for (int i = 0; i < 50 && !showing(); i++) device.run(100);
        assertTrue("no dialog showing", showing());
        device.news();
        return String.valueOf(shadowOf(device.lastDialog()).getMessage());
    }

    /** The latest toast (waits for one up to 5 s). */
    private String toast() {
        for (int i = 0; i < 50 && device.lastToast() == null; i++) device.run(100);
        return device.lastToast();
    }

    private boolean showing() {
        AlertDialog d = device.lastDialog();
        return d != null && d.isShowing();
    }

    private boolean drawnStartingWith(String prefix) {
        for (String line : device.look()) if (line.startsWith(prefix)) return true;
        return false;
    }
}
