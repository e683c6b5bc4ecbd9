/*
 * Holds one creature's whole state as public mutable fields that UsiHero reads and changes
 * directly. reset sets the starting values (fullness 3, everything else zero or false), and the
 * plain constructor uses it. save and load move every field to and from the shared preferences
 * under keys built as base + field tag + slot n. With base "_usi" and n 2, for example, the growth
 * ID key is "_usi_growthID2".
 */
package jp.pritelor.game;

import android.content.SharedPreferences;

import com.app.base._PlayerData;

import lib.system.entry.Util;

/**
 * ウサのパラメータ群
 */
public class UsiParam extends Util {

	//赤ちゃんID
	public int _babyID = 0;
	//紐付き成長先ID
	public int _growthID = 0;
	//ウサ成長が完了しているかどうか？
	//１で中程度の成長
	//２で低い成長
	//0で未成長
	public int _growth = 0;
	//生まれた時間
	public long _liveTime = 0;
	//満腹度が変化した時の「時間データ」
	public long _onakaTime = 0;
	//ウンチを主人公が始末した時の時間
	public long _shitTime = 0;
	//病気に関する時間
	public long _byokiTime1 = 0;
	//病気に関する時間 2
	public long _byokiTime2 = 0;
	//病気のステップ
	public int _byoukiStep = 0;
	//予防接種
	public boolean _yobo = false;
	//満腹度
	public int _onaka = 3;
	//パラメータ1
	public float _param1 = 0;
	//パラメータ2
	public int _param2 = 0;
	//パラメータ3
	public int _param3 = 0;
	//食事の回数
	public int _eatCnt = 0;
	//売値
	public int _price = 0;
	//ランク
	public int _rank = 0;
	
	/**
	 * コンストラクタ
	 */
	public UsiParam() {
		// Starting from reset keeps a new object identical to a cleared one, so UsiHero's "_babyID
		// is 0" test sees it as empty.
		reset();
	}
	/**
	 * コピーコンストラクタ
	 */
	public UsiParam(UsiParam dat) {
		// Copies all seventeen fields one by one; a field added to the class must be added here,
		// in save, load and reset too.
		_babyID = dat._babyID;
		_byokiTime1 = dat._byokiTime1;
		_byokiTime2 = dat._byokiTime2;
		_byoukiStep = dat._byoukiStep;
		_eatCnt = dat._eatCnt;
		_growth = dat._growth;
		_growthID = dat._growthID;
		_liveTime = dat._liveTime;
		_onaka = dat._onaka;
		_onakaTime = dat._onakaTime;
		_param1 = dat._param1;
		_param2 = dat._param2;
		_param3 = dat._param3;
		_shitTime = dat._shitTime;
		_yobo = dat._yobo;
		_price = dat._price;
		_rank = dat._rank;
	}
	
	/**
	 * 確保した変数の解放処理
	 */
	@Override
	public void destroy(){
	}
	
	/**
	 * プリファレンス保存
	 * @param base
	 * @param n
	 */
	public void save(String base, int n) {
		//パラメータをセーブ
		SharedPreferences pref = _PlayerData.preferences();
		SharedPreferences.Editor e = pref.edit();
		// Each key here must match its key in load exactly, or the value reads back as its
		// default.
		e.putInt(base + "_id" + n, _babyID);
		e.putInt(base + "_growthID" + n, _growthID);
		e.putInt(base + "_growth" + n, _growth);
		e.putLong(base + "_liveTime" + n, _liveTime);
		e.putLong(base + "_onakaTime" + n, _onakaTime);
		// The two byokiTime keys carry an extra underscore before n; load uses the same spelling.
		e.putLong(base + "_byokiTime1_" + n, _byokiTime1);
		e.putLong(base + "_byokiTime2_" + n, _byokiTime2);
		e.putInt(base + "_byoukiStep" + n, _byoukiStep);
		e.putLong(base + "_shitTime" + n, _shitTime);
		e.putBoolean(base + "_yobo" + n, _yobo);
		e.putInt(base + "_onaka" + n, _onaka);
		e.putFloat(base + "_param1" + n, _param1);
		e.putInt(base + "_param2" + n, _param2);
		e.putInt(base + "_param3" + n, _param3);
		e.putInt(base + "_eatCnt" + n, _eatCnt);
		e.putInt(base + "_price" + n, _price);
		e.putInt(base + "_rank" + n, _rank);
		// Nothing is written until this commit, which stores every put above as one batch.
		e.commit();
	}
	
	/**
	 * プリファレンス読み込み
	 * @param base
	 * @param n
	 */
	public void load(String base, int n) {
		//パラメータを読み込む
		SharedPreferences pref = _PlayerData.preferences();
		// Each default equals the value reset gives, so a slot that was never saved loads as a
		// cleared creature.
		_babyID = pref.getInt(base + "_id" + n, 0);
		_growthID = pref.getInt(base + "_growthID" + n, 0);
		_growth = pref.getInt(base + "_growth" + n, 0);
		_liveTime = pref.getLong(base + "_liveTime" + n, 0);
		_onakaTime = pref.getLong(base + "_onakaTime" + n, 0);
		_byokiTime1 = pref.getLong(base + "_byokiTime1_" + n, 0);
		_byokiTime2 = pref.getLong(base + "_byokiTime2_" + n, 0);
		_byoukiStep = pref.getInt(base + "_byoukiStep" + n, 0);
		_shitTime = pref.getLong(base + "_shitTime" + n, 0);
		_yobo = pref.getBoolean(base + "_yobo" + n, false);
		_onaka = pref.getInt(base + "_onaka" + n, 3);
		_param1 = pref.getFloat(base + "_param1" + n, 0);
		_param2 = pref.getInt(base + "_param2" + n, 0);
		_param3 = pref.getInt(base + "_param3" + n, 0);
		_eatCnt = pref.getInt(base + "_eatCnt" + n, 0);
		_price = pref.getInt(base + "_price" + n, 0);
		_rank = pref.getInt(base + "_rank" + n, 0);
	}
	
	/**
	 * 初期化
	 */
	public void reset() {
		// setNewHero calls this after its _babyID check, then fills in the ID and times itself.
		_babyID = 0;
		_growthID = 0;
		_growth = 0;
		_liveTime = 0;
		_onakaTime = 0;
		_shitTime = 0;
		_byokiTime1 = 0;
		_byokiTime2 = 0;
		_byoukiStep = 0;
		_yobo = false;
		// Fullness starts at 3 of the 0..5 range that UsiHero keeps.
		_onaka = 3;
		_param1 = 0;
		_param2 = 0;
		_param3 = 0;
		_eatCnt = 0;
		_price = 0;
		_rank = 0;
	}
}
