/*
 * Shows one fixed full-screen background image, creating its texture on construction and deleting
 * it on destroy.
 */
package jp.brironor.parts;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

public class Zukan2Background extends Util
{
	private E2dCharcter _back01 = null;

	public Zukan2Background(RenderHelper screen)
	{
		TextureManager.instance().createTexture("bg/bg_zukan2.png");

		_back01 = new E2dCharcter(screen, true);
		_back01.path("bg/bg_zukan2.png").x(0).y(0).zorder(10000);
	}

	@Override
	public void destroy()
	{
		TextureManager.instance().deleteTexture(_back01.path());
		remove(_back01);
	}
}
