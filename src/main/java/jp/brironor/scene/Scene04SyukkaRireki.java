/*
 * Shows the shipment history as pages of six records. scene_boot switches the looping background
 * music and builds three things: the UI from a CSV layout, a bottom tab bar, and six CharaData
 * display slots. It then copies each history record that is non-null and has a nonzero _babyID
 * from Common.rireki() into _buf. scene_update reads which UI part was tapped and moves _page
 * within bounds. It refills the six slots and the "page/max" label only when _page differs from
 * _lastpage. The back button and the tab bar leave the scene by setting _changeScene.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.app.base.Common;
import com.app.base.Global;
import com.app.base.Sound;
import com.app.base.__Game;

import java.util.Vector;

import jp.brironor.parts.BarTab;
import jp.pritelor.game.UsiParam;
import jp.pritelor.shuka.CharaData;

import lib.screen.ScreenParts;
import lib.system.core.FunctionalView;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;
import lib.system.texture.RenderHelper;
import lib.system.view.Iscene;

import tw.app.suizokukan.R;

//----------------------------
//クラス(出荷履歴)
//----------------------------
public class Scene04SyukkaRireki extends _BaseScene{
	private ScreenParts			_screen			= null;				//UIデータ
	private Vector<UsiParam>	_buf			= null;				//全ての黒毛牛データ
	private CharaData[]			_cd				= null;				//黒毛牛データ
	private BarTab				_tab			= null;				//下のナビゲーション
	/**
	 * Handed back to Scene04Syukka when the back button leaves this scene.
	 */
	private int					_currentUsiIndex= -1;				//遷移元の黒毛和牛の位置
	/**
	 * Starts at -1, which no valid page equals, so the first update always fills the slots and the
	 * label.
	 */
	private int					_lastpage		= -1;				//表示用
	private int					_page			= 0;				//現在のページ

	public Scene04SyukkaRireki( int currentUsiIndex ){
		_currentUsiIndex= currentUsiIndex;
	}

	@Override
	public void scene_boot( FunctionalView funcView, RenderHelper screen ){
		Sound.instance().stop( R.raw.bgm_main );
		Sound.instance().stop( R.raw.bgm_farm );
		Sound.instance().stop( R.raw.bgm_shop );
		Sound.instance().play( R.raw.bgm_syukka, true );
		Sound.instance().stop( R.raw.bgm_zukan );

		// The layout's update returns the name of the tapped part, which scene_update compares
		// against button image names.
		_screen	= new ScreenParts( screen , "scene/rireki.csv" , 9000 , 0 , 0 , null );
		_tab	= new BarTab( screen , 4 );											//出荷
		_cd		= new CharaData[ 6 ];
		// One slot per record on a page; the count of six matches the page size used in
		// scene_update.
		for ( int cc = 0 ; cc < _cd.length ; cc++ ) _cd[ cc ]= new CharaData( screen , cc );

		//黒毛牛を絞り込み
		int		len	= 0;
		UsiParam[]	param	= Common.rireki();
		len	= param.length;
		_buf	= new Vector<UsiParam>();
		for ( int rc = 0 ; rc < len ; rc++ ){
			// Null entries and records whose _babyID is 0 are dropped here, so paging counts only
			// filled records.
			if ( param[ rc ] != null && param[ rc ]._babyID != 0 ){
				_buf.add( param[ rc ] );
			}
		}
	}

	@Override
	public void destroy(){
		Util.remove( _screen );
		Util.remove( _cd );
		Util.remove( _tab );
		for ( UsiParam record : _buf ) Util.remove( record );
	}

	@Override
	public void scene_pause(){
		super.scene_pause();
	}

	@Override
	public void scene_resume(){
		super.scene_resume();
		//コンテントビューを変更
		Context context	= UtilWithConext.staticContext();
		// The view change is applied only when the static context is a __Game; any other context
		// is ignored.
		if ( context instanceof __Game ){
			__Game	act	= ( __Game ) context;
			act.viewVisible( 1 , 0 , false , true );
		}

	}

	@Override
	public void scene_update( FunctionalView funcView, RenderHelper screen, long scene_total_runtime ){
		//更新
		String	name	= _screen.update( scene_total_runtime , touch , tx , ty );

		//前のシーンに戻る
		if ( name.equals( "btn_modoru.png" ) ) _changeScene= new Scene04Syukka( _currentUsiIndex );
		//前へ
		if ( name.equals( "btn_back_highlighted.png" ) ){ _page--; if ( _page < 0 ) _page= 0; }
		//次へ
		if ( name.equals( "btn_next_highlighted.png" ) ){ _page++; int pageCount= ( ( _buf.size() - 1 ) / 6 + 1 ); if ( pageCount - 1 < _page ) _page= pageCount - 1; }
		//ページ番号表示
		if ( _lastpage != _page ){
			// Storing the page first makes the refill below run once per page change instead of
			// every frame.
			_lastpage	= _page;

			// Page n covers records n*6 to n*6+5; e.g. page 1 with 8 records fills slots 0-1 with
			// records 6-7.
			int			start	= _page * 6;		//ページ開始番号
			int			len	= _buf.size();		//要素数
			//黒毛牛の情報をセット
			for ( int cc = 0 ; cc < 6 ; cc++ ){
				UsiParam	record	= null;
				// Slots past the last record are opened with null.
				if ( ( start + cc ) < len ) record= _buf.get( start + cc );
				_cd[ cc ].open( record );				//黒毛牛を表示
			}

			int		p	= ( _page + 1 );				//表示上のページ位置
			// Page count shown to the player. For example, 7 records give 6/6+1 = 2, 6 give 1, and
			// 0 records give 1, since -1/6 is 0.
			int		maxPage	= ( _buf.size() - 1 ) / 6 + 1;			//表示上の最大ページ
			// Layout message "H" holds the page label, e.g. "2/3", drawn centered in white at size
			// 35.
			MessagePacket	mes	= _screen.getMessage( "H" );
			mes.setFont( new MessageFont( Color.WHITE , 35 , Global.font() , Paint.Align.CENTER ) );
			mes.setGameMes( ( p ) + "/" + maxPage , 0L );
		}

		//出荷履歴表示
		for ( CharaData cd : _cd ) cd.update( scene_total_runtime );

		//シーン変更
		Iscene	is = _tab.update( scene_total_runtime , touch , tx , ty );
		// The tab bar returns a scene to switch to, or null to stay here.
		if ( is != null ) _changeScene = is;
	}
}
