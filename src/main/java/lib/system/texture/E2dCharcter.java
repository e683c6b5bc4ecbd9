/*
 * Base sprite that takes a process-wide sequence id when constructed and registers itself under
 * that id with its RenderHelper. destroy() hides it, unregisters it and requests a z re-sort so it
 * drops out of the draw order.
 */
package lib.system.texture;

import lib.system.texture.core.E2dKeyFrame;

/**
 * 二次元キャラ
 */
public class E2dCharcter extends E2dKeyFrame {
	private static int _unique_key_manageid = 0;
	private int _unique = 0;

	synchronized private static int add() {
		_unique_key_manageid++;
		return _unique_key_manageid;
	}

	public E2dCharcter(RenderHelper screen, boolean visible) {
		super(screen);
		_unique = add();
		init();
		visible(visible);
		screen.add(this);
	}

	@Override
	public void destroy() {
		visible(false);
		RenderHelper rh = getRenderHelper();
		if (rh != null) {
			rh.remove(this);
			rh.zSortRequest();
		}
		super.destroy();
	}

	public int unique() {
		return _unique;
	}
}
