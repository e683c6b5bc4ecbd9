/*
 * Builds the static shipping-screen background from five layered sprites. Only the sky image
 * varies, chosen by the hour of day; the other four images are fixed. Each texture is created in
 * the constructor and deleted in destroy, and the sprites are removed in reverse order of
 * creation.
 */
package jp.brironor.parts;

import java.util.Calendar;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

public class SyukkaBackground extends Util
{
	private E2dCharcter _back01 = null;
	private E2dCharcter _back02 = null;
	private E2dCharcter _back03 = null;
	private E2dCharcter _back04 = null;
	private E2dCharcter _back05 = null;
	private final String[] listBACK01 = { "bg_sora1.png", "bg_sora2.png", "bg_sora3.png" };
	private final String[] listBACK02 = { "shuka_bg.png" };
	private final String[] listBACK03 = { "shuka_bg_back.png" };
	private final String[] listBACK04 = { "shuka_bg_front.png" };
	private final String[] listBACK05 = { "waterlayer.png" };

	public SyukkaBackground(RenderHelper screen)
	{
		// The three checks cover every hour: 6 to 14 gives 0, 15 to 19 gives 1, and 20 to 5 gives
		// 2. For example, hour 3 gives 2.
		int index = 0;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		index = ((6 <= hour) && (hour < 15)) ? 0 : index;
		index = ((15 <= hour) && (hour < 20)) ? 1 : index;
		index = ((20 <= hour) || (hour < 6)) ? 2 : index;
		String path1 = "bg/" + listBACK01[index];
		TextureManager.instance().createTexture(path1);
		_back01 = new E2dCharcter(screen, true);
		_back01.path(path1).x(0).y(0).zorder(10000);
		// The other lists hold one entry each, so index 0 is the only valid choice.
		String path2 = "bg/" + listBACK02[0];
		TextureManager.instance().createTexture(path2);
		_back02 = new E2dCharcter(screen, true);
		_back02.path(path2).x(0).y(0).zorder(9999);
		String path3 = "bg/" + listBACK03[0];
		TextureManager.instance().createTexture(path3);
		_back03 = new E2dCharcter(screen, true);
		_back03.path(path3).x(0).y(0).zorder(9998);
		String path4 = "bg/" + listBACK04[0];
		TextureManager.instance().createTexture(path4);
		_back04 = new E2dCharcter(screen, true);
		_back04.path(path4).x(0).y(0).zorder(9997);
		String path5 = "bg/" + listBACK05[0];
		TextureManager.instance().createTexture(path5);
		_back05 = new E2dCharcter(screen, true);
		_back05.path(path5).x(0).y(0).zorder(7000);
	}

	@Override
	public void destroy()
	{
		// Every layer has its own texture, so all five are freed here, each once, before the
		// sprites are removed.
		TextureManager.instance().deleteTexture(_back01.path());
		TextureManager.instance().deleteTexture(_back02.path());
		TextureManager.instance().deleteTexture(_back03.path());
		TextureManager.instance().deleteTexture(_back04.path());
		TextureManager.instance().deleteTexture(_back05.path());
		remove(_back05);
		remove(_back04);
		remove(_back03);
		remove(_back02);
		remove(_back01);
	}
}
