/*
 * Shows the player's money as right-aligned text, the amount followed by 万日元, over a background
 * panel; update rewrites and redraws the text on every call with the gold value passed in.
 */
package jp.pritelor.noen;

import android.graphics.Paint;

import com.app.base.Global;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class ViewPoint extends Util{
	private E2dCharcter _back = null;
	private Mes _point = null;
	
	public ViewPoint(RenderHelper screen){
		_back = new E2dCharcter(screen, true );
		_back.path("food_bg_point.png").x(330).y(690).zorder(3000);
		_point = new Mes(screen, 2999, -1, 50, Paint.Align.RIGHT, 9999, 400, 0, Global.font());
		_point.setPos(620, 730 );
	}
	@Override
	public void destroy() {
		remove(_back);
		remove(_point);
	}
	
	public void update(final long realTime,int gold){
		_point.setMes( "" + gold + " 万日元" );
		_point.update(realTime);
	}
}
