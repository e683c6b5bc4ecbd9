/*
 * Adds keyframe tweening to a sprite. A slot is chosen with setting_start(), and then from(), to()
 * and easing() write into that slot. start() loads a slot, and update(now) blends position,
 * colour, alpha, scale and rotation between the slot's two frames. x and y are kept as an offset
 * added to a base position, so baseX() and baseY() move the sprite without disturbing a running
 * tween.
 */
package lib.system.texture;

import android.util.SparseArray;

import lib.system.entry.Util;
import lib.system.texture.core.E2dKeyFrame;

/**
 * 二次元キャラクター
 */
public class E2dCharcterTween extends E2dCharcter {

	/**
	 * 配列インデックスからの FROM 補完値
	 */
	private SparseArray<E2dKeyFrame> _from = null;
	/**
	 * 配列インデックスからの TO 補完値
	 */
	private SparseArray<E2dKeyFrame> _to = null;
	/**
	 * 配列インデックスからのイージング
	 */
	private SparseArray<Easing> _easing = null;

	/**
	 * 設定中のインデックス
	 */
	private int _set_index = 0;

	/**
	 * Snapshot of the running slot; start() fills in any missing part with a default.
	 */
	private E2dKeyFrame _current_from = null;
	private E2dKeyFrame _current_to = null;
	private Easing _current_easing = null;

	private float _timer = 0;
	/**
	 * 補完開始時刻
	 */
	private long _start = 0;
	/**
	 * 現在補完中 0:0%，1000:100%
	 */
	private int _last_tween = -1;

	/**
	 * -1 means no tween is running, and update() then does nothing.
	 */
	private int _start_index = -1;

	private int _baseX = 0;
	private int _baseY = 0;
	/**
	 * Last interpolated offset. The drawn position is always the base plus this offset.
	 */
	private float _nx = 0, _ny = 0;

	public E2dCharcterTween(RenderHelper screen, boolean center,
			boolean visible, int baseX, int baseY) {
		super(screen, visible);
		_from = new SparseArray<E2dKeyFrame>();
		_to = new SparseArray<E2dKeyFrame>();
		_easing = new SparseArray<Easing>();
		_baseX = baseX;
		_baseY = baseY;
		_nx = 0;
		_ny = 0;
		center(center);
	}

	public int baseX() {
		return _baseX;
	}

	/**
	 * Xポジション
	 * 
	 * @param x
	 */
	public void baseX(int x) {
		_baseX = x;
		super.x((int) (_nx) + _baseX);
	}

	public int baseY() {
		return _baseY;
	}

	/**
	 * Yポジション
	 * 
	 * @param y
	 */
	public void baseY(int y) {
		_baseY = y;
		super.y((int) (_ny) + _baseY);
	}

	@Override
	public void destroy() {
		// The parent destroy runs first so the sprite is unregistered before its tables go null.
		// Any later from(), to(), easing() or start() call would throw.
		super.destroy();

		if (_from != null) {
			_from.clear();
			_from = null;
		}
		if (_to != null) {
			_to.clear();
			_to = null;
		}
		if (_easing != null) {
			_easing.clear();
			_easing = null;
		}
		Util.remove(_current_from);
		Util.remove(_current_to);
		_current_easing = null;
	}

	/**
	 * set値のイージング
	 * 
	 * @param e
	 */
	public E2dCharcterTween easing(Easing e) {
		_easing.append(_set_index, e);
		return this;
	}

	/**
	 * 終了
	 */
	public void end() {
		// Clearing the slot stops update() and lets the next start() of any slot, the same one
		// included, restart.
		_start_index = -1;
		_last_tween = -1;

		super.visible(false);
	}

	public E2dCharcterTween from(E2dKeyFrame value) {
		_from.append(_set_index, value);
		return this;
	}

	/**
	 * 設定する数値のリスト指定
	 * 
	 * @param index
	 */
	public E2dCharcterTween setting_start(int index) {
		_set_index = index;
		return this;
	}

	public void start(int list_index, float time) {
		// Starting the slot that is already running is ignored, so repeated calls do not reset the
		// clock.
		if (list_index != _start_index) {
			_timer = time;
			// A _start of 0 makes update() latch the first nonzero time it receives as the tween's
			// start.
			_start = 0;
			_start_index = list_index;
			_current_from = _from.get(list_index);
			_current_to = _to.get(list_index);
			_current_easing = _easing.get(list_index);
			// With no from frame, the tween starts from the sprite's current state and current
			// offset.
			if (_current_from == null) {
				_current_from = new E2dKeyFrame(getRenderHelper());
				_current_from.copy(this);
				_current_from.x((int) _nx);
				_current_from.y((int) _ny);
			}
			// With no to frame, the sprite stays where it is.
			if (_current_to == null) {
				_current_to = new E2dKeyFrame(getRenderHelper());
				_current_to.copy(_current_from);
			}
			if (_current_easing == null) {
				_current_easing = new EasingLinear();
			}
			// Applies the first frame at once and shows the sprite.
			update(0);
			super.visible(true);
		}
	}

	public E2dCharcterTween to(E2dKeyFrame value) {
		_to.append(_set_index, value);
		return this;
	}

	/**
	 * アニメーション更新
	 * 
	 * @param now
	 */
	public void update(long now) {
		if (-1 == _start_index)
			return;
		if (_current_from == null || _current_to == null
				|| _current_easing == null)
			return;
		// update(0) from start() leaves _start at 0, so the clock really begins on the first frame
		// update.
		if (0 == _start)
			_start = now;

		// Example: time 0.1 s with 50 ms elapsed gives 0.05 × 10 = 0.5; with EasingExpoIn this
		// becomes 0.9375, so tween = 937. A time of 0 keeps rate at 0, so progress stays at 0.
		float rtime = (float) (now - _start) / 1000;
		float rate = 0.0f;
		if (0 != _timer)
			rate = 1.0f / _timer;

		float ftween = _current_easing.doing(rtime * rate);

		int tween = (int) (ftween * 1000);
		// Sprite properties are rewritten only when progress changes by at least a thousandth.
		// _last_tween = -1 forces the first write.
		if (_last_tween != tween) {
			float nt1 = 1.0f - ftween;
			float nt2 = ftween;

			E2dKeyFrame from = _current_from;
			E2dKeyFrame to = _current_to;

			float xx = (from.x() * nt1) + (to.x() * nt2);
			float yy = (from.y() * nt1) + (to.y() * nt2);

			float R = (from.R() * nt1) + (to.R() * nt2);
			float G = (from.G() * nt1) + (to.G() * nt2);
			float B = (from.B() * nt1) + (to.B() * nt2);
			float A = (from.alpha() * nt1) + (to.alpha() * nt2);

			float scalex = (from.scalex() * nt1) + (to.scalex() * nt2);
			float scaley = (from.scaley() * nt1) + (to.scaley() * nt2);

			float rotate = (from.rotate() * nt1) + (to.rotate() * nt2);

			// The offset is truncated to whole units before the base is added.
			_nx = (int) (xx);
			_ny = (int) (yy);
			super.x((int) (_nx) + _baseX);
			super.y((int) (_ny) + _baseY);
			super.R((int) (R));
			super.G((int) (G));
			super.B((int) (B));
			super.alpha((int) (A));

			super.scalex(scalex);
			super.scaley(scaley);
			super.rotate(rotate);
			_last_tween = tween;
		}
	}
}
