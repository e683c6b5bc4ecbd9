package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The review dialog from the third resume: later keeps it, never stops it, rate opens the store. */
public class ReviewTest extends PlayerSteps {
    static final String ASK = "dialog \"今后也免费提供系统升级。请在商店里给予评价吧m(__)m\" positive \"实行\" negative \"稍后操作\" neutral \"以后都不表示\"";

    /** Pauses and resumes; the dialogs and activities that appeared. */
    private List<String> comeBack() {
        device.pause();
        device.news();
        device.resume();
        device.run(800);
        List<String> r = new ArrayList<>();
        for (String s : device.news()) if (s.startsWith("dialog") || s.startsWith("activity")) r.add(s);
        return r;
    }

    @Test
    public void reviewAskedFromTheThirdResume() {
        fish(0, 1, 7, 0, 60000); // a fish in the tank, so the empty-tank dialog stays away
        startAquarium(); // resume 1
        assertEquals(new ArrayList<String>(), comeBack()); // resume 2
        assertEquals(List.of(ASK), comeBack()); // resume 3
        device.dialog("negative"); // later
        assertEquals(List.of(ASK), comeBack());
        device.dialog("neutral"); // never
        assertEquals(new ArrayList<String>(), comeBack());
        device.restart();
        waitFor("Scene01Game");
        assertEquals(new ArrayList<String>(), comeBack());

        // with the question allowed again, rate opens the store page and stops it
        device.pause();
        prefs().edit().putBoolean("can_ask", true).commit();
        device.resume();
        device.run(800);
        assertTrue(device.news().contains(ASK));
        device.dialog("positive");
        assertEquals(List.of("activity android.intent.action.VIEW data https://play.google.com/store/apps/details?id=tw.app.suizokukan"),
                device.news());
        assertEquals(new ArrayList<String>(), comeBack());
    }
}
