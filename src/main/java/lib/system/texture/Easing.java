package lib.system.texture;

/**
 * イージング
 */
public abstract class Easing {

	/**
	 * イージング
	 * 
	 * @param now_delta
	 *            現在 0.0 - 1.0
	 */
	public abstract float doing(float now_delta);
}
