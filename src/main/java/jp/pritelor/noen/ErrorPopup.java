/*
 * Shows a modal error box with a close button. enable with a nonzero code shows the box and sets
 * its message, and enable(0) hides it. update reports a tap on the close button.
 */
package jp.pritelor.noen;

import android.graphics.Paint;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class ErrorPopup extends Util{
	private E2dCharcter _back = null;
	private E2dButton _button = null;
	private Mes _mes = null;
	
	public ErrorPopup(RenderHelper screen){
		_back = new E2dCharcter(screen, false );
		_back.path("food_bg_pop.png").center(true).x(320).y(420).zorder(300);
		
		_button = new E2dButton(screen, "btn_close.png", true, 320, 550, 299, 1.0f);
		_button.enable(false);
		
		_mes = new Mes(screen, 298, 0xff422521, 30, Paint.Align.CENTER, 9999, 430, 0);
		_mes.setPos(320, 450);
	}
	@Override
	public void destroy() {
		remove(_back);
		remove(_button);
		remove(_mes);
	}

	/**
	 * Codes -1 to -4 map to: feed not finished, feed in use at another factory, no usable factory,
	 * and not enough money. Any other nonzero id shows the box with the previous text.
	 */
	public void enable(int id){
		if( id != 0 ){
			_button.enable(true);
			_back.visible(true);
			if( -1 == id ){
				_mes.setMes("这个饲料还未制作完成。");
			}if( -2 == id ){
				_mes.setMes("这个饲料在别的工厂中使用。");
			}if( -3 == id ){
				_mes.setMes("没有能够使用的工厂。");
			}if( -4 == id ){
				_mes.setMes("金额不足。");
			}
		}
		else{
			_button.enable(false);
			_back.visible(false);
			_mes.setMes("" );
		}	
	}
	
	/**
	 * Returns 1 on a close tap but does not hide the box; the caller must call enable(0).
	 */
	public int update( long realtime,int touch,int tx,int ty){
		int result = 0;
		
		_mes.update(realtime);
		
		_button.update(realtime, touch, tx, ty);
		if( _button.chkTap() ){
			_button.resetTap(2);
			result = 1;
		}
		
		return result;
	}
}
