package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The farm: seed strip, checks, confirm, pots growing produce, harvest into the stock. */
public class FarmTest extends PlayerSteps {
    static final String LOCKED = "这个饲料还未制作完成。", SAME = "这个饲料在别的工厂中使用。",
            NO_POT = "没有能够使用的工厂。", GOLD = "金额不足。";

    /** Taps the seed in strip place 0-3 of the page shown. */
    private void seed(int place) {
        device.tap(122 + 130 * place, 866);
    }

    private void closePopup() {
        device.tap(320, 550);
    }

    @Test
    public void plantPaysGrowsAndHarvestAddsFood() {
        // pot 1 was sown with seed 2 (red worms, 40 s, 3 produce) 41 s ago
        prefs().edit().putInt("UNE_script1", 2).putLong("UNE_enterRealTime1", System.currentTimeMillis() - 41000)
                .putInt("UNE_appendcnt1", 0).commit();
        startAquarium();
        tab(2);
        waitFor("Scene07Hatake");
        assertTrue(shown(), texts().contains("150 万日元"));

        seed(0);
        assertTrue(shown(), String.join("", texts()).contains("普通饲料的栽培需要10万日元"));
        device.tap(450, 550); // yes
        assertTrue(shown(), texts().contains("140 万日元"));
        assertNotNull("seed 1 shows as growing", find("food_icon_tane01_highlighted.png"));
        assertNotNull("pot 0 grows", find("food_icon_meter1.png"));

        // the ripe pot has spawned its three produce; none of seed 2 is in stock yet
        assertTrue(until(() -> count("img_store_02_01.png") == 3, 5000));
        assertNull(find("food_icon_tane02.png"));
        // a produce can be pulled once it has grown in; a touch pulls every produce within 100 of
        // it, so touch the left one 60 left of its foot (the others stand 75 and 150 to its right)
        assertTrue("produce pulled", until(() -> {
            if (find("img_store_02_02.png") != null) return true;
            int[] left = null;
            for (String line : device.look()) {
                String[] f = line.split(" ");
                if (f[0].equals("img_store_02_01.png") && (left == null || Integer.parseInt(f[1]) < left[0])) {
                    left = new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
                }
            }
            device.tap(left[0] - 60, left[1] + 30);
            return false;
        }, 10000));
        // it flies to the basket and becomes food: seed 2 now shows as owned food
        assertTrue(until(() -> find("food_icon_tane02.png") != null, 5000));

        tab(1);
        waitFor("Scene01Game");
        assertNotNull("food 2 is in the food bar", find("food_icon_02.png"));
        assertTrue(shown(), texts().contains("1"));
    }

    @Test
    public void seedChecksComeInOrderLockedFullSameSeedGold() {
        long now = System.currentTimeMillis();
        // two fish shipped unlock seeds 1-4 (csv open <= 2); 25 gold; pots 0-2 growing seeds 1, 5 and 6
        prefs().edit().putInt("_gold", 25).putInt("_rireki_id0", 1).putInt("_rireki_id1", 2)
                .putInt("UNE_script0", 1).putLong("UNE_enterRealTime0", now).putInt("UNE_appendcnt0", 3)
                .putInt("UNE_script1", 5).putLong("UNE_enterRealTime1", now).putInt("UNE_appendcnt1", 5)
                .putInt("UNE_script2", 6).putLong("UNE_enterRealTime2", now).putInt("UNE_appendcnt2", 5)
                .commit();
        startAquarium();
        tab(2);
        waitFor("Scene07Hatake");
        assertEquals("seeds 2-4 unlocked", 3, count("food_icon_tane00.png"));
        assertEquals("seeds 5-8 locked", 4, count("food_icon_tane00_2.png"));

        seed(0); // seed 1 grows in pot 0
        assertTrue(shown(), texts().contains(SAME));
        closePopup();
        assertTrue(texts().contains("25 万日元"));
        seed(2); // seed 3 costs 30
        assertTrue(shown(), texts().contains(GOLD));
        closePopup();

        seed(1); // seed 2 costs 20: confirm, first say no
        assertTrue(shown(), String.join("", texts()).contains("????的栽培需要20万日元"));
        device.tap(190, 550);
        assertTrue(shown(), texts().contains("25 万日元"));
        seed(1);
        device.tap(450, 550);
        assertTrue(shown(), texts().contains("5 万日元"));

        seed(2); // all four pots busy: this comes before the gold check
        assertTrue(shown(), texts().contains(NO_POT));
        closePopup();
        device.tap(617, 856); // next page: seeds 5-8
        device.run(500);
        assertTrue("the strip shows page 2", Math.abs(find("food_icon_tane00_2.png")[0] - 62) <= 2);
        seed(0); // seed 5 is locked: this comes before the pot check
        assertTrue(shown(), texts().contains(LOCKED));
        closePopup();
        assertTrue(shown(), !texts().contains(LOCKED));
        // a swipe to the right turns back to seeds 1-4 and picks no seed on release
        device.drag(100, 860, 500, 860);
        device.run(500);
        assertTrue("the strip shows page 1", Math.abs(find("food_icon_tane00_2.png")[0] - 702) <= 2);
        assertTrue(shown(), !texts().contains(SAME) && !texts().contains(NO_POT));
        // a drag shorter than a page turn, in the gap between seeds 1 and 2, springs back
        device.drag(185, 860, 205, 860);
        device.run(500);
        assertTrue("the strip springs back", Math.abs(find("food_icon_tane00_2.png")[0] - 702) <= 2);
    }
}
