package jp.brironor.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.app.base.Common;
import com.app.base.Sound;
import com.app.base._PlayerData;
import com.app.base.__Game;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptDatatime;
import com.raldabex.ScriptManager;

import jp.brironor.parts.BarTab;
import jp.brironor.parts.MainBackground;
import jp.pritelor.game.BarFood;
import jp.pritelor.game.BarHeader;
import jp.pritelor.game.BarStoryStepButton;
import jp.pritelor.game.DropFood;
import jp.pritelor.game.InfoPopup;
import jp.pritelor.game.ItemDaifun;
import jp.pritelor.game.ItemKankisen;
import jp.pritelor.game.ShitYogore;
import jp.pritelor.game.UsiGraphic;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;

import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;
import lib.system.texture.E2dButton;
import lib.system.texture.RenderHelper;
import lib.system.view.Iscene;

import tw.app.suizokukan.R;

public class Scene01Game extends _BaseScene
{
	private MainBackground _back;
	private BarFood _food;
	private BarHeader _header;
	private BarTab _tab;
	private BarStoryStepButton _button;
	private ShitYogore _shit;
	private InfoPopup _popup;
	
	private ItemKankisen _kankisen;
	private ItemDaifun _daifun;
	
	private DropFood _dropFood[];
	private UsiGraphic _usiGraphic[];
	private E2dButton _help;
	
	private int _selectTool;
	private int _toolFlg;
	private int _foodSelect;
	private int _currentUsiIndex;
	private int _selectUsi;
	/**
	 * 1 means the check is pending after resume, 2 means offer the shop dialog, 3 means the dialog
	 * was accepted, and -1 means nothing to do.
	 */
	private int _firstOpen;
	private boolean _lastOpen;
	
	public Scene01Game( ) 
	{
		_back        = null;
		_food        = null;
		_header      = null;
		_tab         = null;
		_button      = null;
		_shit        = null;
		_popup       = null;
		_kankisen    = null;
		_daifun      = null;
		_dropFood    = null;
		_usiGraphic  = null;
		_help        = null;
		
		_selectTool    = 0;
		_toolFlg       = 0;
		_foodSelect    = 0;
		_currentUsiIndex = 0;
		_selectUsi       = -1;
		_firstOpen       = 0;
		_lastOpen        = false;
	}
	
	private synchronized void openChkDialog()
	{
		__Game.callHandler(new Runnable(){
			@Override
			public void run(){
				Context c = UtilWithConext.staticContext();
				if(c instanceof Activity)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(c);
					builder.setTitle(null);
					builder.setCancelable(false);
					builder.setMessage("饲养鱼之前必需购买鱼苗。移动到商店吗？");
					builder.setPositiveButton("移动", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// This only records the choice; scene_update switches to the shop on
							// its next pass.
							_firstOpen = 3;
						}
					});
					builder.setNegativeButton("中止",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
			}
		});
	}
	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen)
	{
		Sound.instance().play(R.raw.bgm_main,true);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().stop(R.raw.bgm_shop);
		Sound.instance().stop(R.raw.bgm_syukka);
		Sound.instance().stop(R.raw.bgm_zukan);

		_back        = new MainBackground( screen );
		_food        = new BarFood( screen );
		_header      = new BarHeader( screen );
		_tab         = new BarTab( screen, 1 );
		_button      = new BarStoryStepButton( screen );
		_shit        = new ShitYogore( screen );
		_popup       = new InfoPopup( screen );
		_kankisen    = new ItemKankisen( screen );
		_daifun      = new ItemDaifun( screen );
		
		// Three slots cap the food on screen; each slot's index is also its key for save(i) and
		// load(i).
		_dropFood    = new DropFood[3];
		for(int i=0;i<_dropFood.length;++i)
		{
			_dropFood[i] = new DropFood( screen );
		}		

		int len = Common.usi().length;
		// One graphic per fish slot, indexed in parallel with Common.usi().
		_usiGraphic  = new UsiGraphic[len];
		for(int i=0;i<len;++i)
		{
			_usiGraphic[i] = new UsiGraphic( screen );
		}
		_help = new E2dButton( screen, "btn_help.png",true, 600, 90, 1000, 1.0f );
	}

	@Override
	public void destroy()
	{
		super.destroy();
		
		Util.remove( _help );
		Util.remove( _back );
		Util.remove( _food );
		Util.remove( _header );
		Util.remove( _tab );
		Util.remove( _button );
		Util.remove( _shit );
		Util.remove( _popup );
		Util.remove( _kankisen );
		Util.remove( _daifun );
		Util.remove( _dropFood );
		Util.remove( _usiGraphic );
	}

	@Override
	public void scene_update(FunctionalView funcView, RenderHelper rh, long _total_time)
	{
		long system_time = System.currentTimeMillis();

		_back.update( _total_time );

		// Starts false so the popup gets the raw touch; afterwards it marks the touch as taken,
		// and every later handler is passed 0 instead.
		boolean popup_select = false;
		switch( _popup.update(system_time,_total_time, popup_select?0:touch, tx, ty) )
		{
			case 1:
				//出荷画面に切り替え
				_changeScene = new Scene04Syukka(_currentUsiIndex);
				break;
			case 2:
				//popup.閉じる
				_popup.close();
				break;
			case 3:
				//ショップ画面に切り替え
				_changeScene = new Scene03Shop();
				break;
		}
		popup_select = _popup.isOpen();
		// View 1 is toggled only when the popup state changes; scene_resume reapplies it for the
		// current state.
		if(_lastOpen != popup_select)
		{
			_lastOpen = popup_select;
			Context c = UtilWithConext.staticContext();
			if(c instanceof __Game){
				__Game a = (__Game)c;
				if(_lastOpen)
					a.viewVisible(1, View.VISIBLE, false,false);
				else
					a.viewVisible(1, View.INVISIBLE, false,false);
			}
		}
		
		for(DropFood i : _dropFood)
		{
			popup_select |= i.update(_total_time, popup_select?0:touch, tx, ty );
		}
		popup_select |= _shit.update(_total_time, popup_select?0:touch, tx, ty);
		
		_kankisen.update(system_time,_total_time);
		_daifun.update(_total_time,_shit);
		
		_header.update( _total_time );
			
		//バーのレベルとかテキストの更新
		_food.updateLook();
		int foodres = _food.update( _total_time, popup_select?0:touch, tx, ty );
		if( foodres != 0){
			_selectTool = 1;
			_foodSelect = foodres;
		}
	
		//選択されたツールを切り替える
		if( _selectTool != _toolFlg ){

			boolean batch_del = false;

			//一括削除
			batch_del |= (_toolFlg == 0);
			
			// A new tool is taken only while none is active.
			if( batch_del ){
				_toolFlg	= _selectTool;
				_selectTool	= 0;
			}
		}

		//餌ツール
		if( _toolFlg == 1 )
		{
			// Food goes into the first slot that is not live; with all three live nothing drops,
			// and the tool is still cleared, so each selection drops at most once.
			for(DropFood i : _dropFood)
			{
				if( i.live() == false )
				{
					i.appendFood( _total_time, _foodSelect );
					break;
				}
			}
			_toolFlg = 0;
		}
		
		UsiHero usi[] = Common.usi();
		for(int _i=0;_i < usi.length;++_i )
		{
			if( usi[_i] == null ) continue;
			usi[_i].update( ScriptManager._chara,_usiGraphic[_i], system_time,_total_time );
			
			//ベビー用処理
			if( usi[_i].usiparam()._babyID != 0 )
			{
				ScriptDatachara.DATA d = ScriptManager._chara.search( usi[_i].usiparam()._growthID );
				
				//餌食べに移動しているバーを選択
				usi[_i].updateLinkFood( ScriptManager._chara,ScriptManager._eat,ScriptManager._status_up,_total_time );
			
				//ステータス異常判定
				
				//食事
				ScriptDatatime.DATA t = ScriptManager._time.search("hungry");
				usi[_i].updateOnaka( t, system_time,_total_time );
				
				//うんち
				t = ScriptManager._time.search("unchi");
				usi[_i].updateShit( t, d, system_time,_shit,_i );

				//病気
				t = ScriptManager._time.search("byouki");
				usi[_i].updateByouki( t,d, system_time,_shit,_i,_total_time,_PlayerData.instance()._ptimer > 0);

				//成長
				usi[_i].updateGrowth( ScriptManager._chara,system_time, _PlayerData.instance()._friend );
				
				//餌探索
				usi[_i].foodSearch( _total_time, _dropFood );
			}
			
		}


		//ポップアップを開く
		if( _popup.isOpen() == false )
		{
			int hito = -1;
			for(int _i=0;_i < usi.length;++_i )
			{
				if( usi[_i] == null ) continue;
				if( usi[_i].usiparam()._babyID != 0 )
				{
					if( (popup_select?0:touch) != 0 )
					{
						if( usi[_i].near(tx,ty) ) {
							hito =  _i;
							break;
						}
					}
				}
			}

			// While the finger is down, the fish under it is tracked, or -1 if none; on release
			// the popup opens for the last tracked fish, so sliding off a fish before lifting
			// opens nothing.
			if( touch != 0 )
				_selectUsi = hito;
			else
			{
				int hi = _selectUsi;
				_selectUsi = -1;				
			
				if( -1 != hi )
				{
					if( usi[hi] != null ){
						_currentUsiIndex = hi;
						_popup.open( usi[hi], system_time);
					}
				}
			}
		}
			    	
		//バーの切り替え
		Iscene r = _tab.update( _total_time,popup_select?0:touch, tx, ty );
		if( r != null)
			_changeScene = r;
		
		// ヘルプボタン
		_help.update( _total_time, popup_select?0:touch, tx, ty );
		if( _help.chkTap() )
		{
			_help.resetTap(1);
			_changeScene = new Scene06Help();
		}
		
		/////////////////////////////////////////////////////////////////////
		//   以下初回起動判定
		///////////////////////////////////////////////////////////////////////
		if(1 == _firstOpen)
		{
			// Counts occupied slots; with none, the shop dialog is offered once per resume.
			int bi = 0;
			usi = Common.usi();
			for(int _i=0; _i < usi.length;++_i )
			{
				if( 1 <= usi[_i].usiparam()._babyID )
					bi += 1;
			}
			
			_firstOpen = bi == 0 ? 2:-1;
		}
		if(2 == _firstOpen)
		{
			_firstOpen = -1;
			openChkDialog();
		}
		//ショップ画面に切り替え
		if(3 == _firstOpen) {
			_firstOpen = -1;
			_changeScene = new Scene03Shop();
		}
	}
	@Override
	public synchronized void scene_resume()
	{
		super.scene_resume();
		for(int i=0;i < _dropFood.length;++i) _dropFood[i].load(i);

		 _shit.load();

		itemAdaptation();

		// Restarts the first-open check, so the empty-tank dialog can reappear on every resume.
		_firstOpen = 1;
		
		Context c = UtilWithConext.staticContext();
		if(c instanceof __Game){
			__Game a = (__Game)c;
			if(_lastOpen)
				a.viewVisible(1, View.VISIBLE, false,false);
			else
				a.viewVisible(1, View.INVISIBLE, false,false);
		}
	}
	@Override
	public synchronized void scene_pause()
	{
		super.scene_pause();

		for(int i=0;i < _dropFood.length;++i) _dropFood[i].save(i);
		
		_shit.save();
		
		_PlayerData.instance().save();
	}
	private void itemAdaptation(){
		/////////アイテム適用
		long timer = System.currentTimeMillis();
		_PlayerData data = _PlayerData.instance();
		// Each unit of item kinds 1 to 6 is passed as i to setNewHero for the first slot with baby
		// ID <= 0; the count is zeroed first, so units left without a free slot are not kept.
		for(int i = 1;i <= 6;++i)
		{
			int c = data._item[i];
			data._item[i] = 0;
			for(;c > 0;--c)
			{
				UsiHero usi[] = Common.usi();
				for(UsiHero l : usi)
				{
					UsiParam up = l.usiparam();
					if(up._babyID <= 0){
						l.setNewHero(ScriptManager._baby, ScriptManager._chara, i, timer);
						break;
					}
				}
			}
		}
	}
};
