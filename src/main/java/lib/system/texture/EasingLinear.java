/*
 * Returns the input clamped to 0..1, giving constant speed; start() uses it when a slot has no
 * easing.
 */
package lib.system.texture;

public class EasingLinear extends Easing {

	/**
	 * イージング
	 * 
	 * @param now_delta
	 *            現在 0.0 - 1.0
	 */
	public float doing(float now_delta) {
		if (now_delta < 0)
			now_delta = 0;
		// 線形補完
		if (1.0f < now_delta)
			now_delta = 1.0f;
		return now_delta;
	}
}
