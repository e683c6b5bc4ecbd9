/*
 * Plants seed 1 in farm pot 0 and checks that the gold, the growing seed and the busy pot are the
 * same after a pause and resume and again after a full restart. After the restart it also reads
 * the saved preferences for the fish id, the gold and the seed in pot 0.
 */
package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the player did survives pause / resume and a restart. */
public class SavingTest extends PlayerSteps {
    private void farmShowsSeedOneGrowingWith140Gold() {
        assertTrue(shown(), texts().contains("140 万日元"));
        assertNotNull("seed 1 still grows", find("food_icon_tane01_highlighted.png"));
        assertNotNull("pot 0 still grows", find("food_icon_meter1.png"));
    }

    @Test
    public void goldPotAndFishSurvivePauseAndRestart() {
        fish(0, 2, 14, 0, 60000);
        startAquarium();
        assertTrue(shown(), texts().contains("1/3"));
        tab(2);
        waitFor("Scene07Hatake");
        // Seed 1 costs 10, so the 150 the player starts with drops to 140.
        device.tap(122, 866); // seed 1
        device.tap(450, 550); // yes
        farmShowsSeedOneGrowingWith140Gold();

        device.pause();
        device.resume();
        // The 1.5 s wait gives the resumed farm scene time to redraw before it is checked.
        device.run(1500);
        farmShowsSeedOneGrowingWith140Gold();

        device.restart();
        waitFor("Scene01Game");
        assertTrue("the fish is still there: " + shown(), texts().contains("1/3"));
        assertEquals(2, prefs().getInt("_usi_id0", 0));
        tab(2);
        waitFor("Scene07Hatake");
        farmShowsSeedOneGrowingWith140Gold();
        // _gold holds the 140 shown on screen, and UNE_script0 holds the seed number growing in
        // pot 0.
        assertEquals(140, prefs().getInt("_gold", 0));
        assertEquals(1, prefs().getInt("UNE_script0", 0));
    }
}
