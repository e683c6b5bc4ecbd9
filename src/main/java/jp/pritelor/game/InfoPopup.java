/*
 * Shows one UsiHero's details in a popup and handles its medicine or vaccine button. kusuri works
 * on the hero last passed to open: it spends one item and changes the hero's UsiParam. If no item
 * is held, it calls openHavntDialog, which posts an AlertDialog to the main thread. The dialog's
 * buy button sets _toShop, and the next update reports that as state 3. _openDialog and _toShop
 * are shared by the game thread and the dialog callbacks.
 */
package jp.pritelor.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;

import com.app.base.Global;
import com.app.base.Sound;
import com.app.base._DEFINE;
import com.app.base._PlayerData;
import com.app.base.__Game;
import com.raldabex.ScriptDatababy;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptManager;

import lib.screen.ScreenParts;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.entry.UtilWithConext;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

import tw.app.suizokukan.R;

/**
 * Info popup for one UsiHero. open fills in the hero's details and sets _popup, close only clears
 * _popup; update applies the visibility change on the next frame and reports button presses as a
 * state code.
 */
public class InfoPopup extends Util {
	/**
	 * Requested visibility; only open sets it true and only close sets it false.
	 */
	private boolean _popup=false;
	/**
	 * Visibility last applied by update; the sprites are toggled only when this differs from
	 * _popup.
	 */
	private boolean _lastPopup=false;
	/**
	 * Translucent backdrop (alpha 160) sized to the whole game screen at zorder 501.
	 */
	private E2dCharcter _black=null;
	private ScreenParts _screen=null ;
	/**
	 * The five _onaka meter sprites; open lays them out from the hidden "icon_manpuku3.png" part.
	 */
	private E2dCharcter[] icons = null;
	/**
	 * Like and dislike sprites centred over the favbadfood template parts at zorder 480.
	 */
	private E2dCharcter _like=null;
	private E2dCharcter _dislike=null;
	/**
	 * Hero that kusuri acts on; it is set at the start of open even when open returns early.
	 */
	private UsiHero _current=null;

	/**
	 * True while a dialog is pending, so repeated presses post no second dialog; either button
	 * clears it.
	 */
	private boolean _openDialog=false;
	/**
	 * Set by the dialog's buy button; update consumes it and reports state 3 once.
	 */
	private boolean _toShop=false;
	
	public InfoPopup(RenderHelper screen)
	{
		_screen = new ScreenParts(screen,"scene/infopopup.csv",500,90,295,null);
		// Stays hidden until update first sees _popup become true.
		_screen.visible(false);
		
		_like = new E2dCharcter(screen,false);
		_like.alpha(255).zorder(480);
		_dislike = new E2dCharcter(screen,false);
		_dislike.alpha(255).zorder(480);

		_black = new E2dCharcter(screen,false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_black.alpha(160).zorder(501);
	
		icons = new E2dCharcter[5];
		for(int i=0; i<icons.length; i++){
			E2dCharcter ico = new E2dCharcter(screen,true);
			icons[i] = ico;
		}
		
	}
	
	
	//確認メッセージを出す
	public void openHavntDialog(final int type)
	{
		// If the static context is not an Activity, no dialog appears and this flag stays true, so
		// every later call returns here.
		if(_openDialog)return;
		_openDialog=true;
		
		String text="";
		// Type 1 is for the medicine item and type 2 for the vaccine; any other type posts an
		// empty message.
		if(1==type){
			text="没有注射药品。\n需要在商店里购买药品吗？";
		}
		if(2==type){
			text="没有注射药品。\n需要在商店里购买疫苗注射吗？";
		}
		
		//在主线程内才能使用Dialog.
		final String mes=text;
		__Game.callHandler(new Runnable(){
			@Override
			public void run() {
				Context con=UtilWithConext.staticContext();
				if(con instanceof Activity ){
					AlertDialog.Builder builder = new AlertDialog.Builder(con);
					builder.setTitle(null);
					// Not cancelable, so the dialog closes only through its two buttons, and each
					// one clears _openDialog.
					builder.setCancelable(false);
					builder.setMessage(mes);
					builder.setPositiveButton("在商店里购买",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									_openDialog = false;
									_toShop = true;
								}
							});
					builder.setNegativeButton("中止",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									_openDialog = false;
								}
							});
					builder.show();
				}
			}
		});
	}
	
	@Override
	public void destroy() {
		//view
		Util.remove(_screen);
		Util.remove(_black);
		Util.remove(icons);
		Util.remove(_like);
		Util.remove(_dislike);
		_current=null;
	}
	/**
	 * Returns without setting _popup if the param, the baby or chara script entry, or the friend
	 * record for _growthID is missing. In that case the popup stays in its previous state.
	 */
	public void open(UsiHero uhero,long currentTime){
		_current = uhero;
		UsiParam param=uhero.usiparam();
		if(param==null)return ;
 		ScriptDatababy.DATA baby=ScriptManager._baby.search(param._babyID);
		if(baby==null)return ;
		ScriptDatachara.DATA chara=ScriptManager._chara.search(param._growthID);
		if(chara==null)return ;
		
		_PlayerData.zukanUsis friend=_PlayerData.instance()._friend[param._growthID];
		if(friend==null)return ;
		
		_popup=true;

		MessagePacket mes1=_screen.getMessage("A");
		mes1.setFont(new MessageFont(0xffffffff,30,Global.font(),Paint.Align.LEFT));
		// _growth 0 shows the baby entry's name; any other value shows the chara name.
		if(param._growth==0){
			mes1.setGameMes(baby.name,0);
		}else{
			mes1.setGameMes(chara.name,0);
		}
		
		Sound.instance().play(R.raw.se_popup,false);
		
		MessagePacket mes2=_screen.getMessage("B");
		mes2.setFont(new MessageFont(0xffffffff,20,Global.font(),Paint.Align.LEFT));
		mes2.setRule(new MessageRule(9999,190,0.95f,1.0f));
		mes2.setGameMes(chara.hint,0);
		
		// Age is the time since _liveTime, clamped below; the clamp is 99 × 3,600,000 =
		// 356,400,000 ms.
		long btime=currentTime-param._liveTime;

		if(356400000L< btime)btime = 356400000L;      //最大99時間
		
		// Whole minutes, split into hours and leftover minutes; hourStr and minuteStr hold them.
		// E.g. 5,430,000 ms is 90 min, shown as "01小时30分".
		long totalMinutes=btime/_DEFINE.MINTIME;
		int hours=(int) (totalMinutes/60);
		int minutes=(int) (totalMinutes%60);
		String hourStr;
		if(hours<10){
			hourStr = "0" + hours;
		}else{
			hourStr = "" + hours;
		}
		String minuteStr;
		if(minutes<10){
			minuteStr = "0" + minutes;
		}else{
			minuteStr = "" + minutes;
		}
		
		String ageMsg=hourStr+"小时"+minuteStr+"分";
		MessagePacket mes3=_screen.getMessage("C");
		mes3.setFont(new MessageFont(0xffffffff,20,Global.font(),Paint.Align.RIGHT));
		mes3.setGameMes(ageMsg,0);
		
		MessagePacket mes4=_screen.getMessage("D");
		mes4.setFont(new MessageFont(0xffffffff,20,Global.font(),Paint.Align.RIGHT));
		// _param1 is shown with one decimal place, e.g. 12.34 becomes "12.3Kg".
		mes4.setGameMes(String.format("%.1f",param._param1)+"Kg",0);
		
		//open画像を設定
		E2dCharcter parts= _screen.getChar("baby1.png");
		if(parts!=null)parts.path(uhero.getSideImg());
		
		// This template part is hidden; only its position and size are used as the layout for the
		// five icons.
		parts=_screen.getChar("icon_manpuku3.png");
		parts.visible(false);
		int onaka=param._onaka;
		// Icon i is full while i < _onaka. E.g. _onaka 3 fills icons 0–2 and shows icons 3–4
		// empty. Each icon steps right by w-2, so neighbours overlap by 2 px.
		for(int i=0; i<icons.length; i++){
			E2dCharcter ico = icons[i];
			if (1<=onaka){
				ico.path("icon_manpuku.png");
			}else{
				ico.path("icon_manpuku3.png");
			}
			onaka--;
			
			int x = parts.x()+(parts.w()-2)*i;
			int y = parts.y();
			ico.x(x).y(y).w(parts.w()).h(parts.h());
		}
		
		
		
		//好き嫌い表示（好き）
		parts = _screen.getChar("favbadfood_no2.png");
		// Template image is cleared, and _like is reset hidden at the part's centre before the
		// like value picks what to show.
		parts.path("");
		_like.visible(false).center(true).x( parts.x()+parts.w()/2 ).y(parts.y()+parts.h()/2 ).path("");
		// like ≤ 0 puts the "none" image on the part. Otherwise _like shows the store image (like
		// 3 gives "img_store_03_02.png") if _likeOpen is set, or the unknown icon at 0.07 scale.
		if(chara.like<=0){
			parts.visible(true);
			parts.path("favbadfood_no.png");
		}else{
			if(friend._likeOpen){
				_like.scalex(0.2f).scaley(0.2f).visible(true);
				_like.path("img_store_0"+chara.like+"_02.png");
			}else{
				_like.scalex(0.07f).scaley(0.07f).visible(true);
				_like.path("icon_nazo.png");
			}
		}
		
		//好き嫌い表示（嫌い）
		parts = _screen.getChar("favbadfood_no1.png");
		parts.path("");
		_dislike.visible(false).center(true).x( parts.x()+parts.w()/2 ).y(parts.y()+parts.h()/2 ).path("");
		// Same choice as for like, using dislike and _dislikeOpen.
		if(chara.dislike<=0){
			parts.visible(true);
			parts.path("favbadfood_no.png");
		}else{
			if(friend._dislikeOpen){
				_dislike.scalex(0.2f).scaley(0.2f).visible(true);
				_dislike.path("img_store_0"+chara.dislike+"_02.png");
			}else{
				_dislike.scalex(0.07f).scaley(0.07f).visible(true);
				_dislike.path("icon_nazo.png");
			}
		}
		
		// The button keeps its lookup name "btn_infopopup_sumi.png", which update matches, while
		// its image changes. The order is the same as at the end of kusuri: _yobo first, then
		// _byoukiStep ≥ 3 with the KUSURI2 count, else the KUSURI1 count.
		E2dButton btn=_screen.getButton("btn_infopopup_sumi.png");
		MessagePacket countMes=_screen.getMessage("E");
		countMes.setFont(new MessageFont(0xffffffff,30,Global.font(),Paint.Align.CENTER));
		if(param._yobo){
			btn.path("btn_infopopup_sumi.png");
			countMes.setGameMes("",0);
		}else if(3<=param._byoukiStep){
			btn.path("btn_infopopup_kusuri.png");
			int num=_PlayerData.instance()._item[_DEFINE.KUSURI2_ID];
			countMes.setGameMes(""+num,0);
		}else{
			btn.path("btn_infopopup_yobou.png");
			int num=_PlayerData.instance()._item[_DEFINE.KUSURI1_ID];
			countMes.setGameMes(""+num,0);
		}
	}
	
	/*
	 * state=0：
	 * state=1：出荷ボタン押された
	 * state=2：閉じるボタン押された
	 * state=3：ショップに移動
	 */
	public int update(long realTime, long current, int press,int x,int y){
		// Matches are checked in this order: syukka, close, a pending _toShop, then the action
		// button. A _toShop set in the same frame as a syukka or close press waits for the next
		// frame.
		int state=0;
		if(_lastPopup!=_popup){
			_lastPopup=_popup;
			if(_popup){
				_like.visible(true);
				_dislike.visible(true);
				_black.visible(true);
				_screen.visible(true);
				for(E2dCharcter icon : icons){
					icon.visible(true);
				}
				state=0;
			}else{
				_like.visible(false);
				_dislike.visible(false);
				_black.visible(false);
				_screen.visible(false);
				for(E2dCharcter icon : icons){
					icon.visible(false);
				}
				state=0;
			}
		}
		
		// The result is compared with equals, so _screen.update must return a non-null name.
		String res=_screen.update(current, press, x, y);
		if(res.equals("btn_syukka.png")){
			state=1;
		}else if(res.equals("btn_close.png")){
			state=2;
		}else if(_toShop){
			_toShop=false;
			state=3;
		}else{
			if(res.equals("btn_infopopup_sumi.png")){
				// The action button only triggers kusuri when no higher-priority state was
				// reported this frame.
				kusuri(realTime);
			}
			state=0;
		}
		return state;
	}
	public boolean isOpen(){
		return _popup;
	}
	public void close(){
		_popup = false;
	}
	
	
	//お薬 or 予防接種 行動
	private void kusuri(long realTime){
		//お薬 or 予防接種
		if(_current==null)return;
		// Once _yobo is true, nothing is spent and only the button refresh below runs.
		UsiParam param=_current.usiparam();
		if(param==null)return;

		//予防接種済みでない時
		if(!param._yobo){
			//病気ステップが3以上、-->お薬
			if( 3<=param._byoukiStep){
				// For _byoukiStep 5 or more, one KUSURI2 rolls the step back to 3, so the next
				// press needs KUSURI2 again. For steps 3–4 it resets the step to 0 and clears
				// _byokiTime2.
				int num=_PlayerData.instance()._item[_DEFINE.KUSURI2_ID];
				if(num<=0){
					openHavntDialog(1); //お薬を持っていません
				}else{
					_PlayerData.instance()._item[_DEFINE.KUSURI2_ID]=num-1;
					Sound.instance().play(R.raw.se_medicine,false);
					if(5<=param._byoukiStep){
						param._byokiTime1=realTime;    //病気の進行を巻き戻す
						param._byoukiStep=3;
					}else{
						param._byokiTime1=realTime;    //病気の進行を戻す
						param._byokiTime2=0;
						param._byoukiStep=0;
					}
				}
			}else{  //-->予防接種
				//予防接種アイテムを持っていなければダイアログ表示
				int num=_PlayerData.instance()._item[_DEFINE.KUSURI1_ID];
				// Below step 3, one KUSURI1 sets _yobo; an empty stock opens dialog type 2 and
				// changes nothing.
				if(num<=0){
					openHavntDialog(2); //ワクチンを持っていません
				}else {
					_PlayerData.instance()._item[_DEFINE.KUSURI1_ID] = num - 1;
					Sound.instance().play(R.raw.se_medicine,false);
					param._yobo=true;
				}
			}
		}
		
		// Refreshes the button image and count after any change, using the same choices as open.
		E2dButton btn=_screen.getButton("btn_infopopup_sumi.png");
		MessagePacket countMes=_screen.getMessage("E");
		countMes.setFont(new MessageFont(0xffffffff,30,Global.font(),Paint.Align.CENTER));
		if(param._yobo){
			btn.path("btn_infopopup_sumi.png");
			countMes.setGameMes("",0);
		}else if(3<=param._byoukiStep){
			btn.path("btn_infopopup_kusuri.png");
			int num=_PlayerData.instance()._item[_DEFINE.KUSURI2_ID];
			countMes.setGameMes(""+num,0);
		}else{
			btn.path("btn_infopopup_yobou.png");
			int num=_PlayerData.instance()._item[_DEFINE.KUSURI1_ID];
			countMes.setGameMes(""+num,0);
		}
	}
}
