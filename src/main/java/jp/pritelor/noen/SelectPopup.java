/*
 * Asks the player to confirm planting a food. enable(food) stores the food, shows the box with its
 * cost and growing time, and enables the no and yes buttons. update reports which button was
 * tapped, and script returns the stored food so the caller can act on a yes. enable(null) hides
 * everything and clears the stored food.
 */
package jp.pritelor.noen;

import android.graphics.Paint;

import com.app.base._PlayerData;
import com.raldabex.ScriptDatafood;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

/*
* 决定用饲料的弹出窗口
*/
public class SelectPopup extends Util{
	private E2dCharcter _back = null;
	private E2dButton _l = null;
	private E2dButton _r = null;
	private Mes _mes = null;
	private ScriptDatafood.DATA _food = null;
	
	public SelectPopup(RenderHelper screen){
		_back = new E2dCharcter(screen, false );
		_back.path("food_bg_pop.png").center(true).x(320).y(420).zorder(300);
		
		_l = new E2dButton(screen, "food_btn_no.png", true, 320-130, 550, 299, 1.0f);
		_l.enable(false);
		_r = new E2dButton(screen, "food_btn_yes.png", true, 320+130, 550, 299, 1.0f);
		_r.enable(false);
		
		_mes = new Mes(screen, 298, 0xff422521, 30, Paint.Align.CENTER, 9999, 430, 0);
		_mes.setPos(320, 450);
	}
	@Override
	public void destroy() {
		remove(_back);
		remove(_l);
		remove(_r);
		remove(_mes);
	}
	
	/**
	 * The player's state entry for food.id must be non-null. The food's name is shown only once
	 * the player owns the food; otherwise it appears as ????.
	 */
	public void enable(ScriptDatafood.DATA food){
		if( food != null ){
			_food = food;
			_l.enable(true);
			_r.enable(true);
			_back.visible(true);
			
			int fnumber = food.id;
			String name = food.name;
			String gold = "" + food.money;
			String min = "" + food.min;			
					
			_PlayerData player = _PlayerData.instance();
			final _PlayerData.Foods fstate = player._foodstate[fnumber];
			if( fstate._haveFood ){
				String mes = name + "的栽培需要" + gold + "万日元。成熟为需要花" + min + "秒。使用吗？";
				_mes.setMes(mes);
			}
			else{
				String mes = "????的栽培需要" + gold + "万日元。成熟为需要花" + min + "秒。使用吗？";
				_mes.setMes(mes);
			}
		}
		else{
			_food = null;
			_l.enable(false);
			_r.enable(false);
			_back.visible(false);
			_mes.setMes("" );
		}	
	}
	
	public int update( long realtime,int touch,int tx,int ty){
		int result = 0;
		
		_mes.update(realtime);
		
		// The yes button is updated only when no was not tapped this frame, so one call never
		// reports both; 1 means no and 2 means yes.
		_l.update(realtime, touch, tx, ty);
		if( _l.chkTap() ){
			_l.resetTap(2);
			result = 1;//左
		}
		else{
			_r.update(realtime, touch, tx, ty);
			if( _r.chkTap() ){
				_r.resetTap(2);
				result = 2;//右
			}
		}
		
		return result;
	}
	public ScriptDatafood.DATA script(){
		return _food;
	}
}
