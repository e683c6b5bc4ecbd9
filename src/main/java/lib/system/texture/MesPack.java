/*
 * Plain field holder grouping path, name and message strings with an Android Paint, a Bitmap and
 * four integers.
 */
package lib.system.texture;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class MesPack {
	public int _sx = 0, _sy = 0, _ex = 0, _ey = 0;
	public String TEXPATH = null;
	public String NAME = null;
	public String MES = null;
	public Paint paint = null;
	public Bitmap _setting_texture = null;
}
