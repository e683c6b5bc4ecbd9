/*
 * Draws a string as one textured sprite per character, revealed one by one with a fade.
 * setGameMes() and setFont() mark the text dirty, and update() then works in steps. It builds a
 * texture key per character and asks TextureManager for any new ones, polls until all are ready,
 * and binds them to E2dCharcter sprites. From then on it lays the sprites out on each call,
 * wrapping on newlines, a character count and a line width. Once every glyph is fully shown,
 * layout reruns only after a move, z-order or alpha change, or once a second. Textures made for
 * this packet are kept for reuse and deleted in destroy().
 */
package lib.system.core;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

//============================================================
//============================================================
//============================================================
//メッセージ表示パケット
//============================================================
//============================================================
//============================================================
public class MessagePacket extends Util
{
	//============================================================
	//============================================================
	//============================================================
	//インナーメンバ
	protected String _mes = null;
	protected char[] _gamemes = null;
	protected int gamex = 0;
	protected int gamey = 0;
	protected int zorder = 0;
	/**
	 * Extra milliseconds added to the first update() time to get _start.
	 */
	protected long _delay = 0;
	protected long _start = 0;
	/**
	 * Seconds per revealed character; 0 shows the whole text at once.
	 */
	protected float onecchar_delay_sec = 0f;
	/**
	 * Overall opacity 0..255, multiplied into every glyph's alpha.
	 */
	protected int _alpha = 0;
	/**
	 * Cached widest line in pixels. 0 means width() must measure again, and update() resets it to
	 * 0 whenever new glyphs are bound.
	 */
	private float _nowWidth = 0.0f;
	private float _nowHeight = 0.0f;
	/**
	 * 0 is idle, 1 means texture keys are needed, 2 means waiting for textures to become ready.
	 */
	private int _changeStep = 0;
	private boolean _changepos = false;
	/**
	 * _full means the reveal has reached its end; _fullVisible means the last layout showed every
	 * glyph at _alpha, which turns on the once-a-second throttle.
	 */
	private boolean _full = false;
	private boolean _fullVisible = false;
	private long _lasttime = 0;

	private MessageRule _rule = null;
	private Paint.Align _align;

	private final Paint	 _paint     = new Paint();

	private RenderHelper _parentHelper = null;
	/**
	 * Texture keys for the current text in character order, filled by readyCreateList() and
	 * consumed by createCharList().
	 */
	private ArrayList<String> _createlist = null;
	/**
	 * Every key this packet has asked TextureManager to create, so each character is requested
	 * once and all are deleted in destroy().
	 */
	private HashSet<String> _texlist = null;
	protected ArrayList<E2dCharcter> _charlist = null;
	private String _hash = null;

	//============================================================
	//============================================================
	//============================================================
	//コンストラクタ/デストラクタ
	//============================================================
	//============================================================
	//============================================================
	public MessagePacket(final RenderHelper screen,final int x,final int y,final int zorder,final float onecchar_delay_sec,final MessageRule rule,final MessageFont font)
	{
		_parentHelper = screen;
		_createlist = new ArrayList<String>();
		_charlist = new ArrayList<E2dCharcter>();
		_texlist = new HashSet<String>();
		gamex = x;
		gamey = y;
		this.zorder = zorder;
		_rule = rule;
		_alpha = 255;
		this.onecchar_delay_sec = onecchar_delay_sec;
		setFont(font);
	}

	//============================================================
	//============================================================
	//============================================================
	//アクセス
	//============================================================
	//============================================================
	//============================================================
	public synchronized void setFont(final MessageFont font)
	{
		_paint.setAntiAlias(true);
		_paint.setColor(font.color);
		_paint.setTypeface(font.typeface);

		_align = font.textAlign;
		// Each texture holds one centred character; line alignment is applied in update() through
		// _align instead.
		_paint.setTextAlign(Paint.Align.CENTER);
		_paint.setTextSize(font.textSize);
		// A new paint gives new texture keys, so the prefix and the glyphs must be rebuilt.
		_hash = null;
		_changeStep = 1;
	}

	public synchronized void setRule(final MessageRule rule)
	{
		_rule = rule;
	}

	public synchronized void clear()
	{
		// setGameMes("") frees the sprites only when the text actually changes, and does nothing
		// if the text is already empty, so the sprites are freed explicitly here.
		setGameMes("",0);
		destroyCharList();
	}

	@Override
	public synchronized void destroy()
	{
		_createlist.clear();

		destroyCharList();
		Iterator<String> it = _texlist.iterator();
		while(it.hasNext())
		{
			TextureManager.instance().deleteTexture(it.next());
		}
		_texlist.clear();
	}

	public synchronized void pos(final int x,final int y)
	{
		if (gamex != x)
		{
			gamex = x;
			_changepos = true;
		}
		if (gamey != y)
		{
			gamey = y;
			_changepos = true;
		}
	}

	public synchronized void zorder(final int z)
	{
		if (zorder != z)
		{
			zorder = z;
			_changepos = true;
		}
	}

	/**
	 * The same text is ignored, so calling this every frame does not restart the reveal. starttime
	 * is a delay in ms, not a clock value.
	 */
	public synchronized void setGameMes(final String _mes_value, final long starttime)
	{
		if ((_mes == null) || (!_mes.equals(_mes_value)))
		{
			_mes = _mes_value;
			_gamemes = _mes.toCharArray();
			_delay = starttime;
			_changeStep = 1;
			if (_gamemes.length <= 0)
			{
				destroyCharList();
			}
		}
	}

	public synchronized void update(final long timenow)
	{
		//テキストテクチャの生成
		if (1 == _changeStep)
		{
			// Without a helper or text, the step stays at 1 and is retried on the next frame.
			if (_parentHelper != null)
			{
				if (_gamemes != null)
				{
					_changeStep = 2;
					readyCreateList();
				}
			}
		}

		if (2==_changeStep)
		{
			// Polled each frame. The reveal state is reset only once all textures exist, so the
			// timer starts when the glyphs can actually be drawn.
			if (chkTexCreate())
			{
				createCharList();
				{
					_changeStep = 0;
					_start = 0;
					_nowWidth = 0;
					_nowHeight = 0;
			        _lasttime = 0;
					_full = false;
					_fullVisible = false;
				}
			}
		}

		//座標の更新
		if (_gamemes != null)
		{
	        if (_fullVisible)
	        {
	            if (_changepos)
	            {
	                _changepos = false;
	            }
	            else
	            {
	                //表示しきった後は1秒に1回だけ見直す
	                if (1000 > (timenow - _lasttime))
	                {
	                    return;
	                }
	            }
	        }
	        _lasttime = timenow;
	        int total = _gamemes.length;
			// With no per-character delay, charcnt starts at the full count, so everything appears
			// at once.
			int	charcnt = total + ALPHA_OVER;
			if (!_full)
			{
				if (0 != onecchar_delay_sec)
				{
					if (0 == _start)
					{
						// With a nonzero _delay, _start lies in the future, elapsedSec is
						// negative, and every glyph stays at alpha 0 until the delay passes.
						_start = _delay + timenow;
					}
					float elapsedSec = (float)(timenow - _start) / 1000.0f;
					// For example, 0.05 s per character and 230 ms elapsed give charcnt 4.
					charcnt = (int)(elapsedSec / onecchar_delay_sec);
				}

				// ALPHA_OVER is added so the reveal ends only after the last character's fade has
				// finished.
				int chk = total + ALPHA_OVER;
				if (chk <= charcnt)
				{
					charcnt = chk;
					_full = true;
				}
			}
			float w = width();
			// width() returns 0 until every glyph has a size, so layout waits for the textures.
			if (w <= 0)
			{
				return;
			}
			// Every line starts at the same x, shifted by the widest line, so CENTER and RIGHT
			// move the whole block while the lines inside it stay left-aligned.
			float alignOffset = 0.0f;
			if (_align == Paint.Align.CENTER)
			{
				alignOffset += (w / 2.0f);
			}
			else
			if (_align == Paint.Align.RIGHT)
			{
				alignOffset += w;
			}

			int start_alpha = charcnt - ALPHA_OVER;
			float x = -alignOffset;
			float y = 0;
			int col = 0;
			boolean visible = true;
			int limit = total + ALPHA_OVER;
			int size = _charlist.size();
			for (int num=0;num<limit;num++)
			{
				E2dCharcter pic = null;
				if (num < size)
				{
					pic = _charlist.get(num);
				}
				if (pic != null)
				{
					float kuuhaku_x = pic.w() * _rule.charPadding;
					int set_alpha = 0;
					if (_full)
					{
						set_alpha = _alpha;
						pic.alpha(set_alpha);
					}
					else
					{
						// Glyphs from start_alpha onward fade across ALPHA_OVER characters. With
						// charcnt 7, start_alpha is 2: num 2 gets 255, num 4 gets 153, num 6 gets
						// 51 and num 7 gets 0, while earlier glyphs clamp to 255.
						set_alpha = 255 * (ALPHA_OVER - (num-start_alpha)) / ALPHA_OVER;
						if (set_alpha < 0)	{ set_alpha = 0; }
						if (255 < set_alpha){ set_alpha = 255; }
						set_alpha = _alpha * set_alpha / 255;
						pic.alpha(set_alpha);
						// Any glyph still fading keeps _fullVisible false for this pass.
						visible = false;
					}
					// Only glyphs already showing take a place, so x and y advance only across
					// revealed characters.
					if (num < total && 0<set_alpha)
					{
						char gyo = _gamemes[num];
						if (gyo == '\n')
						{
							col = 0;
							y += pic.h() * _rule.linePadding;
							x=-alignOffset;
							// A newline takes a sprite but is hidden, and its height sets the line
							// step.
							pic.visible(false);
						}
						else
						{
							if (_rule.oneLineCharNum <= col)
							{
								col = 0;
								y += pic.h() * _rule.linePadding;
								x=-alignOffset;
							}
							// Wraps when this character would reach the line width, measured from
							// the start of the line.
							if (_rule.oneLineCharWidth <= (x+kuuhaku_x + alignOffset))
							{
								col = 0;
								y += pic.h() * _rule.linePadding;
								x=-alignOffset;
							}

							float posx = gamex + x;
							// Half the glyph height is subtracted so gamey marks the vertical
							// centre of the first line.
							float posy = gamey + y - (pic.h()/2.0f);
							pic.x((int) posx).y((int) posy);
							pic.zorder(zorder);

							x += kuuhaku_x;
							// Tracks the top of the lowest line relative to gamey. A single line
							// leaves this at 0, since its top lies above gamey.
							if (_nowHeight < posy - gamey)
							{
								_nowHeight = posy - gamey;
							}
							col++;
						}
					}
				}
			}
			_fullVisible = visible;
		}
	}

	/**
	 * Repeats update()'s wrapping over all glyphs, ignoring alpha, to find the widest line. x is
	 * an int, so each advance truncates: a 13 px glyph with padding 1.1 moves x to 14, then to 28.
	 * Returns 0 without caching when any glyph has no size yet.
	 */
	public synchronized float width()
	{
		int w = (int) _nowWidth;
		if ((w == 0) && (_charlist != null))
		{
			int x = 0;
			int col = 0;
			int total = _charlist.size();
			for (int num = 0; num < total; num++)
			{
				E2dCharcter pic = _charlist.get(num);
				if (pic != null)
				{
					int charWidth = pic.w();
					int charHeight = pic.h();
					if ((charWidth<=0)||(charHeight<=0))
					{
						return (0.0f);
					}
					float kuuhaku_x = charWidth * _rule.charPadding;
					char gyo = 0;
					if (num < _gamemes.length)
					{
						gyo = _gamemes[num];
					}
					else
					{
						// Sprites beyond the current text are left over from a longer text and are
						// not measured.
						break;
					}
					if (gyo == '\n')
					{
						if (w < x)
						{
							w = x;
						}
						x = 0;
						col = 0;
					}
					else
					{
						if (_rule.oneLineCharNum <= col)
						{
							if (w < x)
							{
								w = x;
							}
							x = 0;
							col = 0;
						}
						if (_rule.oneLineCharWidth <= (x + kuuhaku_x))
						{
							if (w < x)
							{
								w = x;
							}
							x = 0;
							col = 0;
						}
						x += kuuhaku_x;
						col++;
					}
				}
			}
			if (w < x)
			{
				w = x;
			}
			_nowWidth = w;
		}
		return (_nowWidth);
	}

	public synchronized float height()
	{
		return (_nowHeight);
	}

	public synchronized boolean end()
	{
		return (_fullVisible);
	}

	public synchronized void set_onecchar_delay_sec(final float ods)
	{
		onecchar_delay_sec = ods;
	}

	/**
	 * Clearing _fullVisible makes the next update() lay out again instead of being throttled, so
	 * the new alpha reaches every glyph.
	 */
	public synchronized void alpha(int alpha)
	{
		_alpha = alpha;
		_fullVisible = false;
	}

	//============================================================
	//============================================================
	//============================================================
	//操作
	//============================================================
	//============================================================
	//============================================================
	private void destroyCharList()
	{
		// Destroys only the sprites; their textures stay in _texlist for reuse.
		int total = _charlist.size();
		for (int num=0;num<total;num++)
		{
			E2dCharcter pic = _charlist.get(num);
			if (pic != null)
			{
				pic.destroy();
			}
		}
		_charlist.clear();
	}
	private void readyCreateList()
	{
		_createlist.clear();
		int total = _gamemes.length;
		for (int num=0;num<total;num++)
		{
			if (_hash == null)
			{
				// The prefix is built once per paint from colour, size and typeface, and setFont()
				// resets it, so glyphs drawn with different paints get different keys.
				String text = "_"+_paint.getColor()+"_"+_paint.getTextSize()+"_"+_paint.getTypeface().toString();
				_hash = "_"+text.hashCode()+"__";
			}
			String t = String.valueOf(_gamemes[num]);
			t = _hash+t;
			// Repeated characters share one key and one texture.
			if (!_texlist.contains(t))
			{
				_texlist.add(t);
				TextureManager.instance().createMessageTexture(t,String.valueOf(_gamemes[num]),_paint);
			}
			_createlist.add(t);
		}
	}
	private boolean chkTexCreate()
	{
		// An empty key list counts as ready.
		boolean result = true;

		int total = _createlist.size();
		for (int num=0;num<total;num++)
		{
			if (!TextureManager.instance().chkTexSafe(_createlist.get(num)))
			{
				result = false;
				break;
			}
		}

		return (result);
	}

	/**
	 * Needs _createlist from readyCreateList(). Existing sprites are reused and new ones are added
	 * up to the text length, all set to alpha 0 so the reveal starts hidden. Sprites past the end
	 * of the text are hidden but kept.
	 */
	public void createCharList()
	{
		int total = _gamemes.length;
		for (int num=0;num<total;num++)
		{
			E2dCharcter pic = null;
			if (num < _charlist.size())
			{
				pic = _charlist.get(num);
			}
			if (pic == null)
			{
				pic = new E2dCharcter(_parentHelper,false);
				_charlist.add(pic);
			}
			pic.alpha(0);
		}
		total = _charlist.size();
		for (int num=0;num<total;num++)
		{
			E2dCharcter pic = _charlist.get(num);
			if (num < _gamemes.length)
			{
				if(num < _createlist.size())
				{
					pic.path(_createlist.get(num));
					pic.visible(true);
				}
				else
				{
					pic.visible(false);
				}
			}
			else
			{
				pic.visible(false);
			}
		}
		_createlist.clear();
	}
	// アルファが０から２５５まで上がる文字数
	private static final int ALPHA_OVER = 5;
};
