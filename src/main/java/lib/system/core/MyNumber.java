/*
 * Draws a number with up to twelve digit sprites, each showing an image named "0.png" to "9.png".
 * digits[0] holds the ones place, and the row is laid out right to left from x. update()
 * recomputes the digit images only when the magnitude changes, and repositions the sprites only
 * when the scale, digit count or position changes. It returns an x just left of the leftmost shown
 * digit, cached between calls. The sign is dropped, so -42 draws as 42.
 */
package lib.system.core;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class MyNumber extends Util
{
	//============================================================
	//============================================================
	//============================================================
	//内部メンバ
	private E2dCharcter[] digits = null;
	private float _lastScale = -1;
	private long _lastval = -1;
	private int _lastX = -1;
	private int _lastY = -1;
	/**
	 * Count of shown digits beyond the ones place, used only to detect changes.
	 */
	private int _lastKetacnt = 0;
	/**
	 * Minimum digit count; with 4, the value 7 draws as 0007.
	 */
	private int _kotei_keta = 0;
	private int _lastEndX = 0;

	//============================================================
	//============================================================
	//============================================================
	//コンストラクタ
	//============================================================
	//============================================================
	//============================================================
	public MyNumber(final RenderHelper screen, final int zorder, final int keta)
	{
		_kotei_keta = keta;
		_lastval = -1;
		_lastX = -1;
		_lastY = -1;
		digits = new E2dCharcter[12];
		for (int num = 0; num < digits.length; num++)
		{
			digits[num] = new E2dCharcter(screen, true);
		}
		for (E2dCharcter digit : digits)
		{
			digit.zorder(zorder);
		}
	}

	//============================================================
	//============================================================
	//============================================================
	//アクセス
	//============================================================
	//============================================================
	//============================================================
	@Override
	public void destroy()
	{
		Util.remove(digits);
	}

	//============================================================
	//============================================================
	//============================================================
	//操作
	//============================================================
	//============================================================
	//============================================================
    private void set(final E2dCharcter charcter, final int v)
    {
        // Values outside 0..9 hide the sprite instead of loading an image.
        if ((v < 0) || (v > 9))
        {
        	charcter.visible(false);
        }
        else
        {
            charcter.visible(true);
            charcter.path(String.valueOf(v) + ".png");
        }
    }
    public int update(final long val, final float x, final float y, final float scale, final boolean centering)
    {
        long magnitude;
        if (0 <= val)
        {
            magnitude = val;
        }
        else
        {
            magnitude = -val;
        }

        int ketacnt = _lastKetacnt;
        if (_lastval != magnitude)
        {
            _lastval = magnitude;
            ketacnt = 0;

            // The ones digit is always shown, so 0 draws as "0".
            int v = (int) (magnitude % 10);
            set(digits[0], v);
            long keta = 10;
            for (int num = 1; num < digits.length; num++)
            {
                // For 305, keta 10 and 100 are both <= 305, giving 0 and 3; from 1000 on, digits
                // are hidden unless padding asks for them. The loop stops at 10^11, so only the
                // low twelve digits of larger values are drawn.
                if (keta <= magnitude)
                {
                    v = (int) ((magnitude / keta) % 10);
                    set(digits[num], v);
                    ketacnt++;
                }
                else
                {
                    if (num < _kotei_keta)
                    {
                        v = 0;
                        set(digits[num], v);
                        ketacnt++;
                    }
                    else
                    {
                        digits[num].visible(false);
                    }
                }
                keta *= 10;
            }
        }
        boolean force = false;
        // Scale is compared in thousandths; a change rescales all sprites and forces a relayout.
        if ((int) (_lastScale * 1000) != (int) (1000 * scale))
        {
            _lastScale = scale;
            for (E2dCharcter digit : digits)
            {
                digit.scalex(scale).scaley(scale);
            }
            force = true;
        }
        if (force || (_lastKetacnt != ketacnt) || (_lastX != x) || (_lastY != y))
        {
            _lastKetacnt = ketacnt;
            _lastX = (int) x;
            _lastY = (int) y;

            float tx = x;
            int unitSizex = 0;
            int unitSizey = 0;
            // Moves the start right by half a step per shown digit so the row is centred on x.
            // With 20 px glyphs at scale 1, the step is (int)(20*0.9+1) = 19, so three digits
            // shift tx by 9*3 = 27.
            if (centering)
            {
                for (E2dCharcter digit : digits)
                {
                    unitSizex = (int) (digit.w() * scale * 0.9f + 1.0f);
                    // Only the shown digits are centred on x.
                    if (digit.visible())
                    {
                        tx += (unitSizex / 2);
                    }
                }
            }
            for (E2dCharcter digit : digits)
            {
                // Each step is 0.9 of the scaled width plus one, so neighbouring digits sit close
                // together. Each sprite is placed by its left edge, half a step left of tx.
                unitSizex = (int) (digit.w() * scale * 0.9f + 1.0f);
                unitSizey = (int) (digit.h() * scale + 1.0f);
                digit.x((int) (tx - (unitSizex * 0.5f))).y((int) (y - (unitSizey * 0.5f)));
                tx -= unitSizex;
                if(digit.visible())
                {
                    // tx is now one step left of this digit's centre, which is half a step beyond
                    // its left edge. For x 100, one digit and a step of 19, the left edge is 90
                    // and 81 is returned.
                    _lastEndX = (int) (tx);
                }
            }
        }

        return (_lastEndX);
    }
};
