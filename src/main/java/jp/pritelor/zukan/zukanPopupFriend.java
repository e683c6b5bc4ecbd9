/*
 * Shows a modal friend detail popup built on a CSV scene layout, a dimming overlay and separate
 * sprites for rarity stars, liked food, disliked food and a placeholder icon. open fills the
 * layout from a character record and adds the baby record's values to its stats. It also loads
 * per-character textures and hides details the player has not unlocked. update applies open or
 * close on change, eases the extra sprites' alpha toward opaque or transparent, and reports
 * close-button taps. It does nothing while the texture manager reports textures as not ready.
 * destroy deletes the textures that open created, then removes the sprites.
 */
package jp.pritelor.zukan;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.app.base.Global;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatababy;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptManager;

import lib.screen.ScreenParts;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

public class zukanPopupFriend extends Util
{
	private boolean _popup = false;
	private boolean _lastPopup = false;
	
	/**
	 * Path of the texture created for the finished character image; it is deleted before being
	 * replaced and in destroy.
	 */
	private String _charaTex = null;
	/**
	 * Path of the texture created for the character's move image, with the same lifecycle as
	 * _charaTex.
	 */
	private String _currentUsiTex = null;
	
	/**
	 * Fade level from 0 to 1 for the stars and food icons, scaled to a 0 to 255 alpha in each
	 * update.
	 */
	private float _alpha = 0;
	
	private E2dCharcter _black = null;
	private ScreenParts _screen = null;
	
	private E2dCharcter[] _rank = null;
	
	private E2dCharcter _like = null;
	private E2dCharcter _dislike = null;
	private E2dCharcter _hatena = null;
	
	public zukanPopupFriend(RenderHelper screen)
	{
		_screen = new ScreenParts(screen, "scene/bg_pop1.csv", 500, 30, 255, null);
		_screen.visible(false);
		
		_like = new E2dCharcter(screen, false);
		_like.alpha(255).zorder(480);
		_dislike = new E2dCharcter(screen, false);
		_dislike.alpha(255).zorder(480);
		_hatena = new E2dCharcter(screen, false);
		_hatena.alpha(255).zorder(480);

		_black = new E2dCharcter(screen, false);
		_black.path("black.png");
		_black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
		_black.alpha(160).zorder(501);
		
		_rank = new E2dCharcter[5];
		//rea
		for(int I=0; I<_rank.length; I++)
			_rank[I] = new E2dCharcter(screen, false);
	}
	
	@Override
	public void destroy()
	{
		if(_currentUsiTex != null)
		{
			TextureManager.instance().deleteTexture(_currentUsiTex);
			_currentUsiTex = "";
		}
		if(_charaTex != null)
		{
			TextureManager.instance().deleteTexture(_charaTex);
			_charaTex = null;
		}
		
		Util.remove(_screen);
		Util.remove(_black);
		Util.remove(_rank);
		Util.remove(_like);
		Util.remove(_dislike);
		Util.remove(_hatena);
	}

	public void open(ScriptDatachara.DATA SD)
	{
		_popup = true;
		
		int baby = SD.baby;
		// A baby id of zero or less falls back to record 1; the stats below handle a failed
		// search.
		if( baby <= 0 ) baby = 1;
		ScriptDatababy.DATA sdb = ScriptManager._baby.search( baby );
		_PlayerData.zukanUsis friendState = _PlayerData.instance()._friend[SD.id];
		
		E2dCharcter C;
		MessagePacket M;
		
		//no.
		M = _screen.getMessage("E");
		M.setFont(new MessageFont(Color.WHITE, 35, Global.font(), Align.CENTER));
		M.setGameMes("No." + SD.id, 0);
		
		//name
		M = _screen.getMessage("H");
		M.setGameMes(SD.name, 0);

		//text
		M = _screen.getMessage("F");
		M.setFont(new MessageFont(Color.BLACK, 26, Global.font(), Align.LEFT));
		M.setRule(new MessageRule(9999, 320, 1.f, 1.f));
		M.setGameMes(SD.content, 0);

		//status
		if( sdb != null )
		{
			M = _screen.getMessage("A");
			M.setFont(new MessageFont(Color.BLACK, 30, Global.font(), Align.RIGHT));
			// Each stat is the character's value plus its baby record's, floored at 0: for
			// example, 5 + (-8) becomes 0. The first stat is held in a float, so it prints with a
			// decimal point, such as "5.0".
			float v = (SD.param1 + sdb.param1);
			if( v < 0 ) v = 0;
			M.setGameMes("" + v, 0);
			M = _screen.getMessage("B");
			M.setFont(new MessageFont(Color.BLACK, 30, Global.font(), Align.RIGHT));
			int v2 = (SD.param2 + sdb.param2);
			if( v2 < 0 ) v2 = 0;
			M.setGameMes("" + v2, 0);
			M = _screen.getMessage("C");
			M.setFont(new MessageFont(Color.BLACK, 30, Global.font(), Align.RIGHT));
			v2 = (SD.param3 + sdb.param3);
			if( v2 < 0 ) v2 = 0;
			M.setGameMes("" + v2, 0);
		}
		else
		{
			M = _screen.getMessage("A");
			float v = (SD.param1);
			if( v < 0 ) v = 0;
			M.setGameMes("" + v, 0);
			M = _screen.getMessage("B");
			int v2 = SD.param2;
			if( v2 < 0 ) v2 = 0;
			M.setGameMes("" + v2, 0);
			M = _screen.getMessage("C");
			v2 = SD.param3;
			if( v2 < 0 ) v2 = 0;
			M.setGameMes("" + v2, 0);
		}
		
		//usi
		if( _currentUsiTex != null )
		{
			TextureManager.instance().deleteTexture(_currentUsiTex);
			_currentUsiTex = null;
		}
		if( _currentUsiTex == null )
		{
			C = _screen.getChar("baby1.png");
			_currentUsiTex = "usi/chara" + SD.id + "_move1.png";
			TextureManager.instance().createTexture(_currentUsiTex);
			C.path(_currentUsiTex);
		}
		
		//rank
		C = _screen.getChar("G.png");
		C.visible(false);
		int rankNum = SD.rank;
		for(int I=0; I<_rank.length; I++)
		{
			int x = C.x() + C.w()*I;
			int y = C.y();
			_rank[I].x(x).y(y).path("icon_rea.png");
			_rank[I].visible(I < rankNum);
			_rank[I].alpha(0);
		}

		//like
		C = _screen.getChar("favbadfood_no2.png");
		// The layout's placeholder image is cleared, and the separate _like sprite is centered on
		// its box instead.
		C.path("");
		_like.visible(false).center(true).x(C.x() + C.w()/2).y(C.y() + C.h()/2).path("");
		// There are three cases. An id of zero or less shows the "none" image at full scale, a
		// discovered food shows its art, and anything else shows the placeholder icon.
		if(SD.like <= 0)
		{
			_like.scalex(1.0f).scaley(1.0f).visible(true);
			_like.path("favbadfood_no.png");
		}
		else if( friendState._likeOpen )
		{
			_like.scalex(0.2f).scaley(0.2f).visible(true);
			_like.path("img_store_0" + SD.like + "_02.png");
		}
		else
		{
			_like.scalex(0.07f).scaley(0.07f).visible(true);
			_like.path("icon_nazo.png");
		}
		_like.alpha(0);

		//dislike
		C = _screen.getChar("favbadfood_no1.png");
		C.path("");
		_dislike.visible(false).center(true).x(C.x() + C.w()/2).y(C.y() + C.h()/2).path("");
		if(SD.dislike <= 0)
		{
			_dislike.scalex(1.0f).scaley(1.0f).visible(true);
			_dislike.path("favbadfood_no.png");
		}
		else if( friendState._dislikeOpen )
		{
			_dislike.scalex(0.2f).scaley(0.2f).visible(true);
			_dislike.path("img_store_0" + SD.dislike + "_02.png");
		}
		else
		{
			_dislike.scalex(0.07f).scaley(0.07f).visible(true);
			_dislike.path("icon_nazo.png");
		}
		_dislike.alpha(0);

		//syukka
		if( friendState._syukka )
		{
			if( _charaTex != null )
			{
				TextureManager.instance().deleteTexture(_charaTex);
				_charaTex = null;
			}
			if( _charaTex == null )
			{
				C = _screen.getChar("chara1_fin.png");
				String path = "usi/chara" + SD.id + "_fin.png";
				TextureManager.instance().createTexture(path);
				C.path( path );
				_charaTex = path;
			}
			M = _screen.getMessage("D");
			M.setFont(new MessageFont(Color.BLACK, 15, Global.font(), Align.LEFT));
			M.setRule(new MessageRule(9999, 180, 1.f, 1.f));
			M.setGameMes(SD.after.replaceAll("＠", "\n"), 0);
			_hatena.path("");
			_hatena.visible(false);
			_hatena.alpha(0);
		}
		else
		{
			C = _screen.getChar("chara1_fin.png");
			C.path("");
			_hatena.path("icon_nazo.png");
			// The placeholder icon is centered over the final image's box, and the text is
			// emptied.
			_hatena.x(C.x() + C.w()/2).y(C.y() + C.h()/2).center(true).scalex(0.1f).scaley(0.1f).visible(true);
			_hatena.alpha(0);
			M = _screen.getMessage("D");
			M.setGameMes("", 0);
		}
	}
	
	public void close()
	{
		_popup = false;
	}
	
	public boolean update(long now, int touch, int x, int y)
	{
		// Skips the whole frame, including close detection, while textures are not ready.
		if(TextureManager.instance().chkTexSafe() == false)
		{
			return false;
		}
		if(_lastPopup != _popup)
		{
			_lastPopup = _popup;
			
			if(_popup)
			{
				_black.visible(true);
				_screen.visible(true);
				_like.visible(true);
				_dislike.visible(true);
				_hatena.visible(true);
			}
			
			if(!_popup)
			{
				// Resetting the fade to 0 on close means the next open fades in from transparent.
				_alpha = 0;
				_black.visible(false);
				_screen.visible(false);
				_like.visible(false);
				_dislike.visible(false);
				_hatena.visible(false);
				for(E2dCharcter C: _rank)
					C.visible(false);
			}
		}		
		
		if(_popup)
		{
			// Moves 10% of the remaining distance on each call: from 0 it goes to 0.1, 0.19, 0.271
			// and so on, approaching 1.
			_alpha += (1 - _alpha)*0.1f;
		}
		else
		{
			_alpha += (0 - _alpha)*0.1f;
		}
		int a = (int)(_alpha*255);
		for(E2dCharcter C: _rank)
			C.alpha(a);
		_like.alpha(a);
		_dislike.alpha(a);
		_hatena.alpha(a);
		
		return _screen.update(now, touch, x, y).equals("btn_close.png");
	}
	
	public boolean isOpen()
	{
		return _popup;
	}
	
}
