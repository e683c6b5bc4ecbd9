/*
 * Shows a full-screen overlay whose colour and opacity blend three separate fades: effect, scene
 * and resume. The view fills its parent and holds one ImageView. update() advances each FadeValue,
 * sums each fade's colour weighted by its alpha, clamps the result, and repaints the overlay only
 * when that result changes. While the resume flag is set, update() keeps the resume fade at type 1
 * with 0 ms until TextureManager reports its textures safe, then switches it to type 4 over 500
 * ms. pause() and resume() reset the cached colour and alpha and raise that flag, so the next
 * update() repaints and replays the resume fade.
 */
package lib.system.core;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lib.system.entry.UtilWithConext;
import lib.system.texture.core.TextureManager;

public class FunctionalView extends FrameLayout
{
	//============================================================
	//============================================================
	//============================================================
	//内部メンバ
	private ImageView _fadeFrame = null;
	/**
	 * Last alpha drawn. -1 can never match a clamped alpha in 0..1, so the first update() after
	 * construction, pause() or resume() always repaints.
	 */
	private float _lastAlpha = -1;
	private int _lastColor = 0;
	private FadeValue _effectFade = null;
	private FadeValue _sceneFade = null;
	private FadeValue _resumeFade = null;
	/**
	 * When true, update() gates the resume fade on TextureManager.chkTexSafe() each frame.
	 */
	private boolean _resume = false;

	//============================================================
	//============================================================
	//============================================================
	//コンストラクタ
	//============================================================
	//============================================================
	//============================================================
	public FunctionalView()
	{
		super(UtilWithConext.staticContext());

        this.setBackgroundColor(0x00000000);
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    	_fadeFrame = new ImageView(UtilWithConext.staticContext());
		_fadeFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		_fadeFrame.setBackgroundColor(0x00000000);
		addView(_fadeFrame);
		_effectFade = new FadeValue(4);
		_sceneFade = new FadeValue(1);
		_resumeFade = new FadeValue(1);
		_lastAlpha = -1;
		// 0xFFFFFFFF has its top byte set, but the colour update() builds always has a zero top
		// byte, so this forces a repaint just as -1 does for _lastAlpha.
		_lastColor = 0xFFFFFFFF;
		_resume = true;
	}

	//============================================================
	//============================================================
	//============================================================
	//アクセス
	//============================================================
	//============================================================
	//============================================================
	public void destroy()
	{
		if (_effectFade != null)
		{
			_effectFade.destroy();
		}
	}

	/**
	 * ORs the three fades' isWakeup(), so one active fade is enough to return true.
	 */
	public boolean isWakeup()
	{
		boolean wakeup = false;

		if (_effectFade != null)
		{
			wakeup |= _effectFade.isWakeup();
		}
		if (_sceneFade != null)
		{
			wakeup |= _sceneFade.isWakeup();
		}
		if (_resumeFade != null)
		{
			wakeup |= _resumeFade.isWakeup();
		}

		return (wakeup);
	}

	/**
	 * Drops the cached state so the next update() repaints, and puts the resume fade straight to
	 * type 1 with no duration before raising _resume.
	 */
	public void pause()
	{
		if (_resumeFade != null)
		{
			_lastAlpha = -1;
			_lastColor = 0xFFFFFFFF;
			_resumeFade.setFade(1,null,0);
			_resume = true;
		}
	}


	public void resume()
	{
		_lastAlpha = -1;
		_lastColor = 0xFFFFFFFF;
		_resume = true;
	}

	/**
	 * Each of these setters forwards to its FadeValue and returns what setFade returns, or false
	 * if that fade is null.
	 */
	public boolean setEffectFade(final int type, final FunctionalViewListenar listenar, final int msec)
	{
		boolean started = false;

		if (_effectFade != null)
		{
			started = _effectFade.setFade(type,listenar,msec);
		}

		return (started);
	}

	public boolean setResumeFade(final int type, final FunctionalViewListenar listenar, final int msec)
	{
		boolean started = false;

		if (_resumeFade != null)
		{
			started = _resumeFade.setFade(type,listenar,msec);
		}

		return (started);
	}

	public boolean setSceneFade(final int type, final FunctionalViewListenar listenar, final int msec)
	{
		boolean started = false;

		if (_sceneFade != null)
		{
			started = _sceneFade.setFade(type,listenar,msec);
		}

		return (started);
	}

	//============================================================
	//============================================================
	//============================================================
	//操作
	//============================================================
	//============================================================
	//============================================================
	//更新
	public void update()
	{
		//============================================================
		//リジューム
		if (_resume)
		{
			if (TextureManager.instance().chkTexSafe())
			{
				// Clearing the flag here means the 500 ms fade is started once, not restarted
				// every frame.
				_resume = false;
				_resumeFade.setFade(4,null,500);
			}
			else
			{
				//リソースの再構築中ならばフェードは潰れたままにしておく
				_resumeFade.setFade(1,null,0);
			}
		}

		//============================================================
		//合成
		float alpha = 0;
		int R = 0;
		int G = 0;
		int B = 0;

		{
			float a;
			int c;

			if (_effectFade != null)
			{
				_effectFade.update();
				a = _effectFade.resultAlpha();
				c = _effectFade.color();
				R += ((c>>16)&0xFF) * a;
				G += ((c>> 8)&0xFF) * a;
				B += ((c>> 0)&0xFF) * a;
				alpha += a;
			}
			if (_sceneFade != null)
			{
				_sceneFade.update();
				a = _sceneFade.resultAlpha();
				c = _sceneFade.color();
				R += ((c>>16)&0xFF) * a;
				G += ((c>> 8)&0xFF) * a;
				B += ((c>> 0)&0xFF) * a;
				alpha += a;
			}
			if (_resumeFade != null)
			{
				_resumeFade.update();
				a = _resumeFade.resultAlpha();
				c = _resumeFade.color();
				R += ((c>>16)&0xFF) * a;
				G += ((c>> 8)&0xFF) * a;
				B += ((c>> 0)&0xFF) * a;
				alpha += a;
			}
		}

		//============================================================
		//スクリーンフェードの描画
		{
			boolean repaint = false;

			// Summed alpha can leave 0..1 when several layers are active, so it is clamped before
			// it becomes a byte.
			if (alpha < 0)
			{
				alpha = 0;
			}
			if (1 < alpha)
			{
				alpha = 1;
			}
			// Alpha is compared in thousandths so tiny float changes do not repaint; 0.5004 and
			// 0.5009 both give 500.
			int lastMilli = (int) (_lastAlpha * 1000);
			int newMilli = (int) (alpha * 1000);
			if (lastMilli != newMilli)
			{
				_lastAlpha = alpha;
				repaint = true;
			}
			// Overlapping layers can sum a channel past 255; it is held at 255.
			int color = 0x00000000 | (Math.min(R,255)<<16) | (Math.min(G,255)<<8) | (Math.min(B,255)<<0);
			if (_lastColor != color)
			{
				_lastColor = color;
				repaint = true;
			}

			if (repaint)
			{
				// Views may only be changed on the main thread, so the change is posted to the
				// main looper. The Runnable reads the fields when it runs, so it draws the newest
				// values even if several posts queue up.
				Handler mainHandler = new Handler(getContext().getMainLooper());
				mainHandler.post(new Runnable()
				{
				    @Override
				    public void run() {
				    	int color = _lastColor & 0x00FFFFFF;
				    	// _lastAlpha lies in 0..1 here, so this gives 0..255 for the top byte of
				    	// the ARGB background.
				    	int a = (int) (255 * _lastAlpha) & 0x000000FF;
			        	_fadeFrame.setBackgroundColor(color | (a << 24));
			        	_fadeFrame.invalidate();
					}
				});
			}
		}
	}
}
