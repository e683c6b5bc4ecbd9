package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The help pages scroll as one strip of three pages; close returns to the aquarium. */
public class HelpTest extends PlayerSteps {
    @Test
    public void helpScrollsThreePagesAndClosesToTheAquarium() {
        startAquarium();
        device.tap(600, 90); // the help button in the aquarium
        waitFor("Scene06Help");
        assertEquals(0, find("help/help00.png")[1]);

        device.drag(320, 1000, 320, 200);
        int top = find("help/help00.png")[1];
        assertTrue("dragging up scrolls the pages up: " + top, top < -600);
        assertEquals(top + 2048, find("help/help01.png")[1], 1);
        assertEquals(top + 4096, find("help/help02.png")[1], 1);

        for (int i = 0; i < 7; i++) device.drag(320, 1000, 320, 100);
        // the end of the third page stops 50 above the bottom of the screen
        assertEquals(1136 - 50 - 2048, find("help/help02.png")[1]);

        device.drag(320, 200, 320, 1000);
        assertTrue("dragging down scrolls back", find("help/help02.png")[1] > 1136 - 50 - 2048 + 600);

        tapSprite("btn_close.png", 0, 0);
        waitFor("Scene01Game");
    }
}
