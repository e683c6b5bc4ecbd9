/*
 * Help screen that stacks three 2048-pixel-tall images vertically, scrolls them by dragging, and
 * offers a close button back to Scene01Game. The three textures are created in scene_boot and
 * deleted in destroy. While a touch lasts, each frame's y delta is scaled by UtilPos.rg(), blended
 * into _scrollv and added to _scroll, which is clamped to the content range. The images are
 * repositioned from _scroll every frame.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.base.__Game;

import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.entry.UtilWithConext;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

//----------------------------
//クラス(ヘルプ)
//----------------------------
public class Scene06Help extends _BaseScene{
	private E2dCharcter		_back01		= null;			//背景01
	private E2dCharcter		_back02		= null;			//背景02
	private E2dCharcter		_back03		= null;			//背景03
	private E2dButton		_closeButton	= null;			//閉じるボタン
	/**
	 * Touch y from the previous drag frame; 0 means no drag is in progress.
	 */
	private float			_tappos		= 0;
	/**
	 * Scroll offset, always between the lower limit computed in scene_update and 0.
	 */
	private float			_scroll		= 0;
	private float			_scrollv	= 0;

	@Override
	public void scene_boot( FunctionalView funcView, RenderHelper screen ){
		//テクスチャを作成
		TextureManager	tex	= TextureManager.instance();
		tex.createTexture( "help/help00.png" );
		tex.createTexture( "help/help01.png" );
		tex.createTexture( "help/help02.png" );

		_back01		= new E2dCharcter(  screen , true );
		// These starting y values are replaced every frame, which places the images at _scroll,
		// +2048 and +4096.
		_back01.path( "help/help00.png" ).x( 0 ).y( 2048 * 1 ).w( UtilPos.gameScreenW() ).h( 2048 );
		_back02		= new E2dCharcter(  screen , true );
		_back02.path( "help/help01.png" ).x( 0 ).y( 2048 * 2 ).w( UtilPos.gameScreenW() ).h( 2048 );
		_back03		= new E2dCharcter(  screen , true );
		_back03.path( "help/help02.png" ).x( 0 ).y( 2048 * 3 ).w( UtilPos.gameScreenW() ).h( 2048 );

		_closeButton   = new E2dButton(  screen , "btn_close.png" , true , 320 , 950 , 10 , 1.0f );

	}

	@Override
	public void destroy(){
		super.destroy();

		//テクスチャを削除
		TextureManager	tex	= TextureManager.instance();
		tex.deleteTexture( "help/help00.png" );
		tex.deleteTexture( "help/help01.png" );
		tex.deleteTexture( "help/help02.png" );

		Util.remove( _back01 );
		Util.remove( _back02 );
		Util.remove( _back03 );
		Util.remove( _closeButton );
	}

	@Override
	public void scene_resume(){
		super.scene_resume();
		//コンテントビューを変更
		Context context	= UtilWithConext.staticContext();
		if ( context instanceof __Game ){
			__Game	act	= ( __Game ) context;
			act.viewVisible( 2 , 0 , false , false );
		}
	}

	@Override
	public void scene_update( FunctionalView funcView, RenderHelper screen, long scene_total_runtime ){
		//スクロールさせる
		if ( touch != 0 ){
			// On the first frame of a touch the delta is 0.
			if ( 0 == _tappos ) _tappos= ty;
			float	v	= ty - _tappos;
			v	*= UtilPos.rg();
			_scrollv	+= v;
			// Halving blends this delta with the previous velocity, e.g. deltas of 10 then 10 give
			// 5 then 7.5; velocity is applied only while touching.
			_scrollv	*= 0.5f;
			_scroll		+= _scrollv;
			_tappos	= ty;

			//スクロールさせ過ぎないように
			float	max	= ( -2048 * 2 - _back03.h() ) - 50 + UtilPos.gameScreenH();
			if ( _scroll < max ) _scroll= max;
			//スクロールさせ過ぎないように
			if ( _scroll > 0 ) _scroll= 0;

		} else {
			// Releasing clears the anchor so the next touch starts a new drag.
			_tappos	= 0;
		}

		//背景を描画
		_back01.y( ( int )( _scroll + 0 ) );
		_back02.y( ( int )( _scroll + 2048 ) );
		_back03.y( ( int )( _scroll + 4096 ) );

		//ボタンの更新
		_closeButton.update( scene_total_runtime , touch , tx , ty );
		if ( _closeButton.chkTap() ){
			_closeButton.resetTap( 1 );
			//ゲーム画面に戻る
			_changeScene	= new Scene01Game();
		}
	}
}
