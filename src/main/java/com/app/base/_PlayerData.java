/*
 * Singleton holder of the player's saved state, read from and written to one private
 * SharedPreferences file named after the package. load fills every field, using defaults for
 * missing keys, and then calls Common.load; save writes the same keys back, commits, and then
 * calls Common.save. preferences needs UtilWithConext's static context to be set first. The fields
 * are public, and save writes whatever values they hold.
 */
package com.app.base;

import android.content.Context;
import android.content.SharedPreferences;

import lib.system.entry.UtilWithConext;

//Playerの細かいデータはここ

public class _PlayerData {
    /**
     * Created once when the class loads; instance returns this same object.
     */
    private static _PlayerData         _player    = new _PlayerData();

    public int                         _boot_cnt  = 0;
    /**
     * The initializer false is replaced by load, whose default for a missing key is true.
     */
    public boolean                     _wakeUpHelpFlg = false;
    public boolean                     _can_ask = true;

    /**
     * 0 until load, whose default is 100; Sound.play plays nothing while this is 0 or less.
     */
    public int                         _master_vol= 0;
    public int                         _gold      = 0;

    public boolean                     _firstOpen = true;

    /**
     * Slots in _foodstate and _friend stay null until load creates them, so load must run before
     * save.
     */
    public Foods[]                     _foodstate = new Foods[30];
    public zukanUsis[]                 _friend    = new zukanUsis[60];
    public int[]                       _item      = new int[30];

    public long                        _ptimer    = 0L;
    public long                        _pstart    = 0L;

    public static _PlayerData instance() {
        return _player;
    }

    /**
     * Inner classes, so each entry is created through the enclosing _PlayerData, as load does.
     */
    public class Foods {
        public boolean _haveTane                  = false;
        public boolean _haveFood                  = false;
        public int    _foodCnt                    = 0;
        //たねを保有しているか(図鑑解放用)
        //あえじを保有しているか(飼う時のエサ用)
        //現在のエサの残り
    }

    public class zukanUsis {
        public boolean _open                         = false;      //説明を読んでいるか
        public boolean _likeOpen                     = false;      //好きなえさを読んでいるか
        public boolean _dislikeOpen                  = false;      //嫌いなえさを読んでいるか
        public boolean _syukka                       = false;      //出荷経験の有無
    }

    /**
     * Opens the file named after the package in private mode, from the static context set through
     * UtilWithConext, which NotifyService.onStartCommand sets before calling this.
     */
    public static SharedPreferences preferences() {
        Context context = UtilWithConext.staticContext().getApplicationContext();
        return context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void load() {
        SharedPreferences pref = _PlayerData.preferences();
        {
            //起動回数
            _boot_cnt = pref.getInt("boot_cnt", 0);
        }
        {
            //おてつだいを起こしたか
            _wakeUpHelpFlg = pref.getBoolean("_wakeUpHelpFlg", true);
        }
        {
            //レーティングのダイアログ
            _can_ask = pref.getBoolean("can_ask", true);
        }
        {
            //マスターボリューム
            _master_vol = pref.getInt("_master_vol", 100);
        }
        {
            //所持金
            _gold = pref.getInt("_gold", _DEFINE.FIRST_MONEY);
        }
        {
            //初回フラグ
            _firstOpen = pref.getBoolean("_firstOpen", true);
        }
        //エサ
        for (int i = 0; i < _foodstate.length; i++) {
            Foods item = new Foods();
            // Food index 1 is the only one owned on a fresh install: 10 units with both flags
            // true; every other index defaults to 0 and false.
            boolean ownedAtStart = 1 == i;
            item._foodCnt = pref.getInt("_foodCnt" + i, ownedAtStart ? 10 : 0);
            item._haveFood = pref.getBoolean("_haveFood" + i, ownedAtStart);
            item._haveTane = pref.getBoolean("_haveTane" + i, ownedAtStart);
            _foodstate[i] = item;
        }
        //図鑑
        for (int i = 0; i < _friend.length; i++) {
            zukanUsis item = new zukanUsis();
            // Keys use the spelling _frined as stored, and save writes the same names; changing it
            // would lose saved data.
            item._open = pref.getBoolean("_frined_open" + i, false);
            item._likeOpen = pref.getBoolean("_frined_likeOpen" + i, false);
            item._dislikeOpen = pref.getBoolean("_frined_dislikeOpen" + i, false);
            item._syukka = pref.getBoolean("_frined_syukka" + i, false);
            _friend[i] = item;
        }
        //道具
        for (int i = 0; i < _item.length; i++) {
            _item[i] = pref.getInt("_item" + i, 0);
        }
        //タイマー系
        _ptimer = pref.getLong("_ptimer", 0L);
        _pstart = pref.getLong("_pstart", 0L);

        Common.load();
    }

    public void save() {
        SharedPreferences pref = _PlayerData.preferences();
        // All puts go to one editor and are written together by the commit below.
        SharedPreferences.Editor edp = pref.edit();
        {
            //起動回数
            edp.putInt("boot_cnt", _boot_cnt);
        }
        {
            //おてつだいを起こしたか
            edp.putBoolean("_wakeUpHelpFlg", _wakeUpHelpFlg);
        }
        {
            //レーティングのダイアログ
            edp.putBoolean("can_ask", _can_ask);
        }
        {
            //マスターボリューム
            edp.putInt("_master_vol", _master_vol);
        }
        {
            //所持金
            edp.putInt("_gold", _gold);
        }
        {
            //初回フラグ
            edp.putBoolean("_firstOpen", _firstOpen);
        }
        //エサ
        for (int i = 0; i < _foodstate.length; i++) {
            Foods item = _foodstate[i];
            // Key names mirror load exactly; a name changed in only one of the two methods would
            // lose that value.
            edp.putInt("_foodCnt" + i, item._foodCnt);
            edp.putBoolean("_haveFood" + i, item._haveFood);
            edp.putBoolean("_haveTane" + i, item._haveTane);
        }
        //図鑑
        for (int i = 0; i < _friend.length; i++) {
            zukanUsis item = _friend[i];
            edp.putBoolean("_frined_open" + i, item._open);
            edp.putBoolean("_frined_likeOpen" + i, item._likeOpen);
            edp.putBoolean("_frined_dislikeOpen" + i, item._dislikeOpen);
            edp.putBoolean("_frined_syukka" + i, item._syukka);
        }
        //道具
        for (int i = 0; i < _item.length; i++) {
            edp.putInt("_item" + i, _item[i]);
        }
        //タイマー系
        edp.putLong("_ptimer", _ptimer);
        edp.putLong("_pstart", _pstart);
        // commit writes synchronously, and only then does Common.save run.
        edp.commit();

        Common.save();
    }
}
