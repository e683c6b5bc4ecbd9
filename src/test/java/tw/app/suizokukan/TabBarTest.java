package tw.app.suizokukan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The tab bar moves between aquarium, farm, shop, shipping and book. */
public class TabBarTest extends PlayerSteps {
    @Test
    public void tabsMoveBetweenTheFiveScreens() {
        startAquarium();
        assertNotNull(find("btn_tab1_highlighted.png"));
        String[] scenes = { null, "Scene01Game", "Scene07Hatake", "Scene03Shop", "Scene04Syukka", "Scene05ZukanFriend" };
        for (int n : new int[] { 2, 3, 4, 5, 1 }) {
            tab(n);
            waitFor(scenes[n]);
            assertNotNull("tab " + n + " lit", find("btn_tab" + n + "_highlighted.png"));
        }
        // the current tab changes nothing
        Object aquarium = device.scene();
        tab(1);
        device.run(1500);
        assertSame(aquarium, device.scene());
    }
}
