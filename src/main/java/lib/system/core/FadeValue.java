/*
 * Moves alpha in a straight line from its current value to 0 or 1 over a set time, advanced by
 * update() each frame. setFade starts a fade, and update passes its end to the listener exactly
 * once. Both methods share the same state under this object's lock.
 */
package lib.system.core;

/**
 * One fade layer: type 1 covers (alpha towards 1), type 4 reveals (towards 0), over msec.
 */
public class FadeValue
{
	private float _alpha = 0;
	private float _from = 0;
	private float _to = 0;
	private long _start = 0;
	private int _msec = 0;
	private boolean _running = false;
	private FunctionalViewListenar _listenar = null;

	public FadeValue(int type)
	{
		_alpha = (1 == type) ? 1f : 0f;
		_to = _alpha;
	}

	public void destroy()
	{
		_listenar = null;
		_running = false;
	}

	/**
	 * Returns false while a fade is still running; otherwise starts this one.
	 */
	public synchronized boolean setFade(int type, FunctionalViewListenar listenar, int msec)
	{
		if (_running)
		{
			return false;
		}
		_from = _alpha;
		_to = (1 == type) ? 1f : 0f;
		_msec = msec;
		_start = System.currentTimeMillis();
		_listenar = listenar;
		_running = true;
		if (msec <= 0)
		{
			_alpha = _to;
		}
		return true;
	}

	public void update()
	{
		FunctionalViewListenar end = null;
		synchronized (this)
		{
			if (!_running)
			{
				return;
			}
			// This is the elapsed fraction: 250 ms into a 1000 ms fade from 0 to 1 gives t 0.25
			// and alpha 0.25. With msec 0 or less the fade ends on the first update.
			float t = (_msec <= 0) ? 1f : (float) (System.currentTimeMillis() - _start) / _msec;
			if (1f <= t)
			{
				t = 1f;
				_running = false;
				end = _listenar;
				_listenar = null;
			}
			_alpha = _from + (_to - _from) * t;
		}
		// The listener is called after the lock is released, so the fade state is not held while
		// it runs.
		if (end != null)
		{
			end.onFadeEnd();
		}
	}

	public boolean isWakeup()
	{
		return _running || 0 < _alpha;
	}

	public float resultAlpha()
	{
		return _alpha;
	}

	public int color()
	{
		return 0x000000;
	}
}
