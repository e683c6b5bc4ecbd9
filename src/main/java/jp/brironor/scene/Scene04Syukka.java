/*
 * Drives a sale screen that shows one occupied fish slot from Common.usi() with its name, elapsed
 * time, stats, computed price and rank, lets the player page between occupied slots, and sells the
 * shown one. Each frame scene_update hands touch to layers in order: doTweet's sale sequence, then
 * the popup, screen buttons and tab, with a layer getting 0 once an earlier one has taken input. A
 * sale starts when openSellDialog's confirm button sets tweetStep to 1; doTweet then takes a
 * screenshot and opens the popup, and the popup's answer leads to crediting gold, pushing the
 * record into history and resetting the slot. updateState rebuilds the layout only when
 * _currentUsiIndex differs from _lastUsiIndex, so setting _lastUsiIndex to -999 forces a refresh.
 */
package jp.brironor.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.widget.Toast;

import com.app.base.Common;
import com.app.base.Global;
import com.app.base.Sound;
import com.app.base._DEFINE;
import com.app.base._PlayerData;
import com.app.base.__Game;
import com.raldabex.ScriptDatababy;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptDatarank;
import com.raldabex.ScriptDatastatus_up;
import com.raldabex.ScriptManager;

import jp.brironor.parts.BarTab;
import jp.brironor.parts.SyukkaBackground;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;
import jp.pritelor.shuka.Kirakira;
import jp.pritelor.shuka.ShukaPopup;

import lib.screen.ScreenParts;
import lib.system.core.FunctionalView;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.ScreenShot;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;
import lib.system.view.Iscene;

import tw.app.suizokukan.R;

public class Scene04Syukka extends _BaseScene {
	private SyukkaBackground		_back = null			;
	private ScreenParts				_screen = null			;

	private BarTab					_tab = null				;
	private ShukaPopup				_popup = null			;
	private Kirakira				_kirakira = null		;

	/**
	 * Index into Common.usi() for the shown slot; it can be -1 (after a sale) or out of range
	 * until updateState clamps it and moves it to an occupied slot.
	 */
	private int						_currentUsiIndex = -1	;
	/**
	 * -999 never equals a clamped index, so the first updateState call always builds the layout.
	 */
	private int						_lastUsiIndex = -999	;

	// 出荷
	private boolean					_openDialog = false		;
	/**
	 * Last popup open state seen; host views are switched only when this changes, and scene_resume
	 * reapplies it.
	 */
	private boolean					_lastPopup = false		;
	/**
	 * Copy of the sold slot, taken at step 5 so step 10 can still read its growth ID after step 6
	 * resets the live slot.
	 */
	private UsiParam				_tweetUsiParam = null	;
	/**
	 * Sale sequence state read by doTweet: 0 idle, 1 to 11 in progress, 4 waiting on the popup, 99
	 * cleanup.
	 */
	private int						tweetStep = 0			;
	private boolean					_wantTweet = false		;
	/**
	 * Texture path created for the shown fish; empty means none is held, and it is deleted before
	 * replacing and on destroy.
	 */
	private String					_currentUsiTex = ""		;

	// コイン
	private E2dCharcter				_coin = null			;
	/**
	 * Coin fade state: _clive is true while fading in, _ccnt runs 0 to 50, and _add_price holds
	 * the credited price.
	 */
	private boolean					_clive = false			;
	private int						_ccnt = 0				;
	private int						_add_price = 0			;

	// ランク
	private E2dCharcter[]			_rank = null			;

	public Scene04Syukka(int index){
		_currentUsiIndex = index ;
	}

	/**
	 * Does nothing while a dialog is already open. A fish whose _growth is 0 gets a toast instead;
	 * otherwise a confirm dialog is posted through __Game.callHandler, and its confirm button
	 * starts the sale sequence.
	 */
	public void openSellDialog( final int index ){
		if( !_openDialog ){
			UsiHero[] us = Common.usi();
			UsiParam o = us[index].usiparam();

			// Needs a filled slot and chara data for its growth ID; if either is missing the call
			// does nothing.
			if( o != null && o._babyID > 0 ){
				ScriptDatachara.DATA data = ScriptManager._chara.search( o._growthID );
				if( data != null ){
					if( o._growth == 0 ){
						final Context context = UtilWithConext.staticContext();
						__Game.callHandler(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText( context, "没有成长为成鱼是不可以出售的。", Toast.LENGTH_LONG ).show();
								}
							}
						);
					}else{
						// Set before posting so taps in the frames before the dialog appears
						// cannot queue a second one.
						_openDialog = true ;
						final String mes = data.name + "用出售吗？";

						__Game.callHandler(
							new Runnable() {
								@Override
								public void run() {
									final Context context = UtilWithConext.staticContext();
									if( context instanceof Activity ){
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );

										// アラートダイアログのタイトルを設定します
										alertDialogBuilder.setTitle( null );
										// アラートダイアログのキャンセルが可能かどうかを設定します
										alertDialogBuilder.setCancelable(false);

										// アラートダイアログのメッセージを設定します
										alertDialogBuilder.setMessage( mes );
										// アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
										alertDialogBuilder.setPositiveButton("出售",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												_openDialog = false;

												Toast.makeText( context, "出售！", Toast.LENGTH_LONG ).show();
												Sound.instance().play( R.raw.se_sold, false );
												// Picked up by doTweet on the next scene_update; the
												// dialog callback only flags the start.
												tweetStep = 1 ;
											}
										});
										// アラートダイアログの否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
										alertDialogBuilder.setNegativeButton("中止",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
												_openDialog = false;
											}
										});
										alertDialogBuilder.show();

									}
								}
							}
						);
					}
				}
			}
		}
	}

	@Override
	public void scene_boot(FunctionalView view, RenderHelper helper) {
		// Stops the other background tracks and loops the sale track.
		Sound.instance().stop(R.raw.bgm_main);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().stop(R.raw.bgm_shop);
		Sound.instance().play(R.raw.bgm_syukka, true);
		Sound.instance().stop(R.raw.bgm_zukan);

		_back = new SyukkaBackground( helper );

		_tab = new BarTab( helper, 4 );

		_screen = new ScreenParts(
			helper,
			"scene/shuka_bg.csv",
			2000,
			0,
			0,
			new MessageFont(
				Color.WHITE,
				35,
				Global.font(),
				Align.CENTER
			)
		);

		_popup = new ShukaPopup( helper );
		_kirakira = new Kirakira( helper );

		// コイン
		_coin = new E2dCharcter(helper, false);
		_coin.path("icon_coin.png");

		// ランク
		_rank = new E2dCharcter[5];
		// Five rank icons are created here; updateState sets their position, image and visibility.
		for( int loop = 0 ; loop < _rank.length ; ++loop ){
			_rank[loop] = new E2dCharcter(helper, false);
		}
	}

	@Override
	public void destroy() {
		// Frees every part, the fish texture and the screenshot state, so the scene holds nothing
		// afterwards.
		super.destroy();

		Util.remove(_screen);
		Util.remove(_back);
		Util.remove(_tab);
		Util.remove(_popup);
		Util.remove(_kirakira);
		Util.remove(_coin);
		// ランク
		Util.remove(_rank);

		if( !_currentUsiTex.equals("") ){
			TextureManager.instance().deleteTexture(_currentUsiTex);
			_currentUsiTex = "";
		}
		_tweetUsiParam = null ;

		ScreenShot.resetScreenShot();
	}

	@Override		//  フォーカスを失う時のコールバック関数
	public void scene_pause() {
		super.scene_pause();

		// 保存しておく
		_PlayerData.instance().save() ;
	}
	@Override		//  フォーカスを得る時のコールバック関数
	public void scene_resume() {
		super.scene_resume() ;

		// __GameActivity
		Context context = UtilWithConext.staticContext();
		if( context instanceof __Game ){
			__Game game = (__Game)context;

			// Same mapping as the change check in scene_update, reapplied because the host views
			// may have been reset while paused.
			if( _lastPopup ){
				game.viewVisible(1, 0, false, true);
			}else{
				game.viewVisible(1, 1, true, true);
			}
		}
	}

	@Override
	public void scene_update(FunctionalView view, RenderHelper helper, long time) {
		long now = System.currentTimeMillis() ;

		//----------------------------------------------------
		// Touch Event 吸い込ませる
		//----------------------------------------------------
		boolean touchTaken = false ;
		// Tweet
		touchTaken = doTweet() ;

		int ret = _popup.update(time, (touchTaken)?0:touch, tx, ty);
		// Popup result 1 skips step 5 and goes straight to crediting with no tweet; result 2
		// copies the slot first and asks for the tweet. Both reach step 6 through doTweet.
		if( 1 == ret ){
			_popup.close();
			_wantTweet = false ;
			tweetStep = 6 ;
		}
		if( 2 == ret ){
			_popup.close();
			_wantTweet = true ;
			tweetStep = 5 ;
		}

		// touchTaken builds up in layer order: sale sequence, then popup, then buttons. Once a layer
		// takes the input, every layer below it gets 0.
		touchTaken |= _popup.isOpen() ;

		_kirakira.update( _popup.isOpen() ) ;

		// res is the image name of the button pressed this frame, compared against names below.
		String res = _screen.update(time, (touchTaken)?0:touch, tx, ty) ;

		// ページコントロール
		contPage( res ) ;

		if( res.equals("btn_shuka.png") ){
			touchTaken = true ;
			this.openSellDialog( _currentUsiIndex ) ; // 出荷
		}

		if( res.equals("btn_rireki.png") ){
			touchTaken = true ;
			_changeScene = new Scene04SyukkaRireki(_currentUsiIndex);
		}


		// Called after the buttons and paging so any index change made above is picked up now.
		this.updateState(now);

		// Tab
		Iscene ret2 = _tab.update(time, (touchTaken)?0:touch, tx, ty);
		if( null != ret2 ) _changeScene = ret2 ;



		// ポップアップが開いているかを調べて、UIView を 変更する
		boolean f = _popup.isOpen() ;
		// viewVisible is only called on a change, not every frame.
		if( (_lastPopup != f) ){
			_lastPopup = f ;
			Context context = UtilWithConext.staticContext();
			if( context instanceof __Game ){
				__Game game = (__Game)context;

				if( _lastPopup ){
					game.viewVisible(1, 0, false, true);
				}else{
					game.viewVisible(1, 1, true, true);
				}
			}
		}
	}

	private void updateState( long now ){

		if( _lastUsiIndex != _currentUsiIndex ){
			_lastUsiIndex = _currentUsiIndex ;

			int index = _currentUsiIndex ;

			UsiHero[] us = Common.usi();
			final int sz = us.length ;
			// Clamps into range, e.g. -1 becomes 0, before scanning.
			if( index < 0 )			index = 0 ;
			if( (sz-1) < index )	index = sz-1 ;

			// 表示する個体を探す
			for ( int i = 0; i < sz; i++ ) {
				UsiParam o = us[index].usiparam();
				if( 0 != o._babyID ) break ;

				index++ ;
				index = index%sz ;
			}

			_currentUsiIndex = index ;

			UsiHero hero = Common.usi()[_currentUsiIndex] ;

			if( hero != null ){
				UsiParam o = hero.usiparam();

				if( o != null ){
					MessagePacket mes = null ;

					mes = _screen.getMessage("H");
					mes.setFont(new MessageFont(Color.WHITE, 30, Global.font(), Align.CENTER)) ;

					// デフォルト コメント
					mes = _screen.getMessage("I") ;
					mes.setFont(new MessageFont(Color.BLACK, 25, Global.font(), Align.LEFT)) ;
					MessageRule rule = new MessageRule(9999, 400, 1.0f, 1.0f );
					mes.setRule( rule );

					String[] list = _DEFINE.LIST2 ;
					// Picks a random line from _DEFINE.LIST2 as the default comment on each
					// refresh.
					int lineIndex = (int)(Math.random()*99999999) % list.length ;

					mes.setGameMes(list[lineIndex], 0) ;

					mes = _screen.getMessage("J");
					mes.setFont(new MessageFont(Color.WHITE, 30, Global.font(), Align.RIGHT)) ;

					mes = _screen.getMessage("B");
					mes.setFont(new MessageFont(Color.WHITE, 30, Global.font(), Align.CENTER));
					mes.setGameMes("经过时间", 0);

					// 経過時間
					// Elapsed milliseconds are converted to whole minutes and then split into
					// hours and minutes. Example: 125 minutes shows as "02小时05分". Hours have no
					// upper limit, so 100 or more shows three digits.
					long t = now - o._liveTime ;
					t = t/_DEFINE.MINTIME ;

					long h = t/60 ;
					long m = t%60 ;

					String h_txt = "" ;
					if( h < 10 ) h_txt = "0" + h ;
					else		h_txt = "" + h  ;

					String m_txt = "" ;
					if( m < 10 ) m_txt = "0" + m ;
					else		m_txt = "" + m  ;

					String mes2 = h_txt + "小时" + m_txt + "分" ;
					mes = _screen.getMessage("C");
					mes.setFont(new MessageFont(Color.WHITE, 30, Global.font(), Align.CENTER));
					mes.setGameMes(mes2, 0);

					boolean init = true ;
					String name = "" ;
					int base_money = 0 ;
					int rank = 0 ;

					// An ungrown fish (_growth 0) takes name and base price from baby data with
					// one star; a grown one takes them from chara data with its rank.
					if( 0 < o._babyID ){
						int id = 0 ;
						if( o._growth == 0 ){		///  赤
							id = o._babyID ;
							ScriptDatababy.DATA data = ScriptManager._baby.search( id ) ;

							if( data == null )					init = false	;
							else{
								name = data.name ;
								base_money = data.money ;
								rank = 1 ;
							}
						}else{						/// 白
							id = o._growthID ;

							ScriptDatachara.DATA data = ScriptManager._chara.search( id ) ;

							if( data == null )					init = false	;
							else{
								name = data.name ;
								base_money = data.money ;
								rank = data.rank ;
							}
						}
					}else{
						init = false ;
					}

					if( init ){
						ScriptDatababy.DATA baby = ScriptManager._baby.search( o._babyID ) ;
						ScriptDatachara.DATA chara = ScriptManager._chara.search( o._growthID ) ;

						// The status_up entry keyed "良い" supplies the per-step gain used to turn
						// each stat into a step count.
						ScriptDatastatus_up.DATA statusup = ScriptManager._status_up.search("良い") ;

						if( baby != null && chara != null && statusup != null ){
							// Each k is (stat minus baby base minus chara base) divided by the
							// per-step gain, minus chara.min/60. Example: param2 50, bases 10 and
							// 20, gain 4, min 120 gives (50-30)/4-2 = 3.
							int min = chara.min/60;

							int k1 ;
							int k2 ;
							int k3 ;

							k1= (int)((o._param1 - baby.param1 - chara.param1) / statusup.param1 ) - min ;

							k2 = (o._param2 - baby.param2 - chara.param2)/statusup.param2 - min ;
							k3 = (o._param3 - baby.param3 - chara.param3)/statusup.param3 - min ;

							// Rank rows are tried in order and the first whose every threshold is
							// met wins. If none match, rankIndex stays on the last row but mratio
							// stays 0, so the price floors to 1.
							int rankCount = ScriptManager._rank.size() ;
							int rankIndex = rankCount - 1 ;
							float mratio = 0.0f ;

							for( int k = 0 ; k < rankCount ; ++k ){
								ScriptDatarank.DATA data = ScriptManager._rank.get( k ) ;

								// Sickness is checked as 5 minus _byoukiStep against the row's ill
								// value.
								if( (o._onaka >= data.hungry) && (5-o._byoukiStep >= data.ill) && (k1 >= data.param1) && (k2 >= data.param2) && (k3 >= data.param3) ){
									rankIndex = k ;

									mratio = data.rate ;

									break ;
								}
							}

							// Example: base 200 with rate 1.5 gives 300.
							base_money = (int)(base_money*mratio) ;
							if( base_money < 1 ) base_money = 1 ;

							// Stored on the slot so the sale step credits exactly the price shown
							// here.
							o._price = base_money ;
							o._rank = rankIndex ;
						}
					}
					if( init ){
						// The old fish texture is deleted before the new one is created, so only
						// one is held.
						if( !_currentUsiTex.equals("") ){
							TextureManager.instance().deleteTexture(_currentUsiTex);
							_currentUsiTex = "";
						}

						_currentUsiTex = "usi/"+hero.getFrontImg() ;
						TextureManager.instance().createTexture(_currentUsiTex);

						E2dCharcter e = _screen.getChar("baby1.png");
						e.path(_currentUsiTex);

						// name
						mes = _screen.getMessage("A") ;
						mes.setGameMes(name, 0) ;

						mes = _screen.getMessage("D") ;
						mes.setFont(new MessageFont(Color.WHITE, 27, Global.font(), Align.RIGHT)) ;
						// param1 is a float shown with one decimal; values at or below zero show
						// "0".
						if( 0.0f < o._param1 )		mes.setGameMes(String.format("%.1f", o._param1), 0) ;
						else						mes.setGameMes("0", 0) ;

						mes = _screen.getMessage("E") ;
						mes.setFont(new MessageFont(Color.WHITE, 27, Global.font(), Align.RIGHT)) ;
						if( o._param2 > 0 )			mes.setGameMes(""+o._param2, 0) ;
						else						mes.setGameMes("0", 0) ;

						mes = _screen.getMessage("F") ;
						mes.setFont(new MessageFont(Color.WHITE, 27, Global.font(), Align.RIGHT)) ;
						if( o._param3 > 0 )			mes.setGameMes(""+o._param3, 0) ;
						else						mes.setGameMes("0", 0) ;

						mes = _screen.getMessage("G") ;
						mes.setFont(new MessageFont(Color.YELLOW, 50, Global.font(), Align.CENTER)) ;
						mes.setGameMes(o._price + "万日元", 0) ;

						e = _screen.getChar("level_a.png") ;

						// Rank index 0 to 4 maps to the S to D images, and anything else to E.
						// o._rank keeps its earlier value when the lookups above fail.
						switch( o._rank ){
							case 0:		e.path("level_s.png") ;		break ;
							case 1:		e.path("level_a.png") ;		break ;
							case 2:		e.path("level_b.png") ;		break ;
							case 3:		e.path("level_c.png") ;		break ;
							case 4:		e.path("level_d.png") ;		break ;
							default:	e.path("level_e.png") ;		break ;
						}

						// rank
						for( int loop = 0 ; loop < _rank.length ; ++loop ){
							// Centres rank icons on x=520, with 25 px between them. Example: rank=3
							// gives 495, 520 and 545. Icons at or above rank are hidden.
							int x = (int)(520 - ((rank-1)*12.5) + loop*25) ;

							_rank[loop].x(x).y(319).path("icon_rea.png").zorder(3000).center(true) ;
							_rank[loop].visible( loop < rank ) ;
						}

					}else{
						// Empty slot: clears the picture, the text fields and all rank icons.
						E2dCharcter e = _screen.getChar("baby1.png") ;
						e.path("") ;

						mes = _screen.getMessage("A") ;
						mes.setGameMes("", 0) ;

						mes = _screen.getMessage("C") ;
						mes.setGameMes("-", 0) ;

						mes = _screen.getMessage("D") ;
						mes.setGameMes("-", 0) ;

						mes = _screen.getMessage("E") ;
						mes.setGameMes("-", 0) ;

						mes = _screen.getMessage("F") ;
						mes.setGameMes("-", 0) ;

						mes = _screen.getMessage("G") ;
						mes.setGameMes("-", 0) ;

						e = _screen.getChar("level_a.png") ;
						e.path("") ;

						for( E2dCharcter e2 : _rank ) e2.path("") ;
					}
				}
			}
		}
	}

	/**
	 * Each frame writes current gold, counts slots with _babyID of 1 or more, applies next or back
	 * paging, and writes the position as "n/total". Example: occupied slots 0, 2 and 5 with index
	 * 2 shows "2/3".
	 */
	private void contPage( final String res ){
		int gold = _PlayerData.instance()._gold ;
		MessagePacket mes = _screen.getMessage("J");
		mes.setGameMes(gold + "万日元", 0);


		int friendMax = 0 ;
		{
			UsiHero[] us = Common.usi();
			for( UsiHero o : us ){
				UsiParam p = o.usiparam() ;
				if( 1 <= p._babyID ) ++ friendMax ;
			}
		}

		if( res.equals("btn_next_highlighted.png") ){
			UsiHero[] us = Common.usi();
			final int SIZE = us.length ;
			int index = _currentUsiIndex ;
			// Steps forward with wrap-around and stops on the first occupied slot; if none is
			// found, the index is left unchanged. From -1, the first step lands on 0.
			for( int loop = 0 ; loop < SIZE ; ++loop ){
				// ループインデックス更新
				index++ ;
				index = index%SIZE ;

				// 条件チェック
				UsiParam o = us[index].usiparam();

				if( 0 == o._babyID )
					continue ;

				_currentUsiIndex = index ;
				break ;
			}
		}

		if( res.equals("btn_back_highlighted.png") ){
			UsiHero[] us = Common.usi();
			final int SIZE = us.length ;
			int index = _currentUsiIndex ;
			for( int loop = 0 ; loop < SIZE ; ++loop ){
				// Adding SIZE keeps the modulo non-negative, e.g. index 0 with SIZE 6 goes to 5.
				index = ( index - 1 + SIZE ) % SIZE ;

				// 条件チェック
				UsiParam o = us[index].usiparam();

				if( 0 == o._babyID )
					continue ;

				_currentUsiIndex = index ;
				break ;
			}
		}

		int currentMax = 0 ;
		{
			// Counts occupied slots up to and including the current one, which gives its 1-based
			// position among occupied slots. With an index of -1 it gives 0, and an index past
			// the last slot, before updateState clamps it, counts every slot.
			for( int i = 0 ; i <= _currentUsiIndex && i < Common.usi().length ; ++i ){
				UsiParam o = Common.usi()[i].usiparam();
				if( 0 != o._babyID ) currentMax++ ;
			}
		}

		MessagePacket msg = _screen.getMessage("H");
		msg.setGameMes(currentMax + "/" + friendMax, 0) ;
	}

	/**
	 * Runs at most one pass through the sale steps per frame; several steps can chain in one call
	 * because each check follows the previous one. Returns true when a step took the frame's
	 * touch.
	 */
	private boolean doTweet() {
		boolean f = false ;

		if( 0 != tweetStep ){
			// 1
			if( 1 == tweetStep ){
				f = true ;
				tweetStep = 2 ;
				// The screenshot is taken and awaited before the popup opens, so it captures the
				// sale screen without the popup.
				ScreenShot.takeScreenShot() ;
			}

			// 2	wait
			if( 2 == tweetStep ){
				f = true ;
				if( ScreenShot.chkEndScreenShot() ){
					tweetStep = 3 ;
				}
			}

			// 3
			if( 3 == tweetStep ){
				f = true ;
				UsiHero[] us = Common.usi();
				// Reads the slot still at _currentUsiIndex, since the reset happens later at step
				// 6.
				UsiParam param = us[_currentUsiIndex].usiparam() ;

				if( param == null )	tweetStep = 99 ;
				else{
					ScriptDatachara.DATA data = ScriptManager._chara.search( param._growthID );

					// Step 4 is the wait for the popup's answer, handled in scene_update; touch
					// stays blocked because the popup is open.
					_popup.open( data ) ;

					Sound.instance().play(R.raw.se_fall, false);
					tweetStep = 4 ;
				}
			}

			// 4 はポップアップで処理
			// 5
			if( 5 == tweetStep ){
				f = true ;
				tweetStep = 6 ;

				UsiHero[] us = Common.usi();
				UsiParam param = us[_currentUsiIndex].usiparam() ;

				if( param == null )		tweetStep = 99 ;
				else{
					// Copied before step 6 resets the slot, because step 10 needs its growth ID.
					_tweetUsiParam = new UsiParam(param);
				}
			}
			// 6
			if( 6 == tweetStep ){
				f = true ;
				tweetStep = 7 ;

				UsiHero[] us = Common.usi();
				UsiParam param = us[_currentUsiIndex].usiparam() ;

				if( param != null ){
					// Marks this growth type as shipped in player data, indexed by growth ID.
					_PlayerData.instance()._friend[param._growthID]._syukka = true ;
					_add_price = param._price ;
					_PlayerData.instance()._gold += _add_price ;

					// 出荷履歴
					UsiParam[] history = Common.rireki() ;

					// Shifts history down one place, dropping the last entry; e.g. [a,b,c] becomes
					// [new,a,b].
					for( int m = history.length - 2; m >= 0 ; --m ){
						history[m+1] = history[m] ;
					}

					history[0] = new UsiParam(param);;
					param.reset();

					// Forces updateState to pick a slot again from index 0 on the next frame.
					_lastUsiIndex = -999 ;
					_currentUsiIndex = -1 ;
				}
			}
			// 7
			if( 7 == tweetStep ){
				f = true ;

				// Without a tweet request the sequence jumps to cleanup and skips the coin and
				// tweet.
				if( _wantTweet ){
					_wantTweet = false ;
					tweetStep = 8 ;
				}else{
					tweetStep = 99 ;
				}
			}
			// 8
			if( 8 == tweetStep ){
				f = true ;

				_clive = true ;
				_ccnt = 0 ;

				// Starts the coin invisible; step 9 sets its alpha and y each frame.
				_coin.x(320).y(400).visible(true).alpha(0).center(true).scalex(0.8f).scaley(0.8f).zorder(50) ;
				tweetStep = 9 ;
			}
			// 9
			if( 9 == tweetStep ){
				f = true ;

				// _ccnt rises one per frame to 50, then falls back to 0, about 100 frames in all.
				// At 25, alpha is 127 and y is 585.
				_ccnt += ((_clive)?1 : -1) ;
				if( 50 < _ccnt ){
					_ccnt = 50 ;
					_clive = false ;
				}
				if( _ccnt < 0 ){
					_ccnt = 0 ;
					tweetStep = 10 ;
				}

				_coin.alpha( (int)(255*_ccnt/50.0f) ).y( (int)(600-(30*_ccnt/50.0f)) ) ;
			}
			// 10
			if( 10 == tweetStep ){
				// Runs once: it hides the coin, builds the message and starts the tweet, then step
				// 11 waits for it to finish.
				tweetStep = 11 ;
				_coin.visible(false) ;

				_PlayerData.instance()._gold += _add_price ;

				ScriptDatachara.DATA data = ScriptManager._chara.search( _tweetUsiParam._growthID );
				String name = data.name ;
				String prog = "" ;

				// prog is the text after the first ＠ in data.after, and stays empty when there is
				// none.
				String[] t = data.after.split("＠");
				if( 2 <= t.length )	prog = t[1] ;

				String mes = "『" + name + "』"+prog+"\n"
									+_DEFINE.TWEET_APPEND ;

				ScreenShot.doTweetWithScreenShot(mes, "http://bit.ly/1A3E0b4");
			}
			// 11
			if( 11 == tweetStep ){
				f = true ;

				// Polls each frame until the tweet reports it has ended.
				if( ScreenShot.chkEndTweet() ){
					tweetStep = 99 ;
				}
			}
			// 99
			if( 99 == tweetStep ){
				f = true ;

				// Clears screenshot state and returns the sequence to idle so a new sale can
				// start.
				ScreenShot.resetScreenShot();

				tweetStep = 0 ;
			}
		}

		return f ;
	}
}
