package com.app.base;

import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;

/**
 * The ten fish slots and the sales history, shared by every scene. Both arrays are built once
 * and never hold null; load() and save() run at the end of _PlayerData.load() and save().
 */
public class Common {
    /**
     * Slot i is stored under the keys of UsiHero.save(i), which NotifyService reads back.
     */
    private static final UsiHero[]  _usi    = new UsiHero[10];
    /**
     * Newest first. An empty record has _babyID 0.
     */
    private static final UsiParam[] _rireki = new UsiParam[30];

    static {
        for (int i = 0; i < _usi.length; i++) {
            _usi[i] = new UsiHero();
        }
        for (int i = 0; i < _rireki.length; i++) {
            _rireki[i] = new UsiParam();
        }
    }

    public static UsiHero[] usi() {
        return _usi;
    }

    public static UsiParam[] rireki() {
        return _rireki;
    }

    public static void load() {
        //魚
        for (int i = 0; i < _usi.length; i++) {
            _usi[i].load(i);
        }
        //出荷履歴
        for (int i = 0; i < _rireki.length; i++) {
            _rireki[i].load("_rireki", i);
        }
    }

    public static void save() {
        //魚
        for (int i = 0; i < _usi.length; i++) {
            _usi[i].save(i);
        }
        //出荷履歴
        for (int i = 0; i < _rireki.length; i++) {
            _rireki[i].save("_rireki", i);
        }
    }
}
