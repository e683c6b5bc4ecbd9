/*
 * Food picture book that shows the entries of ScriptManager._food four at a time in a 2x2 grid,
 * with a popup for a tapped entry. Each frame runs the popup first. _lastOpen follows the popup's
 * visibility and switches the content view layout only on changes, and scene_resume reapplies the
 * layout that matches _lastOpen. Grid taps and the page buttons are handled only while the popup
 * is closed. A header result of 1 switches to the friend book, and the tab bar switches to other
 * scenes.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.base.Sound;
import com.app.base.__Game;
import com.raldabex.ScriptDatafood;
import com.raldabex.ScriptManager;

import jp.brironor.parts.BarTab;
import jp.brironor.parts.Zukan2Background;
import jp.pritelor.zukan.BarCont;
import jp.pritelor.zukan.BarZukanHeader;
import jp.pritelor.zukan.zukanParts;
import jp.pritelor.zukan.zukanPopupFood;

import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;
import lib.system.texture.RenderHelper;
import lib.system.view.Iscene;

import tw.app.suizokukan.R;

//----------------------------
//クラス(食べ物図鑑)
//----------------------------
public class Scene05ZukanFood extends _BaseScene{
	/**
	 * Lets the view switch run only on an open or close change, and lets scene_resume restore the
	 * matching layout.
	 */
	private boolean			_lastOpen	= false;		//直前にポップアップが出ていたか
	private BarZukanHeader	_header		= null;			//ヘッダ
	private BarTab			_tab		= null;			//下のナビゲーション
	private BarCont			_cont		= null;			//ページ変更
	private Zukan2Background	_back	= null;			//図鑑背景
	private zukanParts[]	_parts		= null;			//牛を取得
	private zukanPopupFood	_popup		= null;			//ポップアップ
	/**
	 * Read once at boot to size the page count, while the grid loop reads
	 * ScriptManager._food.size() again each frame.
	 */
	private int				_maxFoods	= 0;			//最大値
	private int				_page		= 0;			//ページ位置

	@Override
	public void scene_boot( FunctionalView funcView, RenderHelper screen ){
		Sound.instance().stop( R.raw.bgm_main );
		Sound.instance().stop( R.raw.bgm_farm );
		Sound.instance().stop( R.raw.bgm_shop );
		Sound.instance().stop( R.raw.bgm_syukka );
		Sound.instance().play( R.raw.bgm_zukan, true );

		_tab	= new BarTab( screen , 5 );									//下のナビゲーション
		_cont	= new BarCont( screen );									//前へ次へ
		_back	= new Zukan2Background( screen );							//背景
		_header	= new BarZukanHeader( screen , 2 );							//ヘッダ

		_maxFoods	= ScriptManager._food.size();							//最大数
		_parts		= new zukanParts[ 4 ];									//牛パーツを取得
		for ( int pc = 0 ; pc < _parts.length ; pc++ ){
			_parts[ pc ]= new zukanParts( screen );
		}
		_popup		= new zukanPopupFood( screen );								//ポップアップ
	}

	@Override
	public void destroy(){
		super.destroy();
		Util.remove( _cont );
		Util.remove( _tab );
		Util.remove( _back );
		Util.remove( _popup );
		Util.remove( _header );
		Util.remove( _parts );
	}

	@Override
	public void scene_pause(){
		super.scene_pause();
	}

	@Override
	public void scene_resume(){
		super.scene_resume();
		// The second viewVisible argument is 0 while the popup is open and 3 otherwise, the same
		// as in scene_update; resume passes true as the last argument where the per-frame switches
		// pass false.
		if ( _lastOpen ){
			//コンテントビューを変更
			Context context	= UtilWithConext.staticContext();
			if ( context instanceof __Game ){
				__Game	act	= ( __Game ) context;
				act.viewVisible( 1 , 0 , false , true );
			}
		} else {
			//コンテントビューを変更
			Context context	= UtilWithConext.staticContext();
			if ( context instanceof __Game ){
				__Game	act	= ( __Game ) context;
				act.viewVisible( 1 , 3 , false , true );
			}
		}
	}

	@Override
	public void scene_update( FunctionalView funcView, RenderHelper screen, long scene_total_runtime ){
		//ポップアップ
		boolean	open	= _popup.update( scene_total_runtime , touch , tx , ty );
		//閉じる
		if ( open ){
			_popup.close();			//ポップアップを閉じる
		}

		//直前にポップアップが出たか
		open	= _popup.isOpen();
		if ( _lastOpen != open ){
			_lastOpen	= open;
			if ( _lastOpen ){
				//コンテントビューを変更
				Context context	= UtilWithConext.staticContext();
				if ( context instanceof __Game ){
					__Game	act	= ( __Game ) context;
					act.viewVisible( 1 , 0 , false , false );
				}
			} else {
				//コンテントビューを変更
				Context context	= UtilWithConext.staticContext();
				if ( context instanceof __Game ){
					__Game	act	= ( __Game ) context;
					act.viewVisible( 1 , 3 , false , false );
				}
			}
		}

		//ポップアップが閉じているかチェック
		if ( !_popup.isOpen() ){

			// 0 means no tap, so an entry whose id is 0 cannot open the popup.
			int		pNo	= 0;				//タップした牛の種類

			//ゲームパーツを表示
			for ( int pc = 0 ; pc < _parts.length ; pc++ ){
				zukanParts	parts	= _parts[ pc ];

				//パラメータをセット
				ScriptDatafood.DATA		param	= null;
				// Global entry index of this cell; e.g. cell 3 on page 2 is entry 11.
				int		p	= pc + _page * 4;
				if ( p < ScriptManager._food.size() ){
					param	= ScriptManager._food.get( p );
					parts.setFood( param );
				} else{
					// Cells past the last entry are cleared with null.
					parts.setFood( null );
				}

				int row=  ( pc / 2 );
				int col=  ( pc % 2 );
				// Cell 0 is at (170,235), 1 at (470,235), 2 at (170,535) and 3 at (470,535).
				int cx= 170 + col * 300;
				int cy= 235 + row * 300;

				//やさいの表示
				parts.update( scene_total_runtime , cx , cy );

				//タップイベント
				if ( param != null ){
					// When several cells report a tap in one frame, the last one wins.
					if ( parts.chktap( touch , tx , ty ) ){
						pNo	= param.id;
					}
				}
			}

			if ( pNo != 0 ){
				//食べ物のパラメータを抽出
				ScriptDatafood.DATA	foodParam	= ScriptManager._food.search( pNo );
				_popup.setFood( foodParam );		//ポップアップを表示させる
			}

		}

		//ポップアップが閉じているかチェック
		if ( !_popup.isOpen() ){

			//ボタンの更新
			int		maxpage	= ( _maxFoods + 3 ) / 4;
			// Pages round up, e.g. 9 foods give (9+3)/4 = 3. BarCont returns 1 for back and 2 for
			// next, and the page wraps, so back from page 0 goes to the last page and next past
			// the last goes to 0.
			int		rc		= _cont.update( scene_total_runtime , touch , tx , ty , _page , maxpage );
			if ( 1 == rc ){ _page--; }
			if ( 2 == rc ){ _page++; }
			if ( _page < 0 )		_page= maxpage - 1;
			if ( maxpage <= _page )	_page= 0;

		}

		//更新
		Iscene	is = _tab.update( scene_total_runtime , touch , tx , ty );
		if ( is != null ) _changeScene	= is;

		//ヘッダ
		int	rc	= _header.update( scene_total_runtime , touch , tx , ty );
		// Header result 1 switches to the friend book; this scene built its own header with 2.
		if ( 1 == rc ) _changeScene	= new Scene05ZukanFriend();

	}
}
