/*
 * Plays the aquarium through the Device harness from GameTest. Each test seeds saved state with
 * fish(...) and raw preference keys, starts the aquarium, and drives taps, drags, dialogs and
 * pause/resume. It then checks what is drawn, through look, find, count and texts, and what pause
 * wrote back to preferences. Stamps are seeded as offsets from the current clock, so the rules act
 * on the first frames after start.
 */
package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Played on the Device: aquarium life, feeding, droppings, fish popup, empty aquarium. */
public class AquariumTest extends GameTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60000L;

    /** Where the fish drawn with this image prefix (e.g. "baby1") is, or null. */
    private int[] fishAt(String prefix) {
        // Each look line with four space-separated fields starts with the image path and then x
        // and y; the first path matching prefix plus "_move" wins.
        for (String line : device.look()) {
            String[] f = line.split(" ");
            if (f.length == 4 && f[0].startsWith(prefix + "_move")) {
                return new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
            }
        }
        return null;
    }

    private void tapFish(String prefix) {
        int[] p = fishAt(prefix);
        assertNotNull(prefix + " is not drawn", p);
        device.tap(p[0], p[1]);
        device.run(500);
    }

    /** Runs the game until the sprite is drawn (or, with shown false, no longer drawn), at most ms. */
    private boolean await(String path, boolean shown, long ms) {
        // Polls in 100 ms game steps until a wall-clock deadline, then checks once more, so a
        // state reached on the last step still counts.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; device.run(100)) {
            if ((find(path) != null) == shown) return true;
        }
        return (find(path) != null) == shown;
    }

    private String dialogMessage() {
        AlertDialog d = device.lastDialog();
        assertNotNull("no dialog", d);
        assertTrue("dialog not showing", d.isShowing());
        // String.valueOf turns a missing message into the text "null", so the assertion fails
        // instead of throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    private static long ago(long ms) {
        // A stamp that lies ms in the past, for seeding elapsed time.
        return System.currentTimeMillis() - ms;
    }

    @Test
    public void fishSwimGrowHungryDropFallIllGrowUpOrFailAndAge() {
        // Fish 0 has had its two meals at four minutes old, and its fullness of 5 was set three
        // minutes ago.
        fish(0, 1, 7, 0, 4 * MIN).putInt("_usi_eatCnt0", 2).putInt("_usi_onaka0", 5)
                .putLong("_usi_onakaTime0", ago(3 * MIN)).commit();
        // Fish 1 is at illness step 3 with a dropping clock 70 seconds old.
        fish(1, 2, 14, 0, 4 * MIN).putLong("_usi_shitTime1", ago(70000)).putInt("_usi_byoukiStep1", 3).commit();
        // An adult at stage 1, three days old.
        fish(2, 3, 21, 1, 3 * 24 * 60 * MIN);
        startAquarium();
        assertNotNull("fed enough: grown", fishAt("chara7"));
        assertNotNull("too few meals: the failed adult", fishAt("chara2"));
        assertNotNull("two days old: the old egg", fishAt("chara52"));
        assertNotNull("a dropping", find("icon_unchi.png"));
        // The bubble can take a few frames to appear, so it is awaited.
        assertTrue("the ill fish shows its bubble", await("icon_dokuro.png", true, 4000));
        assertTrue(texts().contains("3/3"));
        Set<String> seen = new HashSet<>();
        // Five positions 300 ms apart; more than one distinct position shows movement.
        for (int i = 0; i < 5; i++) {
            int[] p = fishAt("chara7");
            seen.add(p[0] + "," + p[1]);
            device.run(300);
        }
        assertTrue("the fish swims", seen.size() > 1);

        // Pausing saves the state to preferences, which the reads below check.
        device.pause();
        assertEquals(1, prefs().getInt("_usi_growth0", -1));
        assertEquals(7, prefs().getInt("_usi_growthID0", -1));
        assertEquals("hungrier by one", 4, prefs().getInt("_usi_onaka0", -1));
        assertEquals(2, prefs().getInt("_usi_growth1", -1));
        assertEquals(2, prefs().getInt("_usi_growthID1", -1));
        assertEquals(3, prefs().getInt("_usi_byoukiStep1", -1));
        assertTrue(prefs().getLong("_usi_byokiTime2_1", 0) > 0);
        assertEquals(99, prefs().getInt("_usi_growth2", -1));
        assertEquals(52, prefs().getInt("_usi_growthID2", -1));
        assertTrue(prefs().getBoolean("_frined_open7", false));
        assertTrue(prefs().getBoolean("_frined_open52", false));
        // Counts the live dropping slots 0 to 29 that belong to fish 1.
        int drops = 0;
        for (int i = 0; i < 30; i++) {
            if (prefs().getInt("ShitYogore_live" + i, 0) == 1 && prefs().getInt("ShitYogore_dropUsiNumber" + i, -1) == 1) drops++;
        }
        assertEquals(1, drops);
    }

    @Test
    public void aDraggedFoodIsEatenByTheHungryFish() {
        // Fullness 1, so the fish looks for food.
        fish(0, 1, 7, 0, 0).putInt("_usi_onaka0", 1).commit(); // grows into 7, which likes food 1
        startAquarium();
        assertTrue(texts().contains("10"));
        // The food button; the stock shown drops from 10 to 9.
        device.tap(100, 850);
        assertTrue("one food used", texts().contains("9"));
        assertNotNull("the food is dropped", find("img_store_01_02.png"));
        int[] p = fishAt("baby1");
        // Dragged 150 px above or below the fish, away from the drop point at (320,400), where a
        // lying food is not taken.
        device.drag(320, 400, p[0], p[1] < 450 ? p[1] + 150 : p[1] - 150); // within its reach
        assertTrue("eaten happily", await("icon_happy.png", true, 8000));
        device.pause();
        assertEquals(2, prefs().getInt("_usi_onaka0", -1));
        assertEquals(1, prefs().getInt("_usi_eatCnt0", -1));
        assertEquals(9, prefs().getInt("_foodCnt1", -1));
        assertTrue("like unlocked", prefs().getBoolean("_frined_likeOpen7", false));
        // Id 0 in food slot 0 means nothing is lying on the field.
        assertEquals("nothing left on the field", 0, prefs().getInt("DropFood_id0", -1));
    }

    @Test
    public void droppingsAreCleanedByHandOrByTheHelperAndPlasmaCountsDown() {
        // 100 gold, a coin dropping in slot 0 and a plain one in slot 5.
        fish(0, 1, 7, 1, 0).putInt("_gold", 100)
                .putInt("ShitYogore_live0", 1).putInt("ShitYogore_dropUsiNumber0", 0).putInt("ShitYogore_type0", 2)
                .putInt("ShitYogore_live5", 1).putInt("ShitYogore_dropUsiNumber5", 0).putInt("ShitYogore_type5", 1)
                .commit();
        startAquarium();
        assertEquals(2, count("icon_unchi.png"));
        // The plasma timer reads all zeros before any is bought.
        assertTrue(texts().contains("00       00   00"));
        device.tap(40, 220); // the coin
        device.tap(250, 220);
        assertTrue(await("icon_unchi.png", false, 2000));
        device.pause();
        assertEquals("a coin dropping gives 1 gold", 101, prefs().getInt("_gold", -1));
        assertEquals(0, prefs().getInt("ShitYogore_live0", -1));

        // bought meanwhile: two helper charges and three hours of plasma; one more dropping
        prefs().edit().putInt("_item9", 2).putInt("_item10", 1).putLong("_ptimer", 3 * 60 * MIN)
                .putInt("ShitYogore_live12", 1).putInt("ShitYogore_dropUsiNumber12", 0).putInt("ShitYogore_type12", 1)
                .commit();
        device.resume();
        assertTrue(await("icon_unchi.png", true, 2000));
        assertTrue("the helper cleans it", await("icon_unchi.png", false, 10000));
        assertTrue("the header shows the charges left " + texts(), texts().contains("1"));
        assertTrue(find("kankisen_01.png") != null || find("kankisen_02.png") != null);
        boolean timer = false;
        // After a second or more of play, the three hours show as 2 h 59 min.
        for (String t : texts()) timer |= t.startsWith("02       59   ");
        assertTrue("plasma time left " + texts(), timer);
        device.pause();
        assertEquals("one charge spent", 1, prefs().getInt("_item9", -1));
        long left = prefs().getLong("_ptimer", 0);
        // Less than one minute has run off the plasma time.
        assertTrue(left < 3 * 60 * MIN && left > 3 * 60 * MIN - MIN);
        assertEquals(101, prefs().getInt("_gold", -1));
    }

    @Test
    public void theFishPopupShowsTheFishAndCuresItOrOffersTheShop() {
        // Fish 0 is form 14, 90.5 minutes old, at illness step 5 with param1 2.5, and two
        // medicines are in stock.
        fish(0, 2, 14, 1, 90 * MIN + 30000).putInt("_usi_byoukiStep0", 5)
                .putLong("_usi_byokiTime2_0", ago(MIN)).putFloat("_usi_param10", 2.5f)
                .putInt("_item8", 2).commit();
        startAquarium();
        tapFish("chara14");
        List<String> t = texts();
        // Name, age, weight and the medicine count appear in the popup.
        assertTrue(t.toString(), t.contains("和金") && t.contains("01小时30分") && t.contains("2.5Kg") && t.contains("2"));
        assertEquals("fullness 3 of 5", 3, count("icon_manpuku.png"));
        assertNotNull(find("btn_infopopup_kusuri.png"));
        device.tap(465, 690); // close
        assertTrue(await("bg_infopopup.png", false, 2000));

        tapFish("chara14");
        device.tap(175, 690); // medicine: very ill, only rolled back
        assertNotNull(find("btn_infopopup_kusuri.png"));
        assertTrue(texts().contains("1"));
        device.tap(175, 690); // medicine: cured
        assertNotNull("now the vaccine", find("btn_infopopup_yobou.png"));
        // No vaccine in stock: the popup asks about the shop.
        device.tap(175, 690); // no vaccine
        assertEquals("没有注射药品。\n需要在商店里购买疫苗注射吗？", dialogMessage());
        device.dialog("positive");
        waitFor("Scene03Shop");

        tab(1);
        waitFor("Scene01Game");
        tapFish("chara14");
        // Shipping from the popup opens the shipping scene.
        device.tap(320, 690); // ship
        waitFor("Scene04Syukka");
        device.pause();
        // Both medicines are used, and the fish is cured but not vaccinated.
        assertEquals(0, prefs().getInt("_item8", -1));
        assertEquals(0, prefs().getInt("_usi_byoukiStep0", -1));
        assertEquals(0, prefs().getLong("_usi_byokiTime2_0", -1));
        assertFalse(prefs().getBoolean("_usi_yobo0", true));
    }

    @Test
    public void anEmptyAquariumOffersTheShopOnEveryResume() {
        // Nothing seeded: no fish at all.
        startAquarium();
        assertEquals("饲养鱼之前必需购买鱼苗。移动到商店吗？", dialogMessage());
        // Declining keeps the aquarium scene open.
        device.dialog("negative");
        device.run(500);
        assertEquals("Scene01Game", sceneName());
        assertFalse(device.lastDialog().isShowing());
        device.pause();
        // Each resume asks again while the aquarium is empty.
        device.resume();
        device.run(1000);
        assertEquals("饲养鱼之前必需购买鱼苗。移动到商店吗？", dialogMessage());
        device.dialog("positive");
        waitFor("Scene03Shop");
    }
}
