/*
 * Draws a bottom bar with back and next buttons on either side of a centered page counter, and
 * reports which button was tapped. The owner calls update every frame with the current page and
 * total, and calls destroy to remove the sprites and label.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint.Align;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class BarCont extends Util
{
	private E2dButton _l = null;		//back
	private E2dButton _r = null;		//next
	private E2dCharcter _center = null;
	private Mes _mes = null;
	public BarCont(RenderHelper screen)
	{
		_l = new E2dButton(screen, "btn_back_highlighted.png", true, 80, 895, 8000, 1.f);
		_r = new E2dButton(screen, "btn_next_highlighted.png", true, 560, 895, 8000, 1.f);
		_center = new E2dCharcter(screen, true);
		_center.path("bt_center.png").x(320).y(895).zorder(8000).center(true);
		_mes = new Mes(screen, 7999, Color.WHITE, 45, Align.CENTER, 99999, 400, 0.f);
		_mes.setPos(320, 895);
	}
	
	@Override
	public void destroy()
	{
		Util.remove(_l);
		Util.remove(_r);
		Util.remove(_center);
		Util.remove(_mes);
	}
	
	/**
	 * Returns 1 for a back tap, 2 for a next tap and 0 otherwise. Back is checked first, so it
	 * wins when both report a tap.
	 */
	public int update(long now, int touch, int x, int y, int page, int max)
	{
		_l.update(now, touch, x, y);
		_r.update(now, touch, x, y);
		_mes.update(now);
		
		if(_l.chkTap())
		{
			_l.resetTap(1);
			return 1;
		}
		else if(_r.chkTap())
		{
			_r.resetTap(1);
			return 2;
		}
		
		// Page is zero-based: page 0 with max 5 shows "1/5". This line is skipped on frames that
		// return a tap.
		_mes.setMes((page+1) + "/" + max);
		
		return 0;
	}
}
