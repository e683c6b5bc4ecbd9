package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 1: splash, then the help pages on the first run and the aquarium on later runs. */
public class StartTest extends GameTest {
    @Test
    public void firstRunShowsHelpThenLaterRunsTheAquarium() {
        device.start();
        device.run(300);
        assertEquals("Scene00Splash", sceneName());
        assertNotNull(find("bg/splash_iphone5.png"));
        waitFor("Scene06Help");
        assertNotNull(find("help/help00.png"));
        device.restart();
        waitFor("Scene01Game");
    }
}
