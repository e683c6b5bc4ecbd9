/*
 * Builds the main animated background from layered sprites. The sky and water images are chosen by
 * the hour of day, and the ground images by which land items the player owns. The back and front
 * layers each use two copies that scroll upward, wrap around with a random flip and fade back in.
 * The water layer pulses in opacity. update must be called each frame with a running count, and
 * destroy frees the textures and sprites.
 */
package jp.brironor.parts;

import com.app.base._DEFINE;
import com.app.base._PlayerData;

import java.util.Calendar;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

public class MainBackground extends Util
{
	private E2dCharcter _back01 = null;
	private E2dCharcter _back02 = null;
	private E2dCharcter _back03 = null;
	private E2dCharcter _back04_1 = null;
	private E2dCharcter _back04_2 = null;
	private E2dCharcter _back05_1 = null;
	private E2dCharcter _back05_2 = null;
	private final String[] listBACK01 = { "bg_sora1_front.png", "bg_sora2_front.png", "bg_sora3_front.png", };
	private final String[] listBACK02 = { "bg_1.png", "bg_2.png", "bg_3.png", "bg_4.png", };
	private final String[] listBACK03 = { "waterlayer1.png", "waterlayer2.png", "waterlayer3.png", };
	private final String[] listBACK04 = { "bg_1_back.png", "bg_2_back.png", "bg_3_back.png", "bg_4_back.png", };
	private final String[] listBACK05 = { "bg_1_front.png", "bg_2_front.png", "bg_3_front.png", "bg_4_front.png", };

	private float _y1, _y2, _y3, _y4;
	private int _alpha1, _alpha2, _alpha3, _alpha4;
	private boolean _flip1, _flip2, _flip3, _flip4;

	public MainBackground(RenderHelper screen)
	{
		// The hour picks the sky and water image: 6 to 14 gives 0, 15 to 19 gives 1, and any other
		// hour keeps 2. For example, hour 22 gives 2.
		int index = 2;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		index = ((6 <= hour) && (hour < 15)) ? 0 : index;
		index = ((15 <= hour) && (hour < 20)) ? 1 : index;
		// The last owned land item wins: owning TOTI1 and TOTI3 gives 3, and owning none gives 0.
		// This indexes the four-entry lists, while index only reaches the three-entry sky and
		// water lists.
		int set = 0;
		set = (_PlayerData.instance()._item[_DEFINE.TOTI1_ID] != 0) ? 1 : set;
		set = (_PlayerData.instance()._item[_DEFINE.TOTI2_ID] != 0) ? 2 : set;
		set = (_PlayerData.instance()._item[_DEFINE.TOTI3_ID] != 0) ? 3 : set;
		String path1 = "bg/" + listBACK01[index];
		TextureManager.instance().createTexture(path1);
		_back01 = new E2dCharcter(screen, true);
		_back01.path(path1).x(0).y(0).zorder(6990);
		String path2 = "bg/" + listBACK02[set];
		TextureManager.instance().createTexture(path2);
		_back02 = new E2dCharcter(screen, true);
		_back02.path(path2).x(0).y(0).zorder(9999);
		String path3 = "bg/" + listBACK03[index];
		TextureManager.instance().createTexture(path3);
		_back03 = new E2dCharcter(screen, true);
		_back03.path(path3).x(0).y(0).zorder(9998);
		String path4 = "bg/" + listBACK04[set];
		TextureManager.instance().createTexture(path4);
		_back04_1 = new E2dCharcter(screen, true);
		_back04_1.path(path4).x(0).y(0).zorder(9997);
		// Both copies share one texture that was created once; destroy frees it through _back04_1
		// only.
		_back04_2 = new E2dCharcter(screen, true);
		_back04_2.path(path4).x(0).y(0).zorder(9997);
		String path5 = "bg/" + listBACK05[set];
		TextureManager.instance().createTexture(path5);
		_back05_1 = new E2dCharcter(screen, true);
		_back05_1.path(path5).x(0).y(0).zorder(6996);
		_back05_2 = new E2dCharcter(screen, true);
		_back05_2.path(path5).x(0).y(0).zorder(6996);
		// The first copy starts in (-640, 0] and the second in (0, 640], so the pair begins
		// roughly one 640 span apart.
		_y1 = (int) (-Math.random() * 640);
		_y2 = (int) (-Math.random() * 640) + 640;
		_y3 = (int) (-Math.random() * 640);
		_y4 = (int) (-Math.random() * 640) + 640;
	}

	@Override
	public void destroy()
	{
		TextureManager.instance().deleteTexture(_back01.path());
		TextureManager.instance().deleteTexture(_back02.path());
		TextureManager.instance().deleteTexture(_back03.path());
		TextureManager.instance().deleteTexture(_back04_1.path());
		TextureManager.instance().deleteTexture(_back05_1.path());
		remove(_back05_2);
		remove(_back05_1);
		remove(_back04_2);
		remove(_back04_1);
		remove(_back03);
		remove(_back02);
		remove(_back01);
	}

	public void update(long count)
	{
		// Back copies rise 2 units per call and front copies 3. Alpha grows by 3 per call with no
		// cap here.
		_y1 -= 2.0F;
		_y2 -= 2.0F;
		_y3 -= 3.0F;
		_y4 -= 3.0F;
		_alpha1 += 3;
		_alpha2 += 3;
		_alpha3 += 3;
		_alpha4 += 3;
		// A copy that moves past -640 respawns between 640 and 1280, gets a random flip and
		// restarts at alpha 0, so it fades in again.
		if (_y1 < -640 * 1.0)
		{
			_y1 = (int) (640 * 1.0 + Math.random() * 640);
			_flip1 = (Math.random() < 0.5) ? true : false;
			_alpha1 = 0;
		}
		if (_y2 < -640 * 1.0)
		{
			_y2 = (int) (640 * 1.0 + Math.random() * 640);
			_flip2 = (Math.random() < 0.5) ? true : false;
			_alpha2 = 0;
		}
		if (_y3 < -640 * 1.0)
		{
			_y3 = (int) (640 * 1.0 + Math.random() * 640);
			_flip3 = (Math.random() < 0.5) ? true : false;
			_alpha3 = 0;
		}
		if (_y4 < -640 * 1.0)
		{
			_y4 = (int) (640 * 1.0 + Math.random() * 640);
			_flip4 = (Math.random() < 0.5) ? true : false;
			_alpha4 = 0;
		}
		// Builds a 15000-count triangle wave from 1 down to 0 and back up. For example, count 3750
		// gives 3750/7500 - 1 = -0.5, then 0.5 after the absolute value, so alpha = 255 * (0.4 +
		// 0.3) = 178.
		float time = 1.0f * (count % 15000) / (15000 / 2) - 1.0f;
		time = (0 <= time) ? (time) : (-time); /*1~0~1*/
		int alpha = (int) (255.0 * (0.4 + (0.6 * time))); /*(1~0.4~1)*/
		_back03.alpha(alpha);
		// Sideways sway of ±40 for the back pair and ±100 for the front pair, at different
		// frequencies so the layers drift apart.
		int backSway = (int) (Math.sin(0.5F * count / 1000) * 40);
		int frontSway = (int) (Math.sin(0.8F * count / 1000) * 100);
		_back04_1.x(backSway).y((int) _y1).flip(_flip1).alpha(_alpha1);
		_back04_2.x(backSway).y((int) _y2).flip(_flip2).alpha(_alpha2);
		_back05_1.x(frontSway).y((int) _y3).flip(_flip3).alpha(_alpha3);
		_back05_2.x(frontSway).y((int) _y4).flip(_flip4).alpha(_alpha4);
	}
}
