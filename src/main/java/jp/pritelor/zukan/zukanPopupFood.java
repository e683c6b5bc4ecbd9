/*
 * Shows a modal food detail popup: a scene layout loaded from a CSV plus a translucent black
 * overlay across the whole game screen. setFood fills the layout's named slots and marks the popup
 * open, and close marks it closed. update applies the visibility change on its next call and
 * reports whether the close button was hit.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.app.base.Global;
import com.raldabex.ScriptDatafood;

import lib.screen.ScreenParts;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class zukanPopupFood extends Util
{
	private boolean _popup = false;
	private boolean _lastPopup = false;
	
	private E2dCharcter _black = null;
	private ScreenParts _screen = null;
	
	public zukanPopupFood(RenderHelper screen)
	{
		// The layout starts hidden; update shows it after setFood sets _popup.
		_screen = new ScreenParts(screen, "scene/bg_pop2.csv", 500, 5, 282, null);
		_screen.visible(false);
		
		_black = new E2dCharcter(screen, false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_black.alpha(160).zorder(501);
	}
	
	@Override
	public void destroy()
	{
		Util.remove(_screen);
		Util.remove(_black);
	}
	
	public void setFood(ScriptDatafood.DATA SD)
	{
		_popup = true;
		
		E2dCharcter C;
		MessagePacket M;
		
		//ch
		C = _screen.getChar("IMG00.png");
		C.path("img_store_0" + SD.id + "_02.png");
		
		//no.
		M = _screen.getMessage("A");
		M.setFont(new MessageFont(Color.WHITE, 45, Global.font(), Align.CENTER));
		M.setGameMes("No." + SD.id, 0);
		
		//name
		M = _screen.getMessage("C");
		M.setFont(new MessageFont(Color.BLACK, 40, Global.font(), Align.LEFT));
		M.setGameMes(SD.name, 0);

		//text
		M = _screen.getMessage("B");
		M.setRule(new MessageRule(9999, 240, 1.f, 1.43f));
		M.setGameMes(SD.content, 0);
		
		//food
		C = _screen.getChar("img_store_01_02.png");
		// This slot may be absent from the layout, so it is null-checked; the other lookups above
		// assume their slot exists.
		if( C != null )
		{
			C.path("food" + SD.id + ".png");
		}
	}
	
	public void close()
	{
		_popup = false;
	}
	
	public boolean update(long now, int touch, int x, int y)
	{
		// Visibility is switched only when the flag has changed since the last call, not on every
		// frame.
		if(_lastPopup != _popup)
		{
			_lastPopup = _popup;
			
			if(_popup)
			{
				_black.visible(true);
				_screen.visible(true);
			}
			else
			{
				_black.visible(false);
				_screen.visible(false);
			}
		}
		// True when the layout's update returns the close button's image name. Closing is left to
		// the caller.
		return _screen.update(now, touch, x, y).equals("btn_close.png");
	}
	
	public boolean isOpen()
	{
		return _popup;
	}

}
