/*
 * Runs the shop scene. scene_boot builds one scrollable row for each entry in ScriptManager._item.
 * scene_update scrolls the rows, tints the upgrade buttons and refreshes the counts and the money
 * shown. A buy tap goes through chkCanBuy, then either to buyitem directly or to the confirmation
 * dialog from openBuyDialog. Purchases change the shared _PlayerData singleton, which scene_pause
 * saves. Buying an item in the child id range sets _ret, and the next update switches to
 * Scene01Game; the BarTab can also request a scene change.
 */
package jp.brironor.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Toast;

import com.app.base.Common;
import com.app.base.Global;
import com.app.base.Sound;
import com.app.base._DEFINE;
import com.app.base._PlayerData;
import com.app.base.__Game;
import com.raldabex.ScriptDataitem;
import com.raldabex.ScriptManager;

import jp.brironor.parts.BarTab;
import jp.pritelor.game.UsiHero;

import lib.system.core.FunctionalView;
import lib.system.core.Mes;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.entry.UtilWithConext;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.view.Iscene;

import tw.app.suizokukan.R;

public class Scene03Shop extends _BaseScene {
	private BarTab _tab = null;
	private E2dCharcter _back, _logo = null;
	/**
	 * Per-row item ids, parallel to the row arrays below; index 0 is left unused so that row i
	 * shows ScriptManager._item.get(i-1).
	 */
	private int[] _id = null;
	private E2dCharcter[] _backparts, _icon = null;
	private E2dButton[] _buybutton = null;
	private E2dCharcter[] _shozi = null;
	private Mes[] _shozi_num, _name = null;
	private MessagePacket[] _info = null;
	private Mes[] _value = null;
	private Mes _selif, _havemoney = null;
	/**
	 * Toasts and dialogs are built inside Runnables handed to __Game.callHandler rather than
	 * directly in this method. When an item in the child id range is requested, the method first
	 * checks the holding limit and stops early if it is reached.
	 */
	public void openBuyDialog(final ScriptDataitem.DATA item)
	{
		//魚の飼育数が上限なら購入不可
		if( _DEFINE.FIRST_CHILD_ID <= item.id && item.id <= _DEFINE.LAST_CHILD_ID ){
			// Counts entries in Common.usi() whose _babyID is at least 1.
			int cnt = 0;
			for( UsiHero usi : Common.usi() ){
				cnt += ( 1 <= usi.usiparam()._babyID ) ?1:0;
			}
			// The base limit of 3 is raised by owned TOTI items, and later checks override earlier
			// ones, so owning TOTI1 and TOTI2 gives 5 and owning TOTI3 alone gives 6.
			int maxFish = 3;
			    _PlayerData pdata = _PlayerData.instance();
                if( 0 != pdata._item[_DEFINE.TOTI1_ID]){ maxFish = 4; }
                if( 0 != pdata._item[_DEFINE.TOTI2_ID]){ maxFish = 5; }
                if( 0 != pdata._item[_DEFINE.TOTI3_ID]){ maxFish = 6; }
			if( maxFish <= cnt )
			{
				final Context context = UtilWithConext.staticContext();
				__Game.callHandler( new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, _DEFINE.MES2, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
		}

		// Set before the dialog is posted so that scene_update ignores further buy taps; either
		// dialog button clears it again.
		_openDialog = true;
		final String mes = "需要花"+item.money+"购买"+item.name+"吗？";
		__Game.callHandler( new Runnable() {
			@Override
			public void run() {
		        final Context context = UtilWithConext.staticContext();
		        if( context instanceof Activity ){
		            AlertDialog.Builder builder = new AlertDialog.Builder(context);
		            builder.setTitle(null);
		            // Not cancelable, so the flag is only cleared through one of the two buttons.
		            builder.setCancelable(false);
		            builder.setMessage(mes);
		            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    _openDialog = false;
		                    Toast.makeText(context, "购买！", Toast.LENGTH_LONG).show();
					        buyitem(item);
		                }
		              });
		            builder.setNegativeButton("中止", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.cancel();
		                    _openDialog = false;
		                }
		              });
		            builder.show();
		        }
			}
		});
	}
	private void buyitem( ScriptDataitem.DATA item )
	{
		_PlayerData pdata = _PlayerData.instance();
		// Gold is deducted without a second check here; chkCanBuy is expected to have confirmed
		// gold >= price, and the result is clamped at 0.
		pdata._gold -= item.money;
		if( pdata._gold <= 0 ){
			pdata._gold = 0;
		}
		Sound.instance().play(R.raw.se_buy, false);
		if( _DEFINE.FIRST_CHILD_ID <= item.id && item.id <= _DEFINE.LAST_CHILD_ID ){
			// Any previous count of 0 or more becomes 1, so a child item is held at most once.
			int ct = pdata._item[item.id] + 1;
			if ( 1 <= ct ) {
				ct = 1;
			}
			pdata._item[item.id] = ct;
			// Tells the next scene_update to leave for Scene01Game.
			_ret = true;
		}
		if( _DEFINE.DAIFUN_ID == item.id ){
			// Adds item.note units per purchase instead of 1.
			pdata._item[item.id] += item.note;
			
		}
		if( _DEFINE.PURAZUMA_ID == item.id ){
			pdata._item[item.id] = 1;
			// Converts note hours to milliseconds, for example 3 hours gives 10800000. Only the
			// last multiplication, by 1000L, is long; item.note*60*60 is computed as an int.
			pdata._ptimer += item.note *60*60*1000L;
			
		}
		if( _DEFINE.KUSURI1_ID == item.id ){
			pdata._item[item.id] += 1;
			
		}
		if( _DEFINE.KUSURI2_ID == item.id ){
			pdata._item[item.id] += 1;
			
		}
		if( _DEFINE.TOTI1_ID <= item.id && item.id <= _DEFINE.TOTI3_ID ){
			pdata._item[item.id] = 1;
		}
	}
	/**
	 * Returns true only when the player has enough gold and no per-item rule blocks the purchase.
	 * Only the gold case shows a toast; the other blocked cases return false silently. TOTI items
	 * must be bought in order (TOTI2 needs TOTI1, TOTI3 needs TOTI2) and only once each. Stackable
	 * items stop at 99, and the timer item stops at 356400000.
	 */
	private boolean chkCanBuy( ScriptDataitem.DATA item )
	{
		boolean canBuy = false;
		_PlayerData pdata = _PlayerData.instance();
		if( pdata._gold < item.money ){
			final Context context = UtilWithConext.staticContext();
			__Game.callHandler( new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "金额不足。", Toast.LENGTH_LONG).show();
				}
			});
		}
		else if( _DEFINE.TOTI1_ID == item.id && 0 != pdata._item[_DEFINE.TOTI1_ID] ){
		}
		else if( _DEFINE.TOTI2_ID == item.id && 0 != pdata._item[_DEFINE.TOTI2_ID] ){
		}
		else if( _DEFINE.TOTI3_ID == item.id && 0 != pdata._item[_DEFINE.TOTI3_ID] ){ 
		}
		else if( _DEFINE.TOTI2_ID == item.id && 0 == pdata._item[_DEFINE.TOTI1_ID] ){
		}
		else if( _DEFINE.TOTI3_ID == item.id && 0 == pdata._item[_DEFINE.TOTI2_ID] ){
		}
		else if( _DEFINE.DAIFUN_ID == item.id && 99 <= pdata._item[_DEFINE.DAIFUN_ID] ){
		}
		else if( _DEFINE.PURAZUMA_ID == item.id && 356400000 <= pdata._ptimer ){
		}
		else if( _DEFINE.KUSURI1_ID == item.id && 99 <= pdata._item[_DEFINE.KUSURI1_ID] ){
		}
		else if( _DEFINE.KUSURI2_ID == item.id && 99 <= pdata._item[_DEFINE.KUSURI2_ID] ){ 
		}
		else{
			canBuy = true;
		}
		return canBuy;
	}
	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen) {
		// Starts the shop BGM and stops the other scene tracks.
		Sound.instance().stop(R.raw.bgm_main);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().play(R.raw.bgm_shop, true);
		Sound.instance().stop(R.raw.bgm_syukka);
		Sound.instance().stop(R.raw.bgm_zukan);
		_tab = new BarTab( screen, 3 );
		int zUI = 9999;
		_back = new E2dCharcter( screen, true );
		_back.zorder(zUI).path("bg_shop.png").x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_logo = new E2dCharcter( screen, true );
		_logo.zorder(1000).path("header_shop.png").x(0).y(0);
		_selif = new Mes( screen, 5, Color.BLACK, 25, Paint.Align.LEFT, zUI, 470, 0.0f );
		_selif.setPos( 180, 109 );
		// Picks a random line from LIST1; the modulo keeps the index within 0..LIST1.length-1.
		int i = (int)(Math.random() * 99999999) % _DEFINE.LIST1.length;
		_selif.setMes( _DEFINE.LIST1[i] );
		_havemoney = new Mes( screen, 5, Color.WHITE, 30, Paint.Align.RIGHT, zUI, 400, 0.0f );
		_havemoney.setPos( 610, 45);

		// One extra slot so that row indices start at 1.
		int itemnum = ScriptManager._item.size() +1;
		_id = new int[itemnum];
		_backparts = new E2dCharcter[itemnum];
		_icon = new E2dCharcter[itemnum];
		_buybutton = new E2dButton[itemnum];
		_shozi = new E2dCharcter[itemnum];
		_shozi_num = new Mes[itemnum];
		_name = new Mes[itemnum];
		_info = new MessagePacket[itemnum];
		_value = new Mes[itemnum];

		for( int i1=1 ; i1 < _buybutton.length ; ++i1 ){
			final int LISTSIZE = 214;
			final int MESSAGE_Z = 2000;
			final int COUNT_Z = 1500;
			// Rows are 214 px tall and start at y 180, so row 3 starts at 608 before scrolling;
			// scene_update recomputes this with the scroll offset added.
			int py = (i1-1)*LISTSIZE +180;
			ScriptDataitem.DATA item = ScriptManager._item.get(i1-1);
			// A null entry leaves that slot's arrays null, while scene_update reads every slot
			// from 1 up.
			if( item != null ){
				String iconPath = "item"+item.id+".png";
				_id[i1] = item.id;
				_backparts[i1] = new E2dCharcter( screen, true );
				_backparts[i1].path("shop_bg_list.png").x(0).y(py).zorder(4000);
				
				_icon[i1] = new E2dCharcter( screen, true );
				_icon[i1].path(iconPath).x(0).y(py).zorder(3000);
				_shozi[i1] = new E2dCharcter( screen, true );
				_shozi[i1].path("shozisu.png").x(0).y(py).zorder(2000);
				_shozi_num[i1] = new Mes( screen, COUNT_Z, Color.WHITE, 24, Paint.Align.RIGHT, zUI, 400, 0.0f, Global.font());
				_shozi_num[i1].setMes("");
				_name[i1] = new Mes( screen, MESSAGE_Z, Color.BLACK, 33, Paint.Align.LEFT, zUI, 400, 0.0f );
				_name[i1].setMes(item.name);

				MessageFont mf = new MessageFont( Color.BLACK, 18, Global.font(), Paint.Align.LEFT );
				MessageRule rule = new MessageRule( zUI, 280, 0.9f, 0.9f );
				_info[i1] = new MessagePacket(screen, 0, 0, MESSAGE_Z, 0.0f, rule, mf );
				_info[i1].setGameMes(item.content, 0);
				_value[i1] = new Mes( screen, MESSAGE_Z, Color.WHITE, 26, Paint.Align.RIGHT, zUI, 400, 0.0f );
				_value[i1].setMes(item.money +" 万日元");
				_buybutton[i1] = new E2dButton( screen, "btn_buy.png", true, 0, 0, 2500, 1.0f );
			}
		}
	}
	@Override
	public void destroy() {
		super.destroy();
		Util.remove(_back);
		Util.remove(_logo);
		Util.remove(_selif);
		Util.remove(_havemoney);
		Util.remove(_backparts);
		Util.remove(_icon);
		Util.remove(_buybutton);
		Util.remove(_shozi);
		Util.remove(_shozi_num);
		Util.remove(_name);
		Util.remove(_info);
		Util.remove(_value);
		Util.remove(_tab);
	}
	/**
	 * Counts the same _babyID holders as openBuyDialog and passes true as the last viewVisible
	 * argument only when at least one exists.
	 */
	@Override
	public void scene_resume()
	{
		int cnt = 0;
		for( UsiHero usi : Common.usi() ){
			cnt += ( 1 <= usi.usiparam()._babyID ) ?1:0;
		}
		final Context context = UtilWithConext.staticContext();
		if( context instanceof __Game ){
			__Game game = (__Game)context;
			if( 0 == cnt ){
				game.viewVisible(1, 0, false, false);
			}
			else{
				game.viewVisible(1, 0, false, true);
			}
		}

		super.scene_resume();
	}
	@Override
	public void scene_pause() {
		super.scene_pause();
		// Persists purchases whenever the scene pauses.
		_PlayerData.instance().save();
	}
	/**
	 * True while the current touch has stayed within 50 px vertically of where it began, so a
	 * scroll drag is not taken as a buy tap.
	 */
	private boolean _canbutton = false;
	private float _deftap = 0.0f;
	/**
	 * The last touch y; 0.0f marks that no drag is in progress, which is why it is reset when the
	 * touch ends.
	 */
	private float _tappos = 0.0f;
	/**
	 * Current list offset, kept between the bottom limit and 0.
	 */
	private float _scroll = 0.0f;
	private float _scrollv = 0.0f;
	private boolean _openDialog = false;
	private boolean _ret = false; 
	@Override
	public void scene_update(FunctionalView funcView, RenderHelper screen, long total_runtime) {
		// Buttons in slots 11–13 are drawn at tint 255 when their TOTI step can be bought in
		// order, and at tint 100 otherwise.
		if( null != _buybutton && 13 <= _buybutton.length ){
			int grey = 0;
			_PlayerData pdata = _PlayerData.instance();
			if( null != _buybutton[11] ){
				grey = ( 0 != pdata._item[_DEFINE.TOTI1_ID]) ? 100 : 255;
				_buybutton[11].R(grey).G(grey).B(grey);
			}
			if( null != _buybutton[12] ){
				grey = ( 0 == pdata._item[_DEFINE.TOTI2_ID] && 0 != pdata._item[_DEFINE.TOTI1_ID]) ? 255 : 100;
				_buybutton[12].R(grey).G(grey).B(grey);
			}
			if( null != _buybutton[13] ){
				grey = ( 0 == pdata._item[_DEFINE.TOTI3_ID] && 0 != pdata._item[_DEFINE.TOTI2_ID]) ? 255 : 100;
				_buybutton[13].R(grey).G(grey).B(grey);
			}
		}
		if( null == _buybutton ){
			return;
		}
		if( 0 != touch ){
			if( 0.0f == _tappos ){
				_deftap = ty;
				_tappos = ty;
				_canbutton = true;
			}
			if( _canbutton ){
				float dis = ty - _deftap;
				// Once the finger moves 50 px or more, tapping stays off for the rest of the
				// touch.
				_canbutton = -50 < dis && dis < 50;
			}
			_scrollv += ( ty - _tappos ) * UtilPos.rg();
			// Halving each frame damps the velocity, so the list follows the drag without
			// overshooting.
			_scrollv *= 0.5f;
			_scroll += _scrollv;
			_tappos = ty;
			// Bottom limit: with 13 slots it is -(13*214)+950 = -1832, so the last rows can scroll
			// into view.
			if( _scroll < ( -( _backparts.length * 214 ) ) + 950 ){
				_scroll = ( -( _backparts.length * 214 ) ) + 950 ;
			}
			if( _scroll > 0 ){
				_scroll = 0;
			}
		}
		else{
			_tappos = 0.0f;
		}
		for( int i=1 ; i < _buybutton.length ; ++i ){
			final int LISTSIZE = 214;
			int py = (i-1)*LISTSIZE +180 + (int)_scroll;
			final int ITEMID = _id[i];
			if( _DEFINE.DAIFUN_ID == ITEMID || _DEFINE.KUSURI1_ID == ITEMID || _DEFINE.KUSURI2_ID == ITEMID ){
				_PlayerData pdata = _PlayerData.instance();
				int ct = pdata._item[ITEMID];
				// The displayed count is capped at 999; the stored value is left unchanged.
				if( 999 < ct ){
					ct = 999;
				}
				_shozi_num[i].setMes( ""+ct );
				_shozi_num[i].setPos( 129, py+172 );
			}

			if( _DEFINE.PURAZUMA_ID == ITEMID ){
				_PlayerData pdata = _PlayerData.instance();
				long count = pdata._ptimer;
				if( count < 0 ){
					count = 0;
					pdata._ptimer = count;
				}
				// Caps the shown time at the same limit chkCanBuy uses, then splits count/SECTIME
				// into h, m and s. For example, 3725 gives s=5, m=2 and h=1, which is shown as 01,
				// 02 and 05 with spaces between.
				if( 356400000 < count ){
					count = 356400000;
				}
				count /= _DEFINE.SECTIME;
				int s = (int)(count % 60);
				count = (count-s) /60;
				int m = (int)(count % 60);
				count = (count-m) /60;
				int h = (int)(count);
				String ss;
				ss = ( s < 10 ) ? "0"+s : ""+s;
				String sm;
				sm = ( m < 10 ) ? "0"+m : ""+m;
				String sh;
				sh = ( h < 10 ) ? "0"+h : ""+h;
				_shozi_num[i].setMes( sh+"     " +sm+"  " +ss );
				_shozi_num[i].setPos( 152, py+172 );
			}

			_backparts[i].x(0).y(py);
			_icon[i].x(5).y(py+15);
			_shozi[i].x(5).y(py+135);
			_buybutton[i].baseX(555);
			_buybutton[i].baseY(py+140);
			_name[i].setPos( 200, py+44 );
			_info[i].pos( 200, py+90 );
			_value[i].setPos( 610, py+45);
		}
		for( int i=1 ; i < _buybutton.length ; ++i ){
			_shozi_num[i].update(total_runtime);
			_name[i].update(total_runtime);
			_info[i].update(total_runtime);
			_value[i].update(total_runtime);
		}
		for( int i=1 ; i < _buybutton.length ; ++i ){
			final int ITEMID = _id[i];
			E2dButton tap = _buybutton[i];
			tap.update(total_runtime, touch, tx, ty);
			// Taps are taken only for a still touch inside the visible list band (y 180 to 900);
			// any other touch resets the button.
			if( _canbutton && 180 <= ty && ty <= 900 )
			{
				if( tap.chkTap() ){
					tap.resetTap(1);
					if( false == _openDialog ){
						ScriptDataitem.DATA item = ScriptManager._item.search(ITEMID);
						if( null !=  item && chkCanBuy(item) ){
							//7〜10番はダイアログを表示せず購入
							if( _DEFINE.KUSURI1_ID <= item.id && item.id <= _DEFINE.PURAZUMA_ID ){
								buyitem(item);
							}
							else{
								openBuyDialog(item);
							}
						}
					}
					// Only one button is handled per frame once a tap is found.
					break;
				}
			}
			else{
				tap.resetTap(1);
			}
		}

		_selif.update(total_runtime);
		_havemoney.update(total_runtime);
		_PlayerData pdata = _PlayerData.instance();
		// Refreshed every frame, so purchases made from dialog callbacks show up on the next
		// update.
		_havemoney.setMes(pdata._gold+" 万日元");
		Iscene scene = _tab.update(total_runtime, touch, tx, ty);
		if( null != scene ){
			_changeScene = scene;
		}
		// Checked after the tab, so a pending child-item purchase takes priority over a tab
		// selection.
		if( _ret ){
			_changeScene = new Scene01Game();
		}
	}
}
