package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import host.Device;

import org.junit.Test;

/** Splash, then the help pages on the first run and the aquarium on later runs. */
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

    /** The run time the current scene is given, in ms. */
    private long sceneClock() {
        return (Long) Device.field(Device.field(Device.field(device, "system"), "_scene"), "_runtime");
    }

    @Test
    public void theSceneClockFollowsRealTime() {
        device.start();
        waitFor("Scene06Help");
        long c = sceneClock(), t = System.currentTimeMillis();
        device.run(2000);
        long ran = System.currentTimeMillis() - t;
        assertEquals("a second of the scene is a second", ran, sceneClock() - c, ran / 4);
    }
}
