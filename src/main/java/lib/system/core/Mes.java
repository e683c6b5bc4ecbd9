/*
 * Wraps one MessagePacket for simple text display. The constructors build a MessageRule and a
 * MessageFont from plain arguments and place the packet at 0,0 on the given RenderHelper. Every
 * other method forwards to the packet, and the first constructor uses Global.font() as the
 * typeface. update() must be called each frame with a millisecond clock, because the packet builds
 * and reveals its glyphs only there.
 */
package lib.system.core;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.base.Global;

import lib.system.entry.Util;
import lib.system.texture.RenderHelper;

public class Mes extends Util
{
	//============================================================
	//============================================================
	//============================================================
	//インナーメンバ
	private MessagePacket _mes = null;

	//============================================================
	//============================================================
	//============================================================
	//コンストラクタ
	//============================================================
	//============================================================
	//============================================================
	public Mes(final RenderHelper screen,final int zorder,final int col,final int textSize,final Paint.Align align,final int retrule,final int retrule_width,final float onecchar_delay)
	{
		create(screen,zorder,col,textSize,align,retrule,retrule_width,onecchar_delay,Global.font());
	}

	public Mes(final RenderHelper screen,final int zorder,final int col,final int textSize,final Paint.Align align,final int retrule,final int retrule_width,final float onecchar_delay,Typeface typeface)
	{
		create(screen,zorder,col,textSize,align,retrule,retrule_width,onecchar_delay,typeface);
	}

	private void create(final RenderHelper screen,final int zorder,final int col,final int textSize,final Paint.Align align,final int retrule,final int retrule_width,final float onecchar_delay,Typeface typeface)
	{
		// retrule and retrule_width go to the rule; its last two arguments are fixed at 1f.
		MessageRule rule = new MessageRule(retrule,retrule_width,1f,1f);
		MessageFont font = new MessageFont(col,textSize,typeface,align);
		_mes = new MessagePacket(screen,0,0,zorder,onecchar_delay,rule,font);
	}

	//============================================================
	//============================================================
	//============================================================
	//アクセス
	//============================================================
	//============================================================
	//============================================================
	@Override
	public void destroy()
	{
		Util.remove(_mes);
	}

	/**
	 * Passes a start delay of 0, so the reveal begins on the next update(). Sending the same text
	 * again is ignored by the packet and does not restart the reveal.
	 */
	public void setMes(final String text)
	{
		_mes.setGameMes(text,0);
	}

	public void setPos(final int x,final int y)
	{
		_mes.pos(x,y);
	}

	public void update(final long timenow)
	{
		_mes.update(timenow);
	}

	/**
	 * A value in 0..255, applied on top of each glyph's own fade-in alpha.
	 */
	public void setAlpha(final int alpha)
	{
		_mes.alpha(alpha);
	}

	public void setFont(final MessageFont font)
	{
		_mes.setFont(font);
	}

	public MessagePacket get()
	{
		return (_mes);
	}
}
