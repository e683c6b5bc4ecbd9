/*
 * Keeps one process-wide set of audio clips keyed by raw resource id, created by init and released
 * by deinit. play starts a clip at the player's master volume and remembers looped ones as the
 * current BGM. pause stops every clip, resume replays that remembered BGM with looping, and stop
 * forgets it when that clip is stopped. instance returns null before init and after deinit.
 */
package com.app.base;

import android.util.SparseArray;

import lib.system.audio.AudioMusicClip;

import tw.app.suizokukan.R;

public class Sound {

    private static Sound                               _instance = null;

    private final SparseArray<AudioMusicClip>          _sound    = new SparseArray<AudioMusicClip>();

    /**
     * -1 means no looping track to resume.
     */
    private int                                        _lastBGM  = -1;

    public static void init() {
        // Repeated init calls keep the existing instance and its clips.
        if (_instance == null) {
            _instance = new Sound();
            _instance.create();
        }
    }

    public static void deinit() {
        if (_instance != null) {
            _instance.destroy();
            _instance = null;
        }
    }

    public static Sound instance() {
        return _instance;
    }

    private void create() {
        // musicをつくりハッシュマップにリソースIDをキーにしていれておく

        this._sound.append(R.raw.bgm_farm, new AudioMusicClip(R.raw.bgm_farm));
        this._sound.append(R.raw.bgm_main, new AudioMusicClip(R.raw.bgm_main));
        this._sound.append(R.raw.bgm_shop, new AudioMusicClip(R.raw.bgm_shop));
        this._sound.append(R.raw.bgm_syukka, new AudioMusicClip(R.raw.bgm_syukka));
        this._sound.append(R.raw.bgm_zukan, new AudioMusicClip(R.raw.bgm_zukan));
        this._sound.append(R.raw.se_angry, new AudioMusicClip(R.raw.se_angry));
        this._sound.append(R.raw.se_btn, new AudioMusicClip(R.raw.se_btn));
        this._sound.append(R.raw.se_btn_food, new AudioMusicClip(R.raw.se_btn_food));
        this._sound.append(R.raw.se_buy, new AudioMusicClip(R.raw.se_buy));
        this._sound.append(R.raw.se_coin, new AudioMusicClip(R.raw.se_coin));
        this._sound.append(R.raw.se_crop, new AudioMusicClip(R.raw.se_crop));
        this._sound.append(R.raw.se_eat, new AudioMusicClip(R.raw.se_eat));
        this._sound.append(R.raw.se_fall, new AudioMusicClip(R.raw.se_fall));
        this._sound.append(R.raw.se_good, new AudioMusicClip(R.raw.se_good));
        this._sound.append(R.raw.se_grow, new AudioMusicClip(R.raw.se_grow));
        this._sound.append(R.raw.se_happy, new AudioMusicClip(R.raw.se_happy));
        this._sound.append(R.raw.se_medicine, new AudioMusicClip(R.raw.se_medicine));
        this._sound.append(R.raw.se_popup, new AudioMusicClip(R.raw.se_popup));
        this._sound.append(R.raw.se_pull, new AudioMusicClip(R.raw.se_pull));
        this._sound.append(R.raw.se_sold, new AudioMusicClip(R.raw.se_sold));
        this._sound.append(R.raw.se_unchi, new AudioMusicClip(R.raw.se_unchi));
    }

    private void destroy() {
        // Walks the SparseArray by position; each clip is destroyed before the array is cleared.
        int size = this._sound.size();
        for (int i = 0; i < size; i++) {
            int key = this._sound.keyAt(i);
            AudioMusicClip m = this._sound.get(key);
            if (m != null) {
                m.destroy();
            }
        }
        this._sound.clear();
    }

    /**
     * Stops every clip but keeps _lastBGM, so resume can restart it.
     */
    public void pause() {
        int size = this._sound.size();
        for (int i = 0; i < size; i++) {
            int key = this._sound.keyAt(i);
            AudioMusicClip m = this._sound.get(key);
            if (m != null) {
                m.stop();
            }
        }
    }

    public void resume() {
        // Goes through play, so a master volume of 0 or less still plays nothing.
        if (-1 != _lastBGM) {
            this.play(_lastBGM, true);
        }
    }

    public void play(int resid, boolean loop) {
        int vol = _PlayerData.instance()._master_vol;
        // A volume of 0 or less plays nothing and leaves _lastBGM unchanged; unknown resource ids
        // are ignored too.
        if (vol > 0) {
            AudioMusicClip m = this._sound.get(resid);
            if (m != null) {
                // boolがtrueの場合はBGMとして再生される
                if (loop) {
                    // Only looping plays replace _lastBGM; a one-shot effect leaves the remembered
                    // track alone.
                    _lastBGM = resid;
                }

                // プレイヤー側のボリューム情報を参照
                m.play(vol, 100, loop);
            }
        }
    }

    public void stop(int resid) {
        AudioMusicClip m = this._sound.get(resid);
        if (m != null) {
            m.stop();

            // Stopping any other clip keeps the remembered BGM.
            if (_lastBGM == resid) {
                _lastBGM = -1;
            }
        }
    }
}
