/*
 * Draws one character from values UsiBase passes in: a body sprite positioned, depth-sorted,
 * scaled, flipped and bobbed on a sine wave each frame, an emotion icon that fades and drifts for
 * 4000 ms, and two repeating icons that appear once the step set by setByokiState reaches 3 and 5.
 * The icons take their z order from the body's, so they stay in a fixed depth relative to it.
 * setEmotion swaps the icon and plays a sound only when the type changes, and updateEmotion clears
 * that memory when the window ends so the same type can play again.
 */
package jp.pritelor.game;

import com.app.base.Sound;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

import tw.app.suizokukan.R;

public class UsiGraphic extends Util
{
	private E2dCharcter _body = null;
	protected E2dCharcter _emotion = null;
	protected E2dCharcter _byoki1 = null;
	protected E2dCharcter _byoki2 = null;

	/**
	 * -1 means no type is loaded, so the next setEmotion call reloads even the same type.
	 */
	private int _lastType = -1;
	private int _byokiStep = 0;

	public UsiGraphic(RenderHelper screen)
	{
		_body = new E2dCharcter(screen, true);
		_emotion = new E2dCharcter(screen, false);
		_byoki1 = new E2dCharcter(screen, false); //吹き出し１
		_byoki2 = new E2dCharcter(screen, false); //吹き出し２

		_byoki1.path("icon_dokuro.png");
		_byoki2.path("icon_dokuro.png");
	}

	@Override
	public void destroy() {
		Util.remove(_body);
		Util.remove(_emotion);
		Util.remove(_byoki1);
		Util.remove(_byoki2);
	}

	public boolean updateEmotion(long now, long emotionTime, int posX, int posY)
	{
		long t = now - emotionTime;
		boolean result = false;

		// Alpha falls from 255 to 0 over 4000 ms while the icon drifts up and right; at t = 2000
		// alpha is 127 and the offset is about (+57, -62).
		if (0 <= t && t < 4000) {
			float a = (1.0f * (4000 - t) / 4000.f);
			_emotion.alpha((int) (255.f * a));

			a = (1.f - a);

			int x = (int) (posX + 50 + (15.f * a));
			int y = (int) (posY - 50 - (25.f * a));
			int z = this._body.zorder() - 4;
			_emotion.x(x).y(y).zorder(z);
			_emotion.scalex(0.4f).scaley(0.4f);
			_emotion.visible(true);
			result = true;
		} else {
			_emotion.visible(false);
			result = false;
			_lastType = -1;
		}

		long A = now % 3000;   //0-2999
		// Shown during the first 2000 ms of every 3000 ms cycle of now, fading out.
		if (3 <= _byokiStep && A < 2000) {
			float a = (2000 - A) / 2000.f;
			_byoki1.alpha((int) (255.f * a));

			_byoki1.scalex(0.3f).scaley(0.3f);

			int x = (int) (posX - 60 + (15.f * a));
			int y = (int) (posY - 20 + (25.f * a));
			int z = this._body.zorder() - 5;
			_byoki1.x(x).y(y).zorder(z);
			_byoki1.visible(true);
		} else {
			_byoki1.visible(false);
		}

		long B = now % 3000;   //0-2999
		// Same fade shifted by 1000 ms, so it shows while now % 3000 is 1001–2999 and overlaps the
		// first icon.
		if (5 <= _byokiStep && 1000 < B && B < 3000) {
			float A1 = B - 1000;
			float a  = (2000 - A1) / 2000.f;
			_byoki2.alpha((int) (255.f * a));

			_byoki2.scalex(0.3f).scaley(0.3f);

			int x = (int) (posX + 10 - (15.f * a));
			int y = (int) (posY - 30 + (25.f * a));
			int z = this._body.zorder() - 6;
			_byoki2.x(x).y(y).zorder(z);
			_byoki2.visible(true);
		} else {
			_byoki2.visible(false);
		}
		return result;
	}

	public void setEmotion(int type)
	{
		if (_lastType != type) {
			_lastType = type;

			if (1 == type) { //Good
				_emotion.path("icon_good.png");
				Sound.instance().play(R.raw.se_good, false);
			} else if (2 == type) { //Fun
				_emotion.path("icon_happy.png");
				Sound.instance().play(R.raw.se_happy, false);
			} else if (3 == type) { //Sleep
				_emotion.path("icon_sleep.png");
			} else if (4 == type) { //Angry
				_emotion.path("icon_angry.png");
				Sound.instance().play(R.raw.se_angry, false);
			} else {
				_emotion.path("");
			}
		}
	}

	public void setByokiState(int byokiStep)
	{
		_byokiStep = byokiStep;
	}

	//アニメーション
	public int updateAnimation(
			long now, float size,
			String[] bodylist, int bodyState,
			float posX, float posY, float vx,
			int moveType, float wave_mill, float wave_power)
	{
		int val = bodyState;

		if (this._body != null) {
			// A larger posY gives a smaller Z, so depth follows screen height.
			int Z = (int) (9000 - (this._body.h() / 2 + posY));
			// Scales the texture to the requested width, e.g. size 100 on a 200 px texture gives
			// 0.5.
			float scale = size / this._body.w();

			if (bodylist != null) {
				val %= bodylist.length;
				this._body.path(bodylist[val]);
				this._body.zorder(Z);
				this._body.center(true);
				this._body.scalex(scale).scaley(scale);
			}
			// Flips the sprite whenever it moves right.
			this._body.flip(0 < vx);

			int x = (int) posX;
			int y = (int) posY;

			// The bob has a period of 2 × wave_mill and an amplitude of size / 10 × wave_power,
			// e.g. size 100 and power 2 gives ±20.
			double wave = (Math.PI * (now / wave_mill));
			float pow = (size / 10) * wave_power;

			y = (int) (y + Math.sin(wave) * pow);

			this._body.x(x).y(y);
		}
		return val;
	}
}
