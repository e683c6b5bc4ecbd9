/*
 * Runs in the background after a start command: it loads ten UsiHero slots, their ShitYogore and
 * its RenderHelper, the two script tables and a flag from preferences, then schedules one
 * repeating timer task. Each minute the task calls the update methods of every occupied slot,
 * tallies occupied, hungry and dirt counts, and picks at most one message, which it posts as a
 * status-bar notification that opens __Game. The run, onStartCommand and onDestroy bodies each
 * work on these fields inside the sync lock, so a tick never sees a half-finished start or
 * destroy. onDestroy cancels the timer, frees the two helpers and removes the notification.
 */
package com.app.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptDatatime;

import java.util.Timer;
import java.util.TimerTask;

import jp.pritelor.game.ShitYogore;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;

import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;
import lib.system.texture.RenderHelper;

import tw.app.suizokukan.R;

public class NotifyService extends Service {

    /**
     * Static, so one timer serves every instance of this service in the process; non-null means
     * the task is already scheduled, and onStartCommand then leaves it alone.
     */
    private static       Timer                 _timer    = null;
    /**
     * 60000 ms between ticks.
     */
    private static final long                  MINTIME   = 1000 * 60 * 1;

    /**
     * Guards the fields below; run, onStartCommand and onDestroy all hold it.
     */
    private final Object                       sync      = new Object();

    public ScriptDatachara                     _chara    = null;
    public ScriptDatatime                      _time     = null;

    /**
     * One entry per slot; the array index is the slot passed to UsiHero.load and the idx given to
     * the ShitYogore-related calls.
     */
    private final UsiHero[]                    _hero     = new UsiHero[10];
    private RenderHelper                       _rh       = null;
    private ShitYogore                         _shit     = null;

    /**
     * Text of the last notification posted, never reset to empty, so a message repeated over
     * consecutive ticks, or returning after ticks with no message, is not posted again.
     */
    private String                             _last     = "";

    /**
     * Loaded from preferences on each start; the task only uses whether it is positive, as the
     * last argument of updateByouki.
     */
    private long                               _ptimer   = 0L;

    private final TimerTask                    _task     = new TimerTask() {
                                                             // lastRealTime holds the wall clock of the previous
                                                             // run; now sums the time elapsed between runs and
                                                             // starts at zero.
                                                             private long lastRealTime = 0L;
                                                             private long now          = 0L;

                                                             public void run() {
                                                                 synchronized (sync) {
                                                                     long realTime = System.currentTimeMillis();
                                                                     // On the first run this makes the delta 0 instead of
                                                                     // the full epoch time.
                                                                     if (0L == lastRealTime) {
                                                                         lastRealTime = realTime;
                                                                     }
                                                                     // Example: runs at 1000000 and 1060000 ms move now
                                                                     // from 0 to 60000; a clock set backwards makes the
                                                                     // delta negative, so now can shrink.
                                                                     now += (realTime - lastRealTime);
                                                                     lastRealTime = realTime;
                                                                     // ucnt counts occupied slots, those with a non-null
                                                                     // UsiParam and a nonzero _babyID; scnt sums
                                                                     // ShitYogore.shitCnt over them; hcnt counts those
                                                                     // whose _onaka is 0 or less.
                                                                     int ucnt = 0;
                                                                     int scnt = 0;
                                                                     int hcnt = 0;
                                                                     int alertKind = 0;
                                                                     String outname = "";
                                                                     for (int idx = 0; idx < _hero.length; idx++) {
                                                                         UsiHero hero = _hero[idx];
                                                                         if (hero != null) {
                                                                             UsiParam up = hero.usiparam();
                                                                             if (up != null && up._babyID != 0) {
                                                                                 // Saved before the updates run, so the check for
                                                                                 // alertKind 3 can compare the old growth stage with
                                                                                 // up._growth as it stands after updateGrowth.
                                                                                 int growth = up._growth;
                                                                                 ScriptDatachara.DATA growthData = _chara.search(up._growthID);

                                                                                 // When the growth data or _time is null the
                                                                                 // updates are skipped, but the fish is still
                                                                                 // counted.
                                                                                 if (growthData != null && _time != null && _chara != null
                                                                                         && _shit != null) {
                                                                                     hero.updateOnaka(_time.search("hungry"), realTime, now);
                                                                                     hero.updateShit(_time.search("unchi"), growthData, realTime, _shit,
                                                                                             idx);
                                                                                     hero.updateByouki(_time.search("byouki"), growthData, realTime, _shit,
                                                                                             idx, now, 0L < _ptimer);
                                                                                     hero.updateGrowth(_chara, realTime, null);
                                                                                 }
                                                                                 ucnt++;
                                                                                 scnt += _shit.shitCnt(idx);
                                                                                 if (up._onaka <= 0) {
                                                                                     hcnt++;
                                                                                 }
                                                                                 // alertKind 1: up._growth is 1 or 2 and up._liveTime
                                                                                 // lies more than 171900000 ms before realTime.
                                                                                 if ((1 == up._growth || 2 == up._growth)
                                                                                         && 171900000L < realTime - up._liveTime) {
                                                                                     alertKind = 1;
                                                                                 }
                                                                                 // alertKind 2: same growth range, a nonzero
                                                                                 // _byokiTime2, and more than 85500000 ms elapsed
                                                                                 // since it.
                                                                                 if ((1 == up._growth || 2 == up._growth) && (0L != up._byokiTime2)
                                                                                         && 85500000L < (realTime - up._byokiTime2)) {
                                                                                     alertKind = 2;
                                                                                 }
                                                                                 // alertKind 3: growth was 0 when this slot was read
                                                                                 // and is 1 or 2 after the updates; outname takes the
                                                                                 // name looked up for the new _growthID, so when
                                                                                 // several slots qualify the highest index wins.
                                                                                 if ((growth == 0) && (1 == up._growth || 2 == up._growth)) {
                                                                                     alertKind = 3;
                                                                                     outname = _chara.search(up._growthID).name;
                                                                                 }
                                                                             }// if end
                                                                         }// if end
                                                                     }// for end
                                                                     // Later checks overwrite earlier ones: alertKind 3
                                                                     // beats 2, 2 beats 1, any alertKind beats all-hungry,
                                                                     // and all-hungry beats dirty. Inside the loop,
                                                                     // alertKind keeps the value set last in slot order.
                                                                     String message = "";
                                                                     // With no occupied slots, message stays empty and
                                                                     // nothing is posted.
                                                                     if (ucnt != 0) {
                                                                         // Dirt message once the summed count reaches five
                                                                         // per occupied slot: 2 occupied slots with a count
                                                                         // of 10 gives 10 <= 10 and fires, a count of 9 does
                                                                         // not.
                                                                         if (ucnt * 5 <= scnt) {
                                                                             message = _DEFINE.SERVICE_MES1;
                                                                         }
                                                                         // Hunger message when every occupied slot counts as
                                                                         // hungry.
                                                                         if (ucnt == hcnt) {
                                                                             message = _DEFINE.SERVICE_MES2;
                                                                         }
                                                                         if (1 == alertKind) {
                                                                             message = _DEFINE.SERVICE_MES3;
                                                                         }
                                                                         if (2 == alertKind) {
                                                                             message = _DEFINE.SERVICE_MES4;
                                                                         }
                                                                         if (3 == alertKind) {
                                                                             message = _DEFINE.SERVICE_MES5_1 + outname + _DEFINE.SERVICE_MES5_2;
                                                                         }
                                                                     }

                                                                     // notify only when there is a new message
                                                                     if (!message.equals("") && !message.equals(_last)) {
                                                                         // Remember the text before posting, so the next tick
                                                                         // compares against it.
                                                                         _last = message;
                                                                         Notification n = new Notification();
                                                                         n.tickerText = message;
                                                                         n.icon = R.drawable.icon;
                                                                         Intent intent = new Intent(getApplicationContext(), __Game.class);
                                                                         // Request code 0 and no flags; tapping the
                                                                         // notification starts __Game.
                                                                         PendingIntent pi = PendingIntent.getActivity(NotifyService.this, 0, intent, 0);
                                                                         n.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), message, pi);
                                                                         String sid = getString(R.string.app_name);
                                                                         NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                                         // Tag app_name with id 1, so each new message
                                                                         // replaces the previous notification instead of
                                                                         // adding another; onDestroy cancels the same tag and
                                                                         // id.
                                                                         nm.notify(sid, 1, n);
                                                                     }

                                                                 }// sync end
                                                             }// run end
                                                         };                                                                                                     // task end

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can't be bound; only start commands drive it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, startId);
        synchronized (sync) {
            // Set before anything else, because _PlayerData.preferences below reads this static
            // context.
            UtilWithConext.setStaticContext(this);
            // A repeated start command releases the pair the previous one built.
            Util.remove(this._shit);
            Util.remove(this._rh);
            // A new RenderHelper must exist before the ShitYogore built from it.
            this._rh = new RenderHelper();

            this._chara = new ScriptDatachara();
            this._time = new ScriptDatatime();
            // Every slot gets a fresh UsiHero loaded from its own index, replacing any from an
            // earlier start.
            for (int idx = 0; idx < this._hero.length; idx++) {
                UsiHero hero = new UsiHero();
                hero.load(idx);
                this._hero[idx] = hero;
            }
            this._shit = new ShitYogore(_rh);
            this._shit.load();
            SharedPreferences pref = _PlayerData.preferences();
            // Without preferences, _ptimer keeps the value from the previous start.
            if (pref != null) {
                _ptimer = pref.getLong("_ptimer", 0L);
            }
            // Only the first start schedules the task, with no delay and a MINTIME period; later
            // starts just replace the state that the already-running task reads under the same
            // lock.
            if (_timer == null) {
                _timer = new Timer();
                _timer.schedule(_task, 0, MINTIME);
            }
            super.onStartCommand(intent, flags, startId);
            // START_STICKY asks the system to recreate the service if it is killed.
            return START_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (sync) {
            // The timer is cancelled first so no later tick runs on the helpers freed below;
            // nulling the static lets a later start schedule a new task.
            if (_timer != null) {
                _timer.cancel();
                _timer = null;
            }
            // ShitYogore is destroyed before the RenderHelper it was created from.
            if (this._shit != null) {
                this._shit.destroy();
                this._shit = null;
            }
            if (this._rh != null) {
                this._rh.destroy();
                this._rh = null;
            }
            String sid = getString(R.string.app_name);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes the notification posted under the same tag and id.
            nm.cancel(sid, 1);
        }
    }

}
