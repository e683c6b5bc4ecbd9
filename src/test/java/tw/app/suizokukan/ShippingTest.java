/*
 * Drives the shipping screen and the sales history on the test device by saving fish and history
 * records as preferences, opening tab 4, and reading back the texts and sprites drawn, the dialogs
 * and toasts shown, and the preferences written. The helpers sell, shows and page wrap the usual
 * steps: a tap, then running the game for a while before anything is read, because the screen only
 * changes as the game runs. Rank and price come from the saved stat gains and fullness, so topFish
 * and fish set exactly the stats each case needs.
 */
package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shipping (browse, rank and price, sell) and the sales history. */
public class ShippingTest extends GameTest {
    /**
     * The next and back buttons of the fish pages, both at height PAGE_Y.
     */
    private static final int NEXT_X = 575, BACK_X = 65, PAGE_Y = 615;

    @Test
    public void sellingAGrownFishCreditsGoldWritesHistoryAndFreesTheSlot() {
        topFish(0, 5);           // 公子小丑鱼, money 80, rank S: 160
        fish(1, 2, 14, 1, 600000); // 和金, money 110, no gains: rate 0.5, 55
        startAquarium();
        tab(4);
        waitFor("Scene04Syukka");
        List<String> t = texts();
        // Two fish make the counter 1/2, and the first page shows slot 0.
        assertTrue(t.toString(), t.contains("1/2") && t.contains("公子小丑鱼") && t.contains("160万日元"));

        sell("公子小丑鱼用出售吗？");
        // The offset puts the tap 100 right of and 35 below where the close button's sprite is
        // drawn.
        tapSprite("btn_close.png", 100, 35);
        device.run(1000);
        // The result popup draws black.png, so its absence shows the popup has closed.
        assertFalse(drawn("black.png"));
        t = texts();
        // The gold starts at 150, and 150 plus the 160 sale gives 310.
        assertTrue(t.toString(), t.contains("1/1") && t.contains("和金") && t.contains("310万日元"));

        sell("和金用出售吗？");
        tapSprite("btn_tweet.png", 0, 0);
        String share = null;
        // Polls for up to 10 s, in 100 ms runs, for a tweet intent or a send intent.
        for (int i = 0; i < 100 && share == null; i++) {
            device.run(100);
            for (String s : device.news()) if (s.contains("twitter.com/intent/tweet") || s.contains("action.SEND")) share = s;
        }
        assertNotNull("the tweet button shares", share);
        assertTrue(share, share.contains("bit.ly"));
        // With both fish sold, the counter reads 0/0.
        assertTrue(texts().contains("0/0"));

        // The preferences are read only after the pause.
        device.pause();
        // the tweet path credits the price once more with its coin
        assertEquals(150 + 160 + 55 + 55, prefs().getInt("_gold", -1));
        // Each sold slot's id is reset to 0.
        assertEquals(0, prefs().getInt("_usi_id0", -1));
        assertEquals(0, prefs().getInt("_usi_id1", -1));
        // History index 0 holds the latest sale (和金, 55) and index 1 the earlier one (form 7,
        // 160).
        assertEquals(14, prefs().getInt("_rireki_growthID0", -1));
        assertEquals(55, prefs().getInt("_rireki_price0", -1));
        assertEquals(7, prefs().getInt("_rireki_growthID1", -1));
        assertEquals(160, prefs().getInt("_rireki_price1", -1));
        // Rank 0 is S, as in the other test: 0 S, 1 A, 5 E.
        assertEquals(0, prefs().getInt("_rireki_rank1", -1));
        assertTrue(prefs().getBoolean("_frined_syukka7", false));
        assertTrue(prefs().getBoolean("_frined_syukka14", false));
    }

    @Test
    public void rankAndPriceFollowRankCsvAndPagingWraps() {
        fish(0, 2, 14, 0, 60000); // 金鱼苗, not grown: baby money 30, rate 0.5
        topFish(3, 5);            // 公子小丑鱼 80: S, rate 2.0
        topFish(6, 3);            // the same but not full enough for S: A, rate 1.5
        startAquarium();
        tab(4);
        waitFor("Scene04Syukka");
        // The price is 30 × 0.5 = 15, and the ungrown fish is ranked E.
        shows("1/3", "金鱼苗", "15万日元", "level_e.png");
        device.tap(470, 960);
        // Waits up to 5 s for the toast that refuses the sale.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) device.run(100);
        assertEquals("没有成长为成鱼是不可以出售的。", ShadowToast.getTextOfLatestToast());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no sale dialog for an ungrown fish", d == null || !d.isShowing());

        page(NEXT_X);
        shows("2/3", "公子小丑鱼", "160万日元", "level_s.png");
        page(NEXT_X);
        shows("3/3", "公子小丑鱼", "120万日元", "level_a.png");
        // Paging wraps both ways: next on 3/3 goes to 1/3, and back on 1/3 goes to 3/3.
        page(NEXT_X);
        shows("1/3", "金鱼苗", "15万日元", "level_e.png");
        page(BACK_X);
        shows("3/3", "公子小丑鱼", "120万日元", "level_a.png");

        device.pause();
        SharedPreferences p = prefs();
        assertEquals(15, p.getInt("_usi_price0", -1));
        assertEquals(5, p.getInt("_usi_rank0", -1));
        assertEquals(160, p.getInt("_usi_price3", -1));
        assertEquals(0, p.getInt("_usi_rank3", -1));
        assertEquals(120, p.getInt("_usi_price6", -1));
        assertEquals(1, p.getInt("_usi_rank6", -1));
    }

    @Test
    public void salesHistoryShowsSixRecordsAPageAndGoesBack() {
        SharedPreferences.Editor e = prefs().edit();
        // Thirteen records, with growthIDs 7 to 19 and prices 100 to 112, so the 8th record is
        // chara14 at 107.
        for (int i = 0; i < 13; i++) {
            e.putInt("_rireki_id" + i, 1).putInt("_rireki_growthID" + i, 7 + i).putInt("_rireki_growth" + i, 1)
                    .putInt("_rireki_price" + i, 100 + i);
        }
        e.commit();
        fish(0, 1, 7, 1, 60000);
        fish(1, 2, 14, 1, 60000);
        startAquarium();
        tab(4);
        waitFor("Scene04Syukka");
        page(NEXT_X);
        assertTrue(texts().contains("和金"));
        tapSprite("btn_rireki.png", 130, 50);
        waitFor("Scene04SyukkaRireki");
        assertTrue(texts().contains("1/3"));
        // Six records a page make 6, 6 and 1 for 13 records, hence three pages.
        assertEquals(6, count("food_bg_pop.png"));
        assertTrue(drawn("chara7.png") && drawn("chara12.png") && !drawn("chara13.png"));
        // 105 is the sixth record (index 5), the last one on page 1.
        assertTrue(texts().contains("105万日元"));

        // The next button of the history page.
        page(530 + 45, 855);
        assertTrue(texts().contains("2/3"));
        assertTrue(drawn("chara13.png") && drawn("chara18.png") && !drawn("chara7.png"));
        page(530 + 45, 855);
        assertTrue(texts().contains("3/3"));
        assertEquals(1, count("food_bg_pop.png"));
        assertTrue(drawn("chara19.png") && texts().contains("112万日元"));
        page(530 + 45, 855);
        // Unlike the fish pages, the history does not wrap past its last page.
        assertTrue("the last page stays", texts().contains("3/3"));
        page(20 + 45, 855);
        assertTrue(texts().contains("2/3"));

        tapSprite("btn_modoru.png", 80, 35);
        waitFor("Scene04Syukka");
        // Back returns to the fish page the history was opened from, page 2 of 2.
        assertTrue("back at the fish it was opened from", texts().contains("2/2") && texts().contains("和金"));
    }

    // ---------------------------------------------------------------------------------------

    /** A grown fish of baby 1, form 7, with stat gains at rank S's (24, 8, 8), at this fullness. */
    private static void topFish(int n, int onaka) {
        // baby 1 gives 1/5/5, form 7 gives 3/4/6; gains 3.0, 8, 8 over "良い" 0.1/1/1 make 30, 8, 8
        fish(n, 1, 7, 1, 600000).putInt("_usi_onaka" + n, onaka).putFloat("_usi_param1" + n, 7f)
                .putInt("_usi_param2" + n, 17).putInt("_usi_param3" + n, 19).commit();
    }

    /** Taps the sell button, accepts the dialog and waits for the result popup. */
    private void sell(String question) {
        device.tap(470, 960);
        AlertDialog d = null;
        // Checks for the dialog up to 50 times, running 100 ms after each check.
        for (int i = 0; i < 50 && (d == null || !d.isShowing()); i++, device.run(100)) d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("a sale dialog", d != null && d.isShowing());
        assertEquals(question, String.valueOf(shadowOf(d).getMessage()));
        device.dialog("positive");
        // The toast is already up when the positive answer returns.
        assertEquals("出售！", ShadowToast.getTextOfLatestToast());
        // Waits up to 5 s for the popup's tweet button, then 500 ms more so the popup finishes
        // drawing.
        for (int i = 0; i < 50 && find("btn_tweet.png") == null; i++) device.run(100);
        device.run(500);
        assertTrue("the result popup", drawn("black.png") && drawn("btn_close.png"));
    }

    private void shows(String counter, String name, String price, String level) {
        List<String> t = texts();
        assertTrue(t.toString(), t.contains(counter) && t.contains(name) && t.contains(price));
        assertTrue(level, drawn(level));
    }

    private void page(int x) {
        page(x, PAGE_Y);
    }

    private void page(int x, int y) {
        device.tap(x, y);
        device.run(700);
    }
}
