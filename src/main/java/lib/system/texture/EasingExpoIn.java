/*
 * Eases out with a quartic curve. The input is clamped to 0..1 and mapped to 1-(1-t)^4, so t=0.5
 * gives 0.9375.
 */
package lib.system.texture;

public class EasingExpoIn extends Easing {

	/**
	 * イージング
	 * 
	 * @param now_delta
	 *            現在 0.0 - 1.0
	 */
	public float doing(float now_delta) {
		if (now_delta < 0)
			now_delta = 0;
		// 4乗で補完
		if (1.0f < now_delta)
			now_delta = 1.0f;
		float temp = 1.0f - now_delta;
		return 1.0f - (temp * temp * temp * temp);
	}
}
