/*
 * Presses the back key once in the aquarium and twice in the farm, then checks that the scene
 * never changes, the activity is not finishing, and the device reports no finishing activity.
 */
package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The back key is swallowed; the game never finishes on back. */
public class BackKeyTest extends PlayerSteps {
    @Test
    public void backIsSwallowedInTheAquariumAndTheFarm() {
        startAquarium();
        device.back();
        // Running for a second gives any scene change or finish set off by the key time to take
        // effect before the scene is read.
        device.run(1000);
        assertEquals("Scene01Game", sceneName());
        tab(2);
        waitFor("Scene07Hatake");
        device.back();
        device.back();
        device.run(1000);
        assertEquals("Scene07Hatake", sceneName());
        assertFalse(device.activity().isFinishing());
        assertFalse(device.news().contains("activity finishing"));
    }
}
