/*
 * Draws one cell of the collection grid: a frame, an entry image and number and name labels,
 * filled from either a food record or a friend record and blanked when given null. Locked entries
 * show a placeholder icon and "???" but still show their number. Only cells that are visible and
 * unlocked accept taps. The owner moves the cell each frame through update, which recenters every
 * sprite and label on the given point.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.app.base.Global;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptDatafood;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class zukanParts extends Util
{
	/**
	 * True only when the shown entry is unlocked; chktap requires it.
	 */
	private boolean _cansee = false;
	/**
	 * False after a null record, so empty cells ignore taps.
	 */
	private boolean _visible = false;

	private E2dCharcter _back = null;

	private E2dCharcter _char = null;
	private Mes _num = null;
	private Mes _name = null;

	public zukanParts(RenderHelper screen)
	{
		_back = new E2dCharcter(screen, true);

		_char = new E2dCharcter(screen, true);

		_back.path("chara_zukan.png").center(true).zorder(2000);
		_char.path("").center(true).zorder(1999);

		_num = new Mes(screen, 1998, Color.WHITE, 30, Align.CENTER, 9999, 400, 0.f, Global.font());
		_num.setMes("");

		_name = new Mes(screen, 1998, Color.WHITE, 30, Align.CENTER, 9999, 350, 0.f, Global.font());
		_name.setMes("");
	}

	@Override
	public void destroy()
	{
		Util.remove(_back);
		Util.remove(_char);
		Util.remove(_name);
		Util.remove(_num);
	}

	public void setFood(ScriptDatafood.DATA SD)
	{
		if(SD != null)
		{
			_visible = true;
			_back.path("chara_zukan.png");
			boolean unlocked = _PlayerData.instance()._foodstate[SD.id]._haveFood;
			if(unlocked)
			{
				_cansee = true;
				_name.setMes(SD.name);
				_num.setMes("No." + SD.id);
				// Unlocked food art is drawn at 0.55 scale and the placeholder at 0.2. The unlock
				// flag is read from the player's food array at the record's id.
				_char.path("img_store_0" + SD.id + "_02.png").scalex(0.55f).scaley(0.55f);
			}
			else
			{
				_cansee = false;
				_name.setMes("???");
				_num.setMes("No." + SD.id);
				_char.path("icon_nazo.png").scalex(0.2f).scaley(0.2f);
			}
		}
		else
		{
			_visible = false;
			_name.setMes("");
			_num.setMes("");
			_char.path("");
			_back.path("");
		}
	}

	public void setFriend(ScriptDatachara.DATA SD)
	{
		if(SD != null)
		{
			_visible = true;
			_back.path("chara_zukan.png");
			boolean unlocked = _PlayerData.instance()._friend[SD.id]._open;
			if(unlocked)
			{
				_cansee = true;
				_name.setMes(SD.name);
				_num.setMes("No." + SD.id);
				_char.path("chara" + SD.id + "_move1.png").scalex(0.7f).scaley(0.7f);
			}
			else
			{
				_cansee = false;
				_name.setMes("???");
				_num.setMes("No." + SD.id);
				_char.path("icon_nazo.png").scalex(0.2f).scaley(0.2f);
			}
		}
		else
		{
			_visible = false;
			_name.setMes("");
			_num.setMes("");
			_char.path("");
			_back.path("");
		}
	}
	
	public void update(long now, int x, int y)
	{
		_back.x(x).y(y);
		_char.x(x).y(y);

		// The name sits 120 px below the center and the number 120 px above it.
		_name.setPos(x, y + 120);
		_name.update(now);
		
		_num.setPos(x, y - 120);
		_num.update(now);
	}
	
	public boolean chktap(int touch, int x, int y)
	{
		if(_visible && 1 == touch)
		{
			// Offsets are measured from the frame's position, which update sets to the cell
			// center.
			int nx = x - _back.x();
			int ny = y - _back.y();
			
			// Accepts a 200 px square centered on the frame. The bounds are half-open: an offset
			// of -100 hits but +100 misses, and a locked entry never hits.
			if(-100 <= nx && nx < 100 && -100 <= ny && ny < 100 && _cansee)
			{
				return true;
			}
		}

		return false;
	}
}
