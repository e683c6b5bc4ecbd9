/*
 * Builds a tappable button sprite on top of the tween character. The constructor stores five tween
 * presets: 0 shows, 1 presses, 2 returns, 3 confirms a tap and 4 hides. update() turns each
 * frame's touch input into those presets. A press that starts on the button and ends without
 * drifting more than 40 units from its start point sets the tap flag. The caller polls chkTap()
 * and clears the flag with resetTap(), which also plays a sound if a tap was pending.
 */
package lib.system.texture;

import com.app.base.Sound;

import lib.system.texture.core.E2dKeyFrame;

import tw.app.suizokukan.R;

/**
 * ボタン
 */
public class E2dButton extends E2dCharcterTween {
	/**
	 * True after the show tween has been started and false after the hide tween, so enable() acts
	 * only on a change.
	 */
	private boolean _enable = false;
	/**
	 * 0 while idle and 1 while a press that began on the button is in progress.
	 */
	private int _tapStep = 0;
	private boolean _tap = false;
	/**
	 * Where the press began, used for the 40-unit drift check.
	 */
	private float _firstX = 0, _firstY = 0;

	public E2dButton(RenderHelper screen, String buttonres, boolean center,
			int x, int y, int z, float baseScale) {
		// x and y become the base position, and every keyframe below is an offset from it.
		super(screen, center, true, x, y);
		RenderHelper rh = getRenderHelper();
		zorder(z);
		// Starts at offset 0 with alpha 0, so the sprite is transparent until the show tween runs.
		path(buttonres).x(0).y(0).alpha(0);
		// 表示
		setting_start(0)
				.from(new E2dKeyFrame(rh).scalex(baseScale).scaley(baseScale)
						.x(0).y(10).alpha(0))
				.to(new E2dKeyFrame(rh).scalex(baseScale).scaley(baseScale)
						.x(0).y(0)).easing(new EasingExpoIn());
		// 押下
		setting_start(1)
				.to(new E2dKeyFrame(rh).scalex(baseScale).scaley(baseScale)
						.x(0).y(2).R(255).G(200).B(200))
				.easing(new EasingExpoIn());
		// 戻す
		setting_start(2)
				.to(new E2dKeyFrame(rh).scalex(baseScale).scaley(baseScale)
						.x(0).y(0)).easing(new EasingExpoIn());
		// タップ確定
		setting_start(3)
				.to(new E2dKeyFrame(rh).scalex(baseScale).scaley(baseScale)
						.x(0).y(0).R(255).G(0).B(0))
				.easing(new EasingExpoIn());
		// 非表示へ
		setting_start(4)
				.to(new E2dKeyFrame(rh).scalex(baseScale).scaley(baseScale)
						.x(0).y(10).alpha(0)).easing(new EasingExpoIn());
		// _enable is forced false so that enable(true) always starts the show tween, slot 0, over
		// 1 second.
		_tapStep = 0;
		_enable = false;
		enable(true);
	}

	public boolean chkTap() {
		return _tap;
	}

	public void enable(boolean enable) {
		// Set visible even when disabling so the hide tween can still be seen.
		visible(true);
		if (!_enable && enable) {
			start(0, 1);
			_enable = true;
		}
		if (_enable && !enable) {
			start(4, 1);
			_enable = false;
		}
	}

	/**
	 * se 1 or 2 chooses the sound and any other value stays silent; a sound plays only when a tap
	 * was pending. Slot 2 moves the button back to rest.
	 */
	public void resetTap(int se) {
		start(2, 0.1f);
		if (_tap) {
			if (1 == se)
				Sound.instance().play(R.raw.se_btn, false);
			if (2 == se)
				Sound.instance().play(R.raw.se_btn_food, false);
		}
		_tap = false;
	}

	/**
	 * A type of 0 is handled as no touch or release, 1 as touch-down, and any other nonzero value
	 * as a continuing touch. The hit test runs only for nonzero types.
	 */
	public void update(long now, int type, float nx, float ny) {
		if (_enable) {
			boolean hit = false;
			if (0 != type) {
				hit = super.chkTap(nx, ny);
			}
			// A press starts only from idle and only when the touch-down lands on the button.
			if (1 == type && hit && _tapStep == 0) {
				_tapStep = 1;
				start(1, 0.1f);
				_firstX = nx;
				_firstY = ny;
			}
			if (1 == _tapStep) {
				boolean keepPress = true;
				// A release while pressed confirms the tap and plays slot 3. It is cancelled just
				// below if the touch drifted too far.
				if (type == 0) {
					_tapStep = 0;
					_tap = true;
					start(3, 0.1f);
				} else {
					if (!hit)
						keepPress = false;
				}
				// Example: press at (100,100), end at (130,130), length ≈ 42.4 > 40, so the press
				// is cancelled.
				float x = nx - _firstX;
				float y = ny - _firstY;
				float length = (float) Math.sqrt(x * x + y * y);
				if (40 < length)
					keepPress = false;
				if (!keepPress) {
					_tapStep = 0;
					// A release beyond the drift limit confirms no tap.
					_tap = false;
					start(2, 0.1f);
				}
			}
			// A touch off the button, or any type-0 frame, drops the press state even after the
			// checks above.
			if (!hit) {
				_tapStep = 0;
			}
		}
		// The tween advances on every call, even when disabled, so the hide animation can finish.
		update(now);
	}
}
