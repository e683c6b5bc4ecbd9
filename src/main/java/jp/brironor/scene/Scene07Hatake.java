/*
 * Field scene where four Une plots take seeds bought from a shelf and hand out vegetables into a
 * pool of 50 Yasai items. scene_boot unlocks each seed whose open threshold is at most the number
 * of history records with a nonzero _babyID, then builds the parts. Each frame runs in this order:
 * shelf look, gold display, popups, shelf taps while no seed is selected, plots, vegetables, and
 * finally the tab bar. scene_pause saves the plots, the vegetables by index and the player data,
 * and scene_resume loads the plots and vegetables back.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.base.Common;
import com.app.base.Sound;
import com.app.base._PlayerData;
import com.app.base.__Game;
import com.raldabex.ScriptDatafood;
import com.raldabex.ScriptManager;

import jp.brironor.parts.BarTab;
import jp.brironor.parts.NOenBackground;
import jp.pritelor.game.UsiParam;
import jp.pritelor.noen.BarTane;
import jp.pritelor.noen.EntryInfo;
import jp.pritelor.noen.ErrorPopup;
import jp.pritelor.noen.SelectPopup;
import jp.pritelor.noen.Une;
import jp.pritelor.noen.ViewPoint;
import jp.pritelor.noen.Yasai;

import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;
import lib.system.texture.RenderHelper;
import lib.system.view.Iscene;

import tw.app.suizokukan.R;

//----------------------------
//クラス(畑)
//----------------------------
public class Scene07Hatake extends _BaseScene{
	private NOenBackground		_back		= null;			//背景
	private BarTane				_tane		= null;			//下の棚
	private BarTab				_tab		= null;			//ナビゲーションバー
	private ViewPoint			_point		= null;			//所持金表示
	private Une[]				_une		= null;			//鍋
	private Yasai[]				_yasai		= null;			//野菜
	private ErrorPopup			_popupError	= null;			//エラーポップアップ
	private SelectPopup			_popupSelect= null;			//種選択ポップアップ

	@Override
	public void scene_boot( FunctionalView funcView, RenderHelper screen ){
		//BGMを再生
		Sound.instance().stop( R.raw.bgm_main );
		Sound.instance().play( R.raw.bgm_farm, true );
		Sound.instance().stop( R.raw.bgm_shop );
		Sound.instance().stop( R.raw.bgm_syukka );
		Sound.instance().stop( R.raw.bgm_zukan );

		//プレイヤー情報を取得
		_PlayerData		player	= _PlayerData.instance();

		//黒毛和牛の数
		int		cnt	= 0;
		UsiParam[]	param	= Common.rireki();
		// The count of history entries with a nonzero _babyID decides which seeds unlock.
		for ( UsiParam p : param ) cnt+= ( p._babyID != 0 ? 1 : 0 );

		int		count	= ScriptManager._food.size();

		//種の開放状態をセット
		for ( int rc = 0 ; rc < count ; rc++ ){
			ScriptDatafood.DATA	script	= ScriptManager._food.get( rc );
			int		id	= script.id;
			// A seed is unlocked when its open value is at most the count, e.g. open 3 with a
			// count of 3.
			boolean	b	=   script.open <= cnt ? true : false;
			// Indexed by the food's id, not by its list position.
			_PlayerData.Foods	food	= player._foodstate[ id ];
			// Only sets true: a seed already owned stays owned even when b is false.
			food._haveTane= b ? b : food._haveTane;
		}

		_back	= new NOenBackground( screen );
		_tab	= new BarTab( screen , 2 );			//２つ目のタブを開く
		_tane	= new BarTane( screen );
		_point	= new ViewPoint( screen );
		_une	= new Une[ 4 ];
		_une[ 0 ]= new Une( screen , 0 );
		_une[ 1 ]= new Une( screen , 1 );
		_une[ 2 ]= new Une( screen , 2 );
		_une[ 3 ]= new Une( screen , 3 );
		_popupError		= new ErrorPopup( screen );
		_popupSelect	= new SelectPopup( screen );
		// Fixed pool; a harvest that finds no free Yasai is not placed by uneRun.
		_yasai	= new Yasai[ 50 ];
		for ( int j = 0 ; j < _yasai.length ; j++ ) _yasai[ j ]	= new Yasai( screen );
	}

	@Override
	public void destroy(){
		super.destroy();
		Util.remove( _back );
		Util.remove( _tab );
		Util.remove( _tane );
		Util.remove( _point );
		Util.remove( _une );
		Util.remove( _popupError );
		Util.remove( _popupSelect );
		Util.remove( _yasai );
	}

	//ポップアップを更新
	private	void	popupRun( long scene_runtime , long scene_total_runtime ){
		//エラーポップアップ
		int		result	=  0;
		result	=   _popupError.update( scene_total_runtime , touch , tx , ty );
		// Any nonzero result hides the error popup.
		if ( result != 0 ) _popupError.enable( 0 );

		//種選択ポップアップ
		result	=  _popupSelect.update( scene_total_runtime , touch , tx , ty );
		// 2 is confirm and 1 is cancel; the gold check is repeated on confirm, and if it fails
		// nothing is charged but the popup still hides.
		if ( 2 == result ){
			ScriptDatafood.DATA		script	= _popupSelect.script();
			if ( script != null ){
				//さいふの中身を計算(再チェック)
				_PlayerData		player	= _PlayerData.instance();
				if ( script.money <= player._gold ){
					//所持金を削除
					player._gold	-= script.money;

					//どの鍋に入れるか
					for ( Une slot : _une ){
						// The first free plot, in order 0 to 3, receives the seed.
						if ( !slot.live() ){
							slot.enter( script , scene_runtime );
							break;
						}
					}
				}
			}
			_popupSelect.enable( null );	//隠す
		}

		//キャンセルボタンが押された
		if ( 1 == result ){
			//ポップアップを隠す
			_popupSelect.enable( null );
		}
	}

	//棚をタップ
	private	void	taneTap( long scene_runtime , long scene_total_runtime ){
		{
			// -1 means a locked seed and a value above 0 is the food id; other results do nothing.
			int		id	=  _tane.update( scene_total_runtime , touch , tx , ty );

			//開放する条件を満たしていない
			if ( -1 == id ){
				_popupError.enable( -1 );
			}

			// Checks run in order: all plots full (-3), same food already planted (-2), too little
			// gold (-4). The first one that fails sets its error code and skips the rest.
			if ( id > 0 ){
				boolean	canPlant	= true;

				//入れる鍋があるかチェック
				if ( canPlant ){
					//入れる鍋があるかチェック
					int		liveCount	= 0;
					for ( Une slot : _une ){
						if ( slot.live() ){ liveCount++; }
					}
					if ( liveCount >= _une.length ){
						canPlant	= false;
						//エラーをセット
						_popupError.enable( -3 );
					}
				}

				//同じ種類の野菜を持っていないかチェック
				if ( canPlant ){
					for ( Une slot : _une ){
						if ( id == slot.yasaiID() ){
							canPlant	= false;
							//エラーをセット
							_popupError.enable( -2 );
							break;
						}
					}
				}

				//お金がないとき
				if ( canPlant ){
					_PlayerData		player	= _PlayerData.instance();
					ScriptDatafood.DATA		script	= ScriptManager._food.search( id );
					if (  script != null ){
						// When the id has no food entry the gold check passes.
						if ( player._gold < script.money ) canPlant	= false;
					}

					if ( canPlant == false ){
						//エラーをセット
						_popupError.enable( -4 );
					}
				}

				//種を選択するポップアップを出す
				if ( canPlant ){
					//どの鍋に入れるか
					for ( Une slot : _une ){
						// This search only guards opening the popup; the plot is chosen again when
						// popupRun handles the confirm.
						if ( !slot.live() ){
							ScriptDatafood.DATA		script	= ScriptManager._food.search( id );
							_popupSelect.enable( script );
							break;
						}
					}
				}
			}
		}
	}

	//鍋を更新
	private	void	uneRun( long scene_runtime , long scene_total_runtime ){
		//鍋を更新
		for ( Une slot :  _une ){

			// A non-null EntryInfo from a plot is placed into the first free Yasai.
			EntryInfo		data	= slot.update( scene_runtime , scene_total_runtime , _yasai );
			if ( data != null ){
				//野菜を登録
				for ( Yasai yasai : _yasai ){
					if ( !yasai.live() ){
						yasai.append( data );
						break;
					}
				}
			}
		}
	}

	//野菜を更新
	private	void	yasaiRun( long scene_total_runtime ){
		//野菜を更新
		for ( Yasai y : _yasai ) y.update( scene_total_runtime , touch , tx , ty );
	}

	@Override
	public void scene_update( FunctionalView funcView, RenderHelper screen, long scene_total_runtime ){
		// Wall-clock milliseconds passed to the plots, separate from the scene's own run time.
		long	scene_runtime	= System.currentTimeMillis();		//現在時刻(ms)

		//tane update
		_tane.updateLook( _une );

		_point.update( scene_total_runtime , _PlayerData.instance()._gold );

		//ポップアップをチェック.
		popupRun( scene_runtime , scene_total_runtime );

		//種を画像をタップ
		if ( _popupSelect.script() == null ) taneTap( scene_runtime , scene_total_runtime );

		//鍋を更新
		uneRun( scene_runtime , scene_total_runtime );

		//野菜を一旦更新
		yasaiRun( scene_total_runtime );

		//次のシーンに遷移
		Iscene	is	= _tab.update( scene_total_runtime , touch , tx , ty );
		if ( is != null ) _changeScene= is;
	}

	@Override
	public void scene_pause(){
		super.scene_pause();
		//鍋を保存
		for ( Une une : _une ) une.save();
		//やさいを保存
		for ( int c = 0 ; c < _yasai.length ; c++ ){
			// Each vegetable is saved under its array index, which load(c) in scene_resume uses
			// again.
			_yasai[ c ].save( c );
		}

		_PlayerData.instance().save();
	}

	@Override
	public void scene_resume(){
		super.scene_resume();

		//コンテントビューを変更
		Context context	= UtilWithConext.staticContext();
		if ( context instanceof __Game ){
			__Game	act	= ( __Game ) context;
			// Other scenes use layouts 0 and 3; this scene uses 5.
			act.viewVisible( 1 , 5 , false , true );
		}

		//やさい、その他を読みこむ
		for ( Une une : _une ) une.load();
		for ( int c = 0 ; c < _yasai.length ; c++ ){
			_yasai[ c ].load( c );
		}
	}
}
