/*
 * Saves preferences that unlock fish 1 and 7 and give food 3, puts one fish in the tank, and opens
 * the book tab. Both tests then page through the book, check which entries are unlocked, open and
 * close an entry's detail, and switch between the fish book and the food book.
 */
package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The fish book and the food book. */
public class BookTest extends GameTest {
    /**
     * The x of the back and next page buttons, which sit on the same row PAGE_Y; page() taps one
     * of them.
     */
    private static final int BACK_X = 80, NEXT_X = 560, PAGE_Y = 895;

    /** Opens the book with fish 1 and 7 unlocked (7 shipped, its liked food known) and food 1 and 3 owned. */
    private void openBook() {
        prefs().edit().putBoolean("_frined_open1", true).putBoolean("_frined_open7", true)
                .putBoolean("_frined_syukka7", true).putBoolean("_frined_likeOpen7", true)
                .putBoolean("_haveFood3", true).commit();
        // Slot 0 holds a fish of baby 1 with growth id 7 at growth 1, born a minute ago.
        fish(0, 1, 7, 1, 60000);
        startAquarium();
        tab(5);
        waitFor("Scene05ZukanFriend");
    }

    @Test
    public void fishBookPagesFourEntriesAndShowsUnlockedFish() {
        openBook();
        List<String> t = texts();
        assertTrue(t.toString(), t.contains("1/15") && t.contains("3%") && t.contains("25%"));
        assertTrue(t.contains("No.1") && t.contains("No.4") && t.contains("瘦小丑鱼"));
        // Page 1 shows No.1 to No.4, and only No.1 is unlocked, so it alone draws a picture and
        // the other three draw the locked icon.
        assertEquals(1, count("chara1_move1.png"));
        assertEquals("locked entries", 3, count("icon_nazo.png"));

        // With four entries a page, 58 fish make 15 pages, so back from page 1 wraps to page 15,
        // which holds 58 - 56 = 2 entries.
        page(BACK_X);
        assertTrue("back from the first page wraps", texts().contains("15/15"));
        assertEquals("58 fish: the last page has two", 2, count("chara_zukan.png"));
        page(NEXT_X);
        assertTrue(texts().contains("1/15"));
        page(NEXT_X);
        // Page 2 holds No.5 to No.8, so No.8 is drawn there.
        assertTrue(texts().contains("2/15") && texts().contains("No.8"));

        // A tap on a locked entry opens no detail, so the dark backdrop black.png stays away.
        device.tap(470, 235); // No.6, locked
        device.run(500);
        assertFalse(drawn("black.png"));
        device.tap(170, 535); // No.7
        device.run(1000);
        assertTrue(drawn("black.png"));
        t = texts();
        assertTrue(t.toString(), t.contains("公子小丑鱼") && t.contains("4.0") && t.contains("珊瑚礁的人气王"));
        // The end picture comes from _frined_syukka7 and the liked food from _frined_likeOpen7.
        assertTrue("shipped: its end picture", drawn("usi/chara7_fin.png"));
        assertTrue("its liked food is known", drawn("img_store_01_02.png"));
        tapSprite("btn_close.png", 100, 35);
        device.run(1000);
        assertFalse(drawn("black.png"));
        assertTrue(texts().contains("2/15"));

        // This top tab switches from the fish book to the food book.
        device.tap(485, 35);
        waitFor("Scene05ZukanFood");
    }

    @Test
    public void foodBookPagesFourEntriesAndShowsOwnedFood() {
        openBook();
        device.tap(485, 35);
        waitFor("Scene05ZukanFood");
        List<String> t = texts();
        assertTrue(t.toString(), t.contains("1/2") && t.contains("3%") && t.contains("25%"));
        // Food 1 is shown as owned even though only _haveFood3 was saved.
        assertTrue(t.contains("普通饲料") && t.contains("水蚤") && t.contains("No.4"));
        assertEquals("locked entries", 2, count("icon_nazo.png"));

        page(BACK_X);
        assertTrue("back from the first page wraps", texts().contains("2/2"));
        // Every entry on the second food page is locked, so four locked icons are drawn.
        assertEquals(4, count("icon_nazo.png"));
        page(NEXT_X);
        assertTrue("next from the last page wraps", texts().contains("1/2"));

        device.tap(470, 235); // No.2, locked
        device.run(500);
        assertFalse(drawn("black.png"));
        device.tap(170, 535); // No.3
        device.run(1000);
        assertTrue(drawn("black.png"));
        boolean content = false;
        // Only the start of the description is matched, because the drawn text goes on past it.
        for (String s : texts()) content |= s.startsWith("小小的浮游生物");
        assertTrue(texts().toString(), content);
        tapSprite("btn_close.png", 100, 35);
        device.run(1000);
        assertFalse(drawn("black.png"));

        // This top tab switches back to the fish book.
        device.tap(155, 35);
        waitFor("Scene05ZukanFriend");
    }

    // ---------------------------------------------------------------------------------------

    private void page(int x) {
        device.tap(x, PAGE_Y);
        // The 700 ms wait lets the page turn finish before the test reads what is drawn.
        device.run(700);
    }
}
