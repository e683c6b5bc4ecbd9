package jp.pritelor.game;

import com.app.base.Sound;
import com.app.base._DEFINE;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatababy;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptDataeat;
import com.raldabex.ScriptDatastatus_up;
import com.raldabex.ScriptDatatime;

import lib.system.core.MyLogWriter;

import tw.app.suizokukan.R;

/**
 * The hero creature. Its state lives in _usiParam, and every per-frame update method returns at
 * once while _usiParam._babyID is 0, meaning no hero has been set.
 */
public class UsiHero extends UsiBase {
	
	private int _eventAnimCnt = 0;
	
	//UsiHero固有のパラメータ群
	private final UsiParam _usiParam = new UsiParam();
	//現在紐付けられているエサ
	private DropFood _linkFood = null;
	//感情変更タイマー
	private long _afterEmotionTimer = 0;
	private int _afterEmotion = 0; 
	
	/**
	 * Image key prefix. It is "baby" + _babyID before growth, and "chara" + _growthID for any
	 * non-zero _growth (1, 2, 98 or 99).
	 */
	private String base() {
		String txt = "";
		if ( _usiParam._growth == 0 ) {
			txt = "baby" + _usiParam._babyID;
		}
		if ( _usiParam._growth != 0 ) {
			txt = "chara" + _usiParam._growthID;
		}
		return txt;
	}
	
	/**
	 * ウシを待機アニメにする
	 */
	@Override
	protected void setStay() {
		String s = base();
		String[] str = {
			s + "_move1.png" ,
			s + "_move2.png" ,
		};
		super.setlist(str);
	}
	
	/**
	 * ウシを歩行アニメにする
	 */
	@Override
	protected void setWalk() {
		String s = base();
		String[] str = {
			s + "_move1.png" ,
			s + "_move2.png" ,
		};
		super.setlist(str);
	}
	
	/**
	 * ウシを食事アニメにする
	 */
	@Override
	protected void setEat() {
		String s = base();
		// EatEvent advances one frame every 6 calls, so these 8 frames end the event on its 48th
		// call.
		String[] str = {
			s + "_move1.png" ,
			s + "_move2.png" ,
			s + "_move1.png" ,
			s + "_move2.png" ,
			s + "_move1.png" ,
			s + "_move2.png" ,
			s + "_move1.png" ,
			s + "_move2.png" ,
		};
		super.setlist(str);
	}
	
	/**
	 * 画像正面パスを取得
	 * @return
	 */
	public String getFrontImg() {
		return base() + ".png";
	}
	
	/**
	 * 画像側面パスを取得
	 * @return
	 */
	public String getSideImg() {
		return base() + "_move1.png";
	}
	
	/**
	 * 食事イベント処理
	 * @param realTime	時間
	 * @param now 		時間
	 * @param selectFood	選ばれたエサ
	 */
	@Override
	protected void EatEvent(long realTime, long now, int selectFood) {
		_canWalk = false;
		
		if ( _eventStep == 0 ) {
			_bodyState = 0;
			_eventAnimCnt = 0;
			_eventStep = 20;
			
			Sound.instance().play(R.raw.se_eat, false);
			
			//満腹度を上げる
			_usiParam._onakaTime = realTime;
			// Fullness is capped at 5. The realTime stamp restarts the hunger countdown used by
			// updateOnaka.
			_usiParam._onaka++;
			if ( 5 <= _usiParam._onaka ) {
				_usiParam._onaka = 5;
			}
			
			setEat();
		}
		if ( _eventStep == 20 ) {
			_eventAnimCnt++;
			// A frame advances when the counter reaches 6.
			if ( 5 < _eventAnimCnt ) {
				_eventAnimCnt = 0;
				_bodyState++;
				if ( _bodylist.length <= _bodyState ) {
					_bodyState = _bodylist.length - 1;
					_eventStep = 30;
				}
			}
		}
		// This runs in the same call that set step 30, so the event ends without an extra frame.
		if ( _eventStep == 30 ) {
			_eventStep = -1;
			_state = 0;
		}
	}
	
	/**
	 * エサをサーチ
	 * @param now
	 * @param food
	 */
	public void foodSearch(long now, DropFood[] food) {
		
		// Only the single nearest food within 320 is considered. If it is held (contFlg), owned or
		// not live, nothing links this call, even when a farther food is free.
		if(_usiParam._babyID == 0)return;
		
		//満腹ならエサを探さない
		if( 5 <= _usiParam._onaka ) {
			return;
		}
		//すでにエサを持っている場合は処理しない
		if(_linkFood != null)return;
		//ターゲットエサ
		DropFood target = null;
		//距離
		float dst = 320;
		int n = food.length;
		for( int i = 0; i < n; i++ ) {
			DropFood w = food[i];
			float xl = w.x() - _x;
			float yl = w.y() - _y;
			float len = (float)Math.sqrt((xl * xl) + (yl * yl));
			//もっとも近いエサ
			if ( len < dst ) {
				dst = len;
				target = w;
			}
		}
		//最適エサを紐付け
		if(target != null) {
			if( target.contFlg() == false && target.owner() == null &&
				target.live() == true ) {
				target.setOwner(this);
				_linkFood = target;
			}
		}
	}
		
	/**
	 * アップデート処理
	 * @param sdc
	 * @param grp
	 * @param realTime
	 * @param now
	 */
	public void update(ScriptDatachara sdc, UsiGraphic grp, long realTime, long now) {
		
		if(_usiParam._babyID == 0)return;
		
		int id = _usiParam._babyID;
		//成長済みならば成長先ID
		if( _usiParam._growth != 0 ) {
			id = _usiParam._growthID;
		}
		ScriptDatachara.DATA w = sdc.search(id);
		if(w != null) {
			float size = w.size;
			
			grp.setByokiState(_usiParam._byoukiStep);
			
			super.update(w, grp, realTime, now, size);
		}
	}
	
	/**
	 * 新しい主人公をセット
	 * @param sdb
	 * @param sdc
	 * @param id
	 * @param now
	 */
	public void setNewHero(ScriptDatababy sdb, ScriptDatachara sdc, int id, long now ) {
		
		// This only runs while no hero is set, so calling it for an existing hero changes nothing.
		if(_usiParam._babyID == 0) {//未設定の場合のみ
			//感情リセット
			setEmotion(0,0);
			//リセット
			_usiParam.reset();
			//生まれた時間設定
			_usiParam._babyID = id;
			_usiParam._liveTime = now;
			_usiParam._onakaTime = now;
			//糞尿処理の時間設定
			_usiParam._shitTime = now;
			_usiParam._byokiTime1 = now;
			//パラメータ設定
			ScriptDatababy.DATA w0 = sdb.search(id);
			if(w0 != null) {
				_usiParam._param1 = w0.param1;
				_usiParam._param2 = w0.param2;
				_usiParam._param3 = w0.param3;
			}
			//成長先抽選
			int n = sdc.size();
			int m = 0;
			for( int i =0; i < n; i++ ) {
				ScriptDatachara.DATA w = sdc.get(i);
				//指定の赤ちゃんから成長
				if ( w.baby == id ) {
					//重み計算
					m += w.possibility;
				}
			}
			//抽選
			// r runs 1..m, so each candidate wins as many outcomes as its weight.
			int r = (int)(Math.random() * 9999999) % m + 1;
			int g = 0;
			for( int i =0; i < n; i++ ) {
				ScriptDatachara.DATA w = sdc.get(i);
				//指定の赤ちゃんから成長
				if ( w.baby == id ) {
					r -= w.possibility;
					if ( r <= 0 ) {
						g = w.id;
						break;
					}
				}
			}
			//成長先パラメータ
			_usiParam._growthID = g;
		}
	}
	
	/**
	 * 主人公パラメータを取得
	 * @return
	 */
	public UsiParam usiparam() {
		return _usiParam;
	}
	
	/**
	 * 食事によるステータスアップ
	 * @param sdc
	 * @param sde
	 * @param sds
	 * @param food
	 * @param now
	 */
	private void eatStateUp(ScriptDatachara sdc, ScriptDataeat sde, ScriptDatastatus_up sds, DropFood food, long now) {
		//抽選水準
		String id = "ふつう";
		//食事エモーション
		int eatEmotion = 1; //通常
		//キャラ情報検索
		int hero_id = _usiParam._growthID;
		// A dislike is checked after a like, so it wins when both name the same food.
		ScriptDatachara.DATA w = sdc.search(hero_id);
		if(w != null) {
			//好きな餌
			if( food.id() == w.like ) {
				id = "好きな食べ物";
				eatEmotion = 2; //好き
				//図鑑解放
				_PlayerData.instance()._friend[hero_id]._likeOpen = true;
			}
			//嫌いなエサ
			if(food.id() == w.dislike){
				id = "嫌いな食べ物";
				eatEmotion = 4; //ブチギレ
				//図鑑解放
				_PlayerData.instance()._friend[hero_id]._dislikeOpen = true;
			}
		}
		String statusID = "普通";
		//抽選
		ScriptDataeat.DATA we = sde.search(id);
		if(we != null) {
			// Meters are subtracted from meter5 downward, and meter1 is never subtracted; r runs
			// 1..m, so each grade wins as many outcomes as its meter. With all meters 1, r of 1..5
			// gives e = 4, 3, 2, 1, 0.
			int m = we.meter1 + we.meter2 + we.meter3 + we.meter4 + we.meter5;
			int r = (int)(Math.random() * 99999) % m + 1;
			int e = 2;
			//もっとも高い
			if ( 0 < r ) {
				r -= we.meter5;
				if( r <= 0 )e = 4;
			}
			if ( 0 < r ) {
				r -= we.meter4;
				if( r <= 0 )e = 3;
			}
			if ( 0 < r ) {
				r -= we.meter3;
				if( r <= 0 )e = 2;
			}
			if ( 0 < r ) {
				r -= we.meter2;
				if( r <= 0 )e = 1;
			}
			//もっとも低い
			if ( 0 < r ) {
				e = 0;
			}
			if( e == 0 )statusID = "最悪";
			if( e == 1 )statusID = "まずい";
			if( e == 2 )statusID = "普通";
			if( e == 3 )statusID = "美味しい";
			if( e == 4 )statusID = "とても美味しい";
		}
		//追加ステータスを検索
		ScriptDatastatus_up.DATA ws = sds.search(statusID);
		if(ws != null) {
			//計算反映
			_usiParam._param1 += ws.param1;
			_usiParam._param2 += ws.param2;
			_usiParam._param3 += ws.param3;
		}
		//アニメーションセット
		_afterEmotion = eatEmotion;
		_afterEmotionTimer = now;
	}
	
	/**
	 * リンクされたえさの処理をアップデート
	 * @param sdc
	 * @param sde
	 * @param sds
	 * @param now
	 */
	public void updateLinkFood(ScriptDatachara sdc, ScriptDataeat sde, ScriptDatastatus_up sds, long now) {
		if(_linkFood == null)return;
		
		DropFood w = _linkFood;
		if(w == null)return;
		//生きていて自身がオーナーの場合のみ処理、それ以外は紐付け解除
		if( w.live() == true && w.owner() == this ) {
			//現在位置からエサ座標を設定
			if( _usiParam._growth == 0 ) {
				// Grown heroes stop 25 below the food, babies 3 below.
				setTargetPos(w.x(), w.y() + 3);
			}
			else {
				setTargetPos(w.x(), w.y() + 25);
			}
			//エサに到着したら食べる
			if ( arriveTarget(25.0) == true ) {
				// eatStateUp reads w.id() before w.eat() is called.
				setState(2, w.id());
				//食べ物によるステータス変化
				eatStateUp(sdc, sde, sds, w, now);
				//自身の手でエサを始末
				w.eat();
				//食事カウントアップ
				_usiParam._eatCnt++;
			}
		}
		else {
			// Releases the claim so another hero can link this food.
			w.setOwner(null);
			_linkFood = null;
		}
	}
	
	/**
	 * 満腹度更新
	 * @param data
	 * @param realTime
	 * @param now
	 */
	public void updateOnaka(ScriptDatatime.DATA data, long realTime, long now) {
		
		if(_usiParam._babyID == 0)return;

		//感情アニメーションタイマー
		if( _afterEmotion != 0 ) {
			// Plays the emotion queued by eatStateUp once 2000 ms have passed.
			if ( 2000 < ( now - _afterEmotionTimer ) ) {
				setEmotion(now, _afterEmotion);
				_afterEmotion = 0;
				_afterEmotionTimer = 0;
			}
		}
		
		/****************************************************************************
		 ****************************************************************************
		 **** ステータス「満腹度」更新
		 ****************************************************************************
		 ****************************************************************************/
		try {
			//経過時間を取得
			long dat = realTime - _usiParam._onakaTime;
			//腹ペコ時間を計算し、満腹度をひとつ減らす
			int n = _usiParam._onaka;
			//マイナスになるほどの経過時間は省く
			if ( 1 <= n ) {
				// The wait depends on the current level: 5 uses time4, down to 1 using time0.
				// Values are minutes, so time4 = 30 means 1,800,000 ms.
				long ms = 0;
				if ( n == 5 )ms = data.time4;
				if ( n == 4 )ms = data.time3;
				if ( n == 3 )ms = data.time2;
				if ( n == 2 )ms = data.time1;
				if ( n == 1 )ms = data.time0;
				//時間経過していれば腹ペコにする
				ms *= _DEFINE.MINTIME;
				// At most one level drops per call. Adding dat sets _onakaTime to realTime, so the
				// next countdown starts now, not at the threshold.
				if ( ms < dat ) {
					_usiParam._onaka--;
					//計算
					_usiParam._onakaTime += dat;
				}
			}
		}
		catch(Exception e) {
			MyLogWriter.expLog(e);
		}
		//0以下の場合時間を補正
		if ( _usiParam._onaka <= 0 ) {
			_usiParam._onaka = 0;
			// At 0 the stamp tracks realTime, so the timer stays still while empty.
			_usiParam._onakaTime = realTime;
		}
	}
	
	/**
	 * 糞尿処理
	 * @param data		時間
	 * @param chara		キャラ情報
	 * @param realTime	時間
	 * @param shit		糞尿オブジェクト
	 * @param usiNumber	糞尿のインデックス
	 */
	public void updateShit(ScriptDatatime.DATA data, ScriptDatachara.DATA chara, long realTime, ShitYogore shit, int usiNumber) {
		
		if(_usiParam._babyID == 0)return;

		/****************************************************************************
		 ****************************************************************************
		 **** 糞尿処理
		 ****************************************************************************
		 ****************************************************************************/
		//糞の数をカウント
		int n = shit.shitCnt(usiNumber);
		//ウンチがすでに満タンの場合は時間をキャッシュする
		if ( 5 <= n ) {
			// While 5 or more are present, the clock is held at now, so timing starts only once
			// there is room.
			_usiParam._shitTime = realTime;
		}
		try {
			//経過時間を取得
			long dat = realTime - _usiParam._shitTime;
			// Free slots pick the wait: 5 free uses time4, 1 free uses time0. With 3 present,
			// time1 = 10 and unchi = 2, the wait is 1,200,000 ms.
			n = 5 - n;
			if ( 1 <= n ) {
				long ms = 0;
				if ( n == 5 )ms = data.time4;
				if ( n == 4 )ms = data.time3;
				if ( n == 3 )ms = data.time2;
				if ( n == 2 )ms = data.time1;
				if ( n == 1 )ms = data.time0;
				//分をミリ秒に変換
				ms *= _DEFINE.MINTIME;
				//ウンチゲージに応じて補正
				if ( 0 != chara.unchi ) {
					ms *= chara.unchi;
					if ( ms < dat ) {
						//時間経過していればウンチを追加
						_usiParam._shitTime += dat;

						shit.addShit(usiNumber, 0 == _usiParam._growth);
					}
				}
			}
		}
		catch(Exception e) {
			MyLogWriter.expLog(e);
		}
	}
	
	/**
	 * 病気パラメータ補正
	 * @param data
	 * @param chara
	 * @param realTime
	 * @param shit
	 * @param usiNumber
	 * @param now
	 * @param inPrazma
	 */
	public void updateByouki(ScriptDatatime.DATA data, ScriptDatachara.DATA chara, long realTime, ShitYogore shit, int usiNumber, long now, boolean inPrazma) {
		
		if(_usiParam._babyID == 0)return;
		
		/****************************************************************************
		 ****************************************************************************
		 **** 状態「病気」の判定処理
		 ****************************************************************************
		 ****************************************************************************/
		//予防接種が受けられているならば
		if (_usiParam._yobo == true) {
			//時間キャッシュ
			_usiParam._byokiTime1 = realTime;
			// Vaccination clears both illness timers and the step every call.
			_usiParam._byokiTime2 = 0;
			//状態
			_usiParam._byoukiStep = 0;
		}
		//受けられていないならば
		else {
			//糞の数をカウント
			int n = shit.shitCnt(usiNumber);
			//ウンチがまったく無い場合は
			if ( 0 == n ) {
				//時間キャッシュ
				_usiParam._byokiTime1 = realTime;
				//病気2に発展中は発展しない
				if ( 0 == _usiParam._byokiTime2 ) {
					//病気ステップを0に
					_usiParam._byoukiStep = 0;
				}
			}
			try {
				//経過時間を取得
				long dat = realTime - _usiParam._byokiTime1;
				//数値変換
				n = 5 - _usiParam._byoukiStep;
				if ( 1 <= n ) {
					long ms = 0;
					if ( n == 5 )ms = data.time4;
					if ( n == 4 )ms = data.time3;
					if ( n == 3 )ms = data.time2;
					if ( n == 2 )ms = data.time1;
					if ( n == 1 )ms = data.time0;
					ms *= _DEFINE.MINTIME;
					//病気パラメータを掛ける
					if ( 0 != chara.ill ) {
						ms *= chara.ill;
						//プラズマ内なら時間を延長
						if ( inPrazma == true ) {
							// The compound assignment truncates back to long. Inside Prazma the
							// wait is 1.5 times longer.
							ms *= 1.5f;
						}
						if ( 0 != ms ) {
							if ( ms < dat ) {
								//時間経過していれば病気ステップを進める
								_usiParam._byokiTime1 += dat;
								_usiParam._byoukiStep++;
							}
						}
					}
				}
			}
			catch(Exception e) {
				MyLogWriter.expLog(e);
			}
			
			//ステップが３の場合、病気２に発展処理にタイム加算
			if ( 3 <= _usiParam._byoukiStep ) {
				//タイム初回設定
				if ( 0 == _usiParam._byokiTime2 ) {
					_usiParam._byokiTime2 = realTime;
				}
			}
			else {
				//病気２の発展タイムを解除
				_usiParam._byokiTime2 = 0;
			}
		}
	}
	
	/**
	 * 成長判定
	 * @param sdc			キャラスクリプト
	 * @param now			現在時間
	 * @param zukan			図鑑データ
	 */
	public void updateGrowth(ScriptDatachara sdc, long now, _PlayerData.zukanUsis[] zukan) {
		
		if(_usiParam._babyID == 0)return;

		/****************************************************************************
		 ****************************************************************************
		 **** 成長判定
		 ****************************************************************************
		 ****************************************************************************/
		boolean changed = false;
		// n is read before growing, so a hero that grows in this call is not checked for the egg
		// until the next call.
		int n = _usiParam._growth;
		//成長処理
		if( n == 0 ) {
			//紐付き成長先ID
			ScriptDatachara.DATA data_c = sdc.search(_usiParam._growthID);
			if(data_c == null)return;

			// min is in minutes.
			if ( data_c.min * _DEFINE.MINTIME < ( now - _usiParam._liveTime ) ) {
				//食事の回数が特定の回数に満たなければ成長に失敗
				if ( data_c.condition <= _usiParam._eatCnt ) {
					//成長パターン
					changed = true;
					_usiParam._growth = 1;
				}
				else {
					//成長パターン
					changed = true;
					_usiParam._growth = 2;
					// A failed growth shows the baby's own id.
					_usiParam._growthID = _usiParam._babyID;
				}
				//成長先ステータスの処理
				if(changed == true) {
					ScriptDatachara.DATA w = sdc.search(_usiParam._growthID);
					if ( w != null ) {
						//計算反映
						_usiParam._param1 += w.param1;
						_usiParam._param2 += w.param2;
						_usiParam._param3 += w.param3;
					}
				}
			}
			else {
				return;
			}
		}
		//成長済みの場合
		if ( 1 == n || 2 == n ) {
			//2日以上時間が経過で卵へ
			if ( 172800000 < ( now - _usiParam._liveTime ) ) {
				changed = true;
				_usiParam._growth = 99;
				// babyID 3 gives 52.
				_usiParam._growthID = 48 + ( ( _usiParam._babyID - 1 ) * 2 );
			}
			//病気2に発展した場合も卵へ戻す
			if ( ( 0 != _usiParam._byokiTime2 ) && ( 86400000 < ( now - _usiParam._byokiTime2 ) ) ) {
				changed = true;
				_usiParam._growth = 98;
				_usiParam._growthID = 47 + ( ( _usiParam._babyID - 1 ) * 2 );
			}
			//新しい成長先ステータスの処理
			if(changed == true) {
				ScriptDatachara.DATA w = sdc.search(_usiParam._growthID);
				if ( w != null ) {
					//計算反映
					_usiParam._param1 += w.param1;
					_usiParam._param2 += w.param2;
					_usiParam._param3 += w.param3;
				}
			}
		}
		
		//図鑑に反映
		if(changed == true) {
			if(zukan != null) {
				// zukan is indexed by growthID, so it must cover ids up to 47/48 + (babyID - 1) *
				// 2.
				_PlayerData.zukanUsis uz = zukan[_usiParam._growthID];
				uz._open = true;
			}
		}
	}
	
	/**
	 * オブジェのウサ情報をプリファレンスに保存
	 * @param n
	 */
	public void save(int n) {
		// "_usi" is the key prefix and n the slot, and load must use the same pair.
		_usiParam.save("_usi", n);
	}
	
	/**
	 * プリファレンスからオブジェのウサ情報を読み込む
	 * @param n
	 */
	public void load(int n) {
		_usiParam.load("_usi", n);
	}
}
