/*
 * Runs the main play screen: each scene_update passes touch through the popup, food drops, dirt,
 * food bar, every non-null entry of Common.usi(), the tab bar and the help button, each of which
 * can request a new scene through _changeScene. scene_boot must run before any update, because it
 * creates every part that the other methods use. scene_resume loads drop and dirt state, applies
 * stocked items and arms the shop prompt, and scene_pause saves the same state along with the
 * player data.
 */
package jp.brironor.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.base.Common;
import com.app.base.Sound;
import com.app.base._DEFINE;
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
	
	/**
	 * _selectTool holds a tool request and _toolFlg holds the active tool; 1 is the food tool and
	 * 0 means none.
	 */
	private int _selectTool;
	private int _toolFlg;
	private int _foodSelect;
	private int _currentUsiIndex;
	/**
	 * Index pressed during the current touch, or -1 when none is pressed.
	 */
	private int _selectUsi;
	/**
	 * Shop prompt state: 1 means a check is pending, 2 means the dialog should open, 3 means the
	 * player accepted and the scene switches to the shop, and -1 or 0 means idle.
	 */
	private int _shopPromptStep;
	/**
	 * Popup-open state last applied to the ad views; it lets scene_update switch the views only
	 * when that state changes.
	 */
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
		_shopPromptStep  = 0;
		_lastOpen        = false;
	}
	
	/**
	 * Posts the dialog through __Game.callHandler and builds it only when the static context is an
	 * Activity. The positive button sets step 3, which the next scene_update turns into a switch
	 * to the shop, and the negative button only cancels the dialog.
	 */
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
							_shopPromptStep = 3;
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
		
		// There are three drop slots, and the slot index is the key that save and load use.
		_dropFood    = new DropFood[3];
		for(int i=0;i<_dropFood.length;++i)
		{
			_dropFood[i] = new DropFood( screen );
		}		

		// Creates one graphic per Common.usi() entry, so _usiGraphic[i] pairs with usi[i] in
		// scene_update.
		int len = Common.usi().length;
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
	public void scene_update(FunctionalView funcView, RenderHelper rh, long scene_total_runtime)
	{
		long system_time = System.currentTimeMillis();

		_back.update( scene_total_runtime );

		// touchTaken starts false, so the popup sees the raw touch; once any part claims the
		// touch, every later part receives 0.
		boolean touchTaken = false;
		// A popup result of 1 opens shipping for _currentUsiIndex, 2 closes the popup and 3 opens
		// the shop; other results do nothing.
		switch( _popup.update(system_time,scene_total_runtime, touchTaken?0:touch, tx, ty) )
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
		touchTaken = _popup.isOpen();
		// Sets the ads: banner 1, and icon ad 4 unless the popup is open (0 hides it). It is
		// switched only when the popup state changes; scene_resume reapplies it for the current state.
		if(_lastOpen != touchTaken)
		{
			_lastOpen = touchTaken;
			Context c = UtilWithConext.staticContext();
			if(c instanceof __Game){
				__Game game = (__Game)c;
				if(_lastOpen)
					game.viewVisible(1, 0, false,false);
				else
					game.viewVisible(1, 4, false,false);
			}
		}
		
		for(DropFood drop : _dropFood)
		{
			// The |= means that after one drop claims the touch, the drops after it receive 0.
			touchTaken |= drop.update(scene_total_runtime, touchTaken?0:touch, tx, ty );
		}
		touchTaken |= _shit.update(scene_total_runtime, touchTaken?0:touch, tx, ty);
		
		_kankisen.update(system_time,scene_total_runtime);
		_daifun.update(scene_total_runtime,_shit);
		
		_header.update( scene_total_runtime );
			
		//バーのレベルとかテキストの更新
		_food.updateLook();
		int foodres = _food.update( scene_total_runtime, touchTaken?0:touch, tx, ty );
		// A nonzero result requests the food tool, with foodres as the chosen food.
		if( foodres != 0){
			_selectTool = 1;
			_foodSelect = foodres;
		}
	
		//選択されたツールを切り替える
		if( _selectTool != _toolFlg ){

			// A request is latched only while no tool is active; otherwise it waits in _selectTool
			// until _toolFlg returns to 0.
			if( _toolFlg == 0 ){
				_toolFlg	= _selectTool;
				_selectTool	= 0;
			}
		}

		//餌ツール
		if( _toolFlg == 1 )
		{
			// The food goes into the first drop that is not live; if all three are live, nothing
			// is added, and the tool is reset in both cases.
			for(DropFood drop : _dropFood)
			{
				if( drop.live() == false )
				{
					drop.appendFood( scene_total_runtime, _foodSelect );
					break;
				}
			}
			_toolFlg = 0;
		}
		
		UsiHero usi[] = Common.usi();
		for(int i=0;i < usi.length;++i )
		{
			if( usi[i] == null ) continue;
			usi[i].update( ScriptManager._chara,_usiGraphic[i], system_time,scene_total_runtime );
			
			//ベビー用処理
			if( usi[i].usiparam()._babyID != 0 )
			{
				ScriptDatachara.DATA d = ScriptManager._chara.search( usi[i].usiparam()._growthID );
				
				//餌食べに移動しているバーを選択
				usi[i].updateLinkFood( ScriptManager._chara,ScriptManager._eat,ScriptManager._status_up,scene_total_runtime );
			
				//ステータス異常判定
				
				//食事
				ScriptDatatime.DATA t = ScriptManager._time.search("hungry");
				usi[i].updateOnaka( t, system_time,scene_total_runtime );
				
				//うんち
				t = ScriptManager._time.search("unchi");
				usi[i].updateShit( t, d, system_time,_shit,i );

				//病気
				t = ScriptManager._time.search("byouki");
				usi[i].updateByouki( t,d, system_time,_shit,i,scene_total_runtime,_PlayerData.instance()._ptimer > 0);

				//成長
				usi[i].updateGrowth( ScriptManager._chara,system_time, _PlayerData.instance()._friend );
				
				//餌探索
				usi[i].foodSearch( scene_total_runtime, _dropFood );
			}
			
		}


		//ポップアップを開く
		if( _popup.isOpen() == false )
		{
			// Pressing records the first nearby entry; releasing opens the popup for it. Example:
			// pressing on entry 2 sets _selectUsi to 2, and the next update with touch 0 sets
			// _currentUsiIndex to 2 and opens the popup, which case 1 later passes to
			// Scene04Syukka.
			int touchedIndex = -1;
			for(int i=0;i < usi.length;++i )
			{
				if( usi[i] == null ) continue;
				if( usi[i].usiparam()._babyID != 0 )
				{
					if( (touchTaken?0:touch) != 0 )
					{
						if( usi[i].near(tx,ty) ) {
							touchedIndex =  i;
							break;
						}
					}
				}
			}

			// This test uses the raw touch, so a touch claimed by another part stores -1 and
			// cancels a pending selection.
			if( touch != 0 )
				_selectUsi = touchedIndex;
			else
			{
				int releasedIndex = _selectUsi;
				_selectUsi = -1;				
			
				if( -1 != releasedIndex )
				{
					if( usi[releasedIndex] != null ){
						_currentUsiIndex = releasedIndex;
						_popup.open( usi[releasedIndex], system_time);
					}
				}
			}
		}
			    	
		//バーの切り替え
		Iscene r = _tab.update( scene_total_runtime,touchTaken?0:touch, tx, ty );
		if( r != null)
			_changeScene = r;
		
		// ヘルプボタン
		_help.update( scene_total_runtime, touchTaken?0:touch, tx, ty );
		if( _help.chkTap() )
		{
			_help.resetTap(1);
			_changeScene = new Scene06Help();
		}
		
		/////////////////////////////////////////////////////////////////////
		//   以下初回起動判定
		///////////////////////////////////////////////////////////////////////
		if(1 == _shopPromptStep)
		{
			int babyCount = 0;
			usi = Common.usi();
			for(int i=0; i < usi.length;++i )
			{
				if( 1 <= usi[i].usiparam()._babyID )
					babyCount += 1;
			}
			
			_shopPromptStep = babyCount == 0 ? 2:-1;
		}
		if(2 == _shopPromptStep)
		{
			_shopPromptStep = -1;
			openChkDialog();
		}
		//ショップ画面に切り替え
		if(3 == _shopPromptStep) {
			_shopPromptStep = -1;
			_changeScene = new Scene03Shop();
		}
	}
	@Override
	public synchronized void scene_resume()
	{
		super.scene_resume();
		// Restores each drop from its own slot index, matching the save in scene_pause.
		for(int i=0;i < _dropFood.length;++i) _dropFood[i].load(i);

		 _shit.load();

		itemAdaptation();

		// Re-arms the shop check on every resume, so it runs in the next scene_update.
		_shopPromptStep = 1;
		
		Context c = UtilWithConext.staticContext();
		// Reapplies the ad views for the current popup state, because scene_update only switches
		// them on a change.
		if(c instanceof __Game){
			__Game game = (__Game)c;
			if(_lastOpen)
				game.viewVisible(1, 0, false,false);
			else
				game.viewVisible(1, 4, false,false);
		}
	}
	@Override
	public synchronized void scene_pause()
	{
		super.scene_pause();

		// Saves each drop under its index before the player data is saved.
		for(int i=0;i < _dropFood.length;++i) _dropFood[i].save(i);
		
		_shit.save();
		
		_PlayerData.instance().save();
	}
	/**
	 * For each id in the child range, takes the stocked count, sets the stock to zero, and places
	 * one new entry per unit into the first slot whose _babyID is 0 or less. Example: a stock of 2
	 * with one free slot fills that slot, the second unit places nothing, and the stock ends at 0.
	 */
	private void itemAdaptation(){
		/////////アイテム適用
		long timer = System.currentTimeMillis();
		_PlayerData data = _PlayerData.instance();
		for(int i = _DEFINE.FIRST_CHILD_ID;i <= _DEFINE.LAST_CHILD_ID;++i)
		{
			int c = data._item[i];
			data._item[i] = 0;
			for(;c > 0;--c)
			{
				UsiHero usi[] = Common.usi();
				for(UsiHero hero : usi)
				{
					UsiParam up = hero.usiparam();
					if(up._babyID <= 0){
						hero.setNewHero(ScriptManager._baby, ScriptManager._chara, i, timer);
						break;
					}
				}
			}
		}
	}
};
