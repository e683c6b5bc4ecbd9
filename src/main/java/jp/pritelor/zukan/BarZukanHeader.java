/*
 * Builds the top header: a bar, two tab buttons and, beside each tab, the percentage of entries
 * unlocked. The percentages are computed once at construction from player data measured against
 * the script tables. select picks which tab is drawn highlighted. update reports tab taps each
 * frame, and destroy removes every sprite and label.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.app.base._PlayerData;
import com.raldabex.ScriptManager;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class BarZukanHeader extends Util
{
	private E2dCharcter _header = null;
	private E2dButton _l = null;		//friend
	private E2dButton _r = null;		//food

	private Mes _lcomp = null;
	private Mes _rcomp = null;
	public BarZukanHeader(RenderHelper screen, int select)
	{
		_header = new E2dCharcter(screen, true);
		_header.path("header_bar.png").x(0).y(0).zorder(100);
		
		// Only 1 or 2 are handled; any other value returns at once, leaving the buttons and labels
		// null.
		if(1 == select)
		{
			_l = new E2dButton(screen, "zukan_tab1_highlighted.png", true, 155, 35, 50, 1.f);
			_r = new E2dButton(screen, "zukan_tab2.png", true, 485, 35, 50, 1.f);
		}
		else if(2 == select)
		{
			_l = new E2dButton(screen, "zukan_tab1.png", true, 155, 35, 50, 1.f);
			_r = new E2dButton(screen, "zukan_tab2_highlighted.png", true, 485, 35, 50, 1.f);
		}
		else
			return;
		
		_lcomp = new Mes(screen, 40, Color.WHITE, 34, Align.CENTER, 9999, 400, 0.f);
		_rcomp = new Mes(screen, 40, Color.WHITE, 34, Align.CENTER, 9999, 400, 0.f);
		
		_lcomp.setPos(_l.x() + 86, _l.y() - 8);
		_rcomp.setPos(_r.x() + 86, _r.y() - 8);
		
		//calc zukan
		{
			_PlayerData.zukanUsis[] ps = _PlayerData.instance()._friend;
			int M = ScriptManager._chara.size();
			int cnt = 0;
			// Entries are indexed from 1 to M inclusive, so the player arrays need at least M+1
			// slots.
			for ( int I=1; I<=M; I++ )
			{
				cnt += (ps[I]._open)?1:0;
			}
			// The count is multiplied before dividing so integer division keeps the percentage: 3
			// of 12 opened gives 300/12 = 25%.
			cnt *= 100;
			cnt /= M;
			_lcomp.setMes(cnt + "%");
		}/*end calc zukan*/

		//calc shiryou
		{
			_PlayerData.Foods[] ps = _PlayerData.instance()._foodstate;
			int M = ScriptManager._food.size();
			int cnt = 0;
			for ( int I=1; I<=M; I++ )
			{
				cnt += (ps[I]._haveFood)?1:0;
			}
			cnt *= 100;
			cnt /= M;
			_rcomp.setMes(cnt + "%");
		}/*end calc shiryou*/
	}
	
	@Override
	public void destroy()
	{
		Util.remove(_header);
		Util.remove(_l);
		Util.remove(_r);
		Util.remove(_lcomp);
		Util.remove(_rcomp);
	}
	
	/**
	 * Returns 1 for a left tab tap, 2 for a right tab tap and 0 otherwise; the left tab is checked
	 * first.
	 */
	public int update(long now, int touch, int x, int y)
	{
		_l.update(now, touch, x, y);
		_r.update(now, touch, x, y);
		_lcomp.update(now);
		_rcomp.update(now);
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
		return 0;
	}
}
