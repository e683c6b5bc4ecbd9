/*
 * Checks the fish rules by calling UsiHero, ShitYogore, DropFood and ItemDaifun directly under
 * Robolectric, without running any scene. setUp gives the library its static context, lets Sound
 * load against shadowed media players and loads _PlayerData, and every test builds its fish with
 * hero(). Time never really passes: each call gets an explicit millisecond timestamp derived from
 * one reading of the clock. Waits come from the time and chara tables held by ScriptManager, so
 * most checks sit two seconds either side of a table wait to pin the exact boundary.
 */
package tw.app.suizokukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.base.Sound;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptDatatime;
import com.raldabex.ScriptManager;

import jp.pritelor.game.DropFood;
import jp.pritelor.game.ItemDaifun;
import jp.pritelor.game.ShitYogore;
import jp.pritelor.game.UsiGraphic;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;

import lib.system.entry.UtilWithConext;
import lib.system.texture.RenderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Aquarium rules, called directly: hunger, droppings, illness and growth timing from csv/time.csv
 * and csv/chara.csv; eating a disliked food; cleaning, coins and the helper.
 */
@RunWith(RobolectricTestRunner.class)
public class AquariumRulesTest {
    /**
     * One minute in milliseconds; the table waits are multiplied by it before they are compared
     * with millisecond stamps.
     */
    private static final long MIN = 60000L;
    private RenderHelper rh;
    private ShitYogore shit;
    private _PlayerData pd;
    private long now;

    @Before
    public void setUp() {
        // Set first, since the objects built below reach assets through
        // UtilWithConext.staticContext(), as TexturePackageLoader does.
        UtilWithConext.setStaticContext(RuntimeEnvironment.getApplication());
        // Robolectric's MediaPlayer shadow needs media info for each data source; every source
        // here reports a 500 ms length and no preparation delay, so the sounds can load.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Sound.init();
        pd = _PlayerData.instance();
        pd.load(); // no saved data: first-run values
        rh = new RenderHelper();
        // Dropping field shared by the tests; shitCnt(n) counts the droppings attributed to fish
        // number n.
        shit = new ShitYogore(rh);
        // One clock reading, so that every stamp a test sets and expects is derived from the same
        // instant.
        now = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        // Pairs with Sound.init in setUp, so that the next test can initialise the sounds again.
        Sound.deinit();
    }

    /**
     * Only the baby kind, the current form id and the growth stage are set. The fields are written
     * on the object usiparam() returns, and the tests rely on that object being the hero's own
     * state.
     */
    private static UsiHero hero(int baby, int growthId, int growth) {
        UsiHero h = new UsiHero();
        UsiParam u = h.usiparam();
        u._babyID = baby;
        u._growthID = growthId;
        u._growth = growth;
        return h;
    }

    private static ScriptDatachara.DATA chara(int id) {
        return ScriptManager._chara.search(id);
    }

    @Test
    public void hungerDropsOneLevelPerWaitOfItsLevel() {
        // Row of hunger waits: as the checks below show, level 5 waits time4 minutes, level 4
        // waits time3 and level 1 waits time0.
        ScriptDatatime.DATA t = ScriptManager._time.search("hungry");
        UsiHero h = hero(1, 7, 0);
        UsiParam u = h.usiparam();
        u._onaka = 5;
        // Two seconds short of time4 minutes since the last change, so level 5 must hold.
        u._onakaTime = now - t.time4 * MIN + 2000;
        h.updateOnaka(t, now, 0);
        assertEquals("not yet hungry before time4 minutes", 5, u._onaka);
        // Two seconds past the wait: one level is lost and the stamp is reset to the call time, so
        // the next wait counts from here.
        u._onakaTime = now - t.time4 * MIN - 2000;
        h.updateOnaka(t, now, 0);
        assertEquals(4, u._onaka);
        assertEquals("the countdown restarts", now, u._onakaTime);
        // Just under time3 minutes after that reset, so level 4 has not yet run out.
        h.updateOnaka(t, now + t.time3 * MIN - 2000, 0);
        assertEquals("level 4 waits time3", 4, u._onaka);
        u._onaka = 1;
        u._onakaTime = now - t.time0 * MIN - 2000;
        h.updateOnaka(t, now, 0);
        assertEquals(0, u._onaka);
        // At 0 there is no lower level, but the stamp still moves on to the call time.
        h.updateOnaka(t, now + 60 * MIN, 0);
        assertEquals("never below empty", 0, u._onaka);
        assertEquals(now + 60 * MIN, u._onakaTime);
    }

    @Test
    public void droppingsComeAfterTheUnchiWaitScaledByTheFish() {
        ScriptDatatime.DATA t = ScriptManager._time.search("unchi");
        // The wait shortens as droppings pile up: with one already present the next one waits
        // time3.
        long wait = t.time4 * MIN; // no droppings yet: time4
        UsiHero clown = hero(1, 7, 1); // unchi 1.0
        clown.usiparam()._shitTime = now - wait + 2000;
        clown.updateShit(t, chara(7), now, shit, 0);
        assertEquals(0, shit.shitCnt(0));
        clown.usiparam()._shitTime = now - wait - 2000;
        clown.updateShit(t, chara(7), now, shit, 0);
        assertEquals(1, shit.shitCnt(0));
        // A drop restarts the clock at the call time.
        assertEquals(now, clown.usiparam()._shitTime);
        // one present: the next waits time3
        clown.updateShit(t, chara(7), now + t.time3 * MIN - 2000, shit, 0);
        assertEquals(1, shit.shitCnt(0));

        UsiHero seahorse = hero(5, 35, 1); // unchi 0.8
        // The seahorse's scale of 0.8 shortens its wait: if time4 were 60 minutes, 54 have passed
        // against a scaled wait of 48, so it drops even though the full wait is not over.
        seahorse.usiparam()._shitTime = now - (long) (wait * 0.9);
        seahorse.updateShit(t, chara(35), now, shit, 1);
        assertEquals(1, shit.shitCnt(1));

        // A scale of 0 never drops, even after a whole day.
        UsiHero egg = hero(1, 48, 99); // unchi 0: never
        egg.usiparam()._shitTime = now - 24 * 60 * MIN;
        egg.updateShit(t, chara(48), now, shit, 2);
        assertEquals(0, shit.shitCnt(2));

        // at most five a fish: the clock is held meanwhile
        for (int i = 0; i < 4; i++) shit.addShit(1, false);
        // With four added by hand and one dropped earlier, fish 1 has five. A day passes without a
        // sixth, and the stamp still moves to the call time, so no backlog builds up while the
        // tank is full.
        seahorse.usiparam()._shitTime = now - 24 * 60 * MIN;
        seahorse.updateShit(t, chara(35), now, shit, 1);
        assertEquals(5, shit.shitCnt(1));
        assertEquals(now, seahorse.usiparam()._shitTime);
    }

    @Test
    public void illnessAdvancesOnlyWithDroppingsAndIsSlowedOrStopped() {
        // Row of illness waits; step 0 waits time4 minutes, step 1 time3 and step 2 time2.
        ScriptDatatime.DATA t = ScriptManager._time.search("byouki");
        ScriptDatachara.DATA c = chara(7); // ill 1.0
        UsiHero h = hero(1, 7, 1);
        UsiParam u = h.usiparam();
        // A day with no droppings: the step stays 0 and the stamp is reset, so clean time is not
        // counted once droppings appear.
        u._byokiTime1 = now - 24 * 60 * MIN;
        h.updateByouki(t, c, now, shit, 0, 0, false);
        assertEquals("a clean tank keeps the fish well", 0, u._byoukiStep);
        assertEquals(now, u._byokiTime1);

        // One dropping for fish 0 lets the illness clock run.
        shit.addShit(0, false);
        u._byokiTime1 = now - t.time4 * MIN + 2000;
        h.updateByouki(t, c, now, shit, 0, 0, false);
        assertEquals(0, u._byoukiStep);
        u._byokiTime1 = now - t.time4 * MIN - 2000;
        h.updateByouki(t, c, now, shit, 0, 0, false);
        assertEquals(1, u._byoukiStep);

        // plasma makes the wait 1.5 times longer
        long wait = t.time3 * MIN;
        // One and a quarter times the step-1 wait has passed. That is short of the 1.5-times wait
        // with plasma, so the step holds; the same stamp then advances once plasma is off.
        u._byokiTime1 = now - wait - (wait / 4);
        h.updateByouki(t, c, now, shit, 0, 0, true);
        assertEquals(1, u._byoukiStep);
        h.updateByouki(t, c, now, shit, 0, 0, false);
        assertEquals(2, u._byoukiStep);

        // step 3 starts the clock towards the ill egg; cleaning no longer cures
        u._byokiTime1 = now - t.time2 * MIN - 2000;
        h.updateByouki(t, c, now, shit, 0, 0, false);
        assertEquals(3, u._byoukiStep);
        assertEquals(now, u._byokiTime2);
        // A new, empty field: at step 3 the missing droppings change neither the step nor the
        // time2 stamp.
        ShitYogore clean = new ShitYogore(rh);
        h.updateByouki(t, c, now + 1000, clean, 0, 0, false);
        assertEquals(3, u._byoukiStep);
        assertEquals(now, u._byokiTime2);

        // a vaccinated fish is cured and stays well
        u._yobo = true;
        // With _yobo set, a day with droppings still ends at step 0 with time2 cleared.
        u._byokiTime1 = now - 24 * 60 * MIN;
        h.updateByouki(t, c, now, shit, 0, 0, false);
        assertEquals(0, u._byoukiStep);
        assertEquals(0, u._byokiTime2);
    }

    @Test
    public void growthSucceedsFailsAndGrownFishBecomeEggs() {
        // Picture book entries indexed by form id; reaching a form sets its _open flag.
        _PlayerData.zukanUsis[] book = pd._friend;
        ScriptDatachara.DATA target = chara(7); // baby 1, min 3, condition 2
        UsiHero fed = hero(1, 7, 0);
        // Meals equal to the condition count, enough for the target form.
        fed.usiparam()._eatCnt = target.condition;
        fed.usiparam()._param1 = 1;
        // Two seconds under the form's minimum age in minutes.
        fed.usiparam()._liveTime = now - target.min * MIN + 2000;
        fed.updateGrowth(ScriptManager._chara, now, book);
        assertEquals("too young", 0, fed.usiparam()._growth);
        fed.usiparam()._liveTime = now - target.min * MIN - 2000;
        fed.updateGrowth(ScriptManager._chara, now, book);
        assertEquals(1, fed.usiparam()._growth);
        assertEquals(7, fed.usiparam()._growthID);
        // Growing adds the form's param1 to the fish's; the delta absorbs float rounding.
        assertEquals(1 + target.param1, fed.usiparam()._param1, 0.001);
        assertTrue(book[7]._open);

        UsiHero unfed = hero(2, 14, 0); // condition 2
        unfed.usiparam()._eatCnt = 1;
        // Ten minutes alive with only one of two meals leads to the failed adult, here form 2 at
        // stage 2.
        unfed.usiparam()._liveTime = now - 10 * MIN;
        unfed.updateGrowth(ScriptManager._chara, now, book);
        assertEquals("too few meals: the failed adult", 2, unfed.usiparam()._growth);
        assertEquals(2, unfed.usiparam()._growthID);
        assertTrue(book[2]._open);

        UsiHero old = hero(3, 21, 1);
        // A grown fish at stage 1, checked one minute either side of 48 hours alive.
        old.usiparam()._liveTime = now - 48 * 60 * MIN + 60000;
        old.updateGrowth(ScriptManager._chara, now, book);
        assertEquals(1, old.usiparam()._growth);
        old.usiparam()._liveTime = now - 48 * 60 * MIN - 60000;
        old.updateGrowth(ScriptManager._chara, now, book);
        assertEquals("two days: the old egg", 99, old.usiparam()._growth);
        // The old egg for baby 3 is form 52, and its book entry opens as for any other form
        // reached.
        assertEquals(48 + 2 * 2, old.usiparam()._growthID);
        assertTrue(book[52]._open);

        UsiHero ill = hero(4, 4, 2);
        ill.usiparam()._liveTime = now - 60 * MIN;
        // Only an hour old, but more than a day has passed since illness step 3 started time2, and
        // that alone turns it into the ill egg at stage 98.
        ill.usiparam()._byokiTime2 = now - 24 * 60 * MIN - 60000;
        ill.updateGrowth(ScriptManager._chara, now, book);
        assertEquals("ill for a day: the ill egg", 98, ill.usiparam()._growth);
        assertEquals(47 + 3 * 2, ill.usiparam()._growthID);
    }

    @Test
    public void theGrowthLotteryFollowsTheWeights() {
        // A private copy of the table, so that rewriting weights leaves ScriptManager._chara
        // untouched for the other tests.
        ScriptDatachara sdc = new ScriptDatachara();
        // baby 1 may grow only into its last form, 13, of weight 1
        for (int i = 0; i < sdc.size(); i++) {
            ScriptDatachara.DATA w = sdc.get(i);
            // Every other baby-1 form gets weight 0, so the draw has one possible outcome.
            if (w.baby == 1) w.possibility = w.id == 13 ? 1 : 0;
        }
        UsiHero h = new UsiHero();
        // setNewHero draws the future form from these weights when the fish is born.
        h.setNewHero(ScriptManager._baby, sdc, 1, now);
        assertEquals(13, h.usiparam()._growthID);
    }

    /** Exposes the emotion icon the fish shows. */
    private static class Graphic extends UsiGraphic {
        Graphic(RenderHelper rh) {
            super(rh);
        }

        String emotion() {
            // An empty string when the sprite is hidden, so a hidden icon is told apart from
            // another icon.
            return _emotion.visible() ? _emotion.path() : "";
        }
    }

    @Test
    public void aPlacedFoodIsEatenByAHungryFishAndADislikeIsUnlocked() {
        // Two of food 4 in stock; placing one takes one.
        pd._foodstate[4]._foodCnt = 2;
        DropFood food = new DropFood(rh);
        food.appendFood(0, 4); // chara 7 dislikes food 4
        assertEquals(1, pd._foodstate[4]._foodCnt);
        UsiHero full = hero(1, 7, 0);
        full.usiparam()._onaka = 5;
        UsiHero h = hero(1, 7, 0);
        h.usiparam()._onaka = 1;
        DropFood[] foods = { food };
        // A food still lying at its drop point is skipped.
        h.foodSearch(0, foods);
        assertNull("a food still held at the drop point is not taken", food.owner());
        // Touch states as in Iscene: 1 press, 2 hold, 0 release, with game coordinates.
        food.update(0, 1, 320, 400); // picked up,
        food.update(0, 2, 320, 300); // moved away from where fish start
        food.update(0, 0, 320, 300); // and let go
        full.foodSearch(0, foods);
        assertNull("a full fish does not look for food", food.owner());
        h.foodSearch(0, foods);
        assertSame(h, food.owner());

        Graphic g = new Graphic(rh);
        long t = 0;
        float p2 = h.usiparam()._param2;
        // Frames of 16 ms, capped at 3000 (48 simulated seconds), ending once fullness leaves 1;
        // each frame calls update and then updateLinkFood.
        for (int i = 0; i < 3000 && h.usiparam()._onaka == 1; i++, t += 16) {
            h.update(ScriptManager._chara, g, now, t);
            h.updateLinkFood(ScriptManager._chara, ScriptManager._eat, ScriptManager._status_up, t);
        }
        assertFalse(food.live());
        assertEquals(2, h.usiparam()._onaka);
        assertEquals(1, h.usiparam()._eatCnt);
        assertTrue(pd._friend[7]._dislikeOpen);
        assertFalse(pd._friend[7]._likeOpen);
        // A disliked food raises param2 by at most 1.
        assertTrue("a disliked food never tastes good", h.usiparam()._param2 <= p2 + 1);
        h.updateOnaka(ScriptManager._time.search("hungry"), now, t + 2100);
        // Shortly after the meal, the next update shows the angry emotion left by the disliked
        // food.
        h.update(ScriptManager._chara, g, now, t + 2200);
        assertEquals("icon_angry.png", g.emotion());
    }

    @Test
    public void cleaningGivesGoldForCoinsAndTheHelperSpendsACharge() {
        pd._gold = 100;
        // slot 0 (40,250) a coin and slot 1 (70,280) a plain one, slot 17 (100,680) a plain one
        prefs().putInt("ShitYogore_live0", 1).putInt("ShitYogore_dropUsiNumber0", 0).putInt("ShitYogore_type0", 2)
                .putInt("ShitYogore_live1", 1).putInt("ShitYogore_dropUsiNumber1", 0).putInt("ShitYogore_type1", 1)
                .putInt("ShitYogore_live17", 1).putInt("ShitYogore_dropUsiNumber17", 1).putInt("ShitYogore_type17", 3)
                .commit();
        shit.load();
        // One frame with no touch before cleaning is tried.
        shit.update(0, 0, 0, 0);
        assertFalse("no press cleans nothing", shit.clean(0, 0, 40, 240));
        // A press at (55,245) reaches slots 0 and 1; slot 17, at (100,680) and owned by fish 1, is
        // out of reach.
        assertTrue(shit.clean(0, 1, 55, 245));
        assertEquals("both in reach are cleaned", 0, shit.shitCnt(0));
        // Only the type-2 dropping pays, one gold.
        assertEquals("one coin", 101, pd._gold);
        assertFalse("already cleaned", shit.clean(0, 1, 55, 245));
        assertEquals(101, pd._gold);

        ItemDaifun helper = new ItemDaifun(rh);
        // Item index 9 holds the helper's charges.
        pd._item[9] = 0;
        // 1500 frames of 16 ms, 24 seconds of game time.
        for (int i = 0; i < 1500; i++) helper.update(i * 16, shit);
        assertEquals("no charges: the helper does not work", 1, shit.shitCnt(1));
        pd._item[9] = 2;
        // The field updates in step with the helper, stopping once fish 1 has none left.
        for (int i = 0; i < 1500 && shit.shitCnt(1) > 0; i++) {
            helper.update(i * 16, shit);
            shit.update(i * 16, 0, 0, 0);
        }
        assertEquals(0, shit.shitCnt(1));
        assertEquals("one charge a hit", 1, pd._item[9]);
        // The type-3 dropping cleaned by the helper adds no gold.
        assertEquals(101, pd._gold);
    }

    /**
     * Editor over the game's own preferences, so whatever is put here is what load() reads.
     */
    private static android.content.SharedPreferences.Editor prefs() {
        return _PlayerData.preferences().edit();
    }
}
