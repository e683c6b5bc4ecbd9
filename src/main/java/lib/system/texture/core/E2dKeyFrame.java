package lib.system.texture.core;

import lib.system.entry.Util;
import lib.system.texture.RenderHelper;

/**
 * What one sprite shows: its image, place, size, colour, scale, rotation and cut. Setters chain
 * and ask the RenderHelper to redraw (and to sort again when the draw order may change).
 */
public class E2dKeyFrame extends Util {
	private RenderHelper _rh = null;
	private String _path = "";
	private int _x, _y, _w, _h, _zorder;
	private int _alpha, _R, _G, _B;
	private float _scalex, _scaley, _rotate;
	private boolean _center, _visible, _flip;
	private float _cutsx, _cutsy, _cutex, _cutey;

	public E2dKeyFrame(RenderHelper rh) {
		_rh = rh;
		init();
	}

	public RenderHelper getRenderHelper() {
		return _rh;
	}

	@Override
	public void destroy() {
		_rh = null;
	}

	public void init() {
		_path = "";
		_x = _y = _w = _h = 0;
		// Lower zorder draws on top; a sprite given none sits above the backgrounds and under the
		// near layers.
		_zorder = 100;
		_alpha = _R = _G = _B = 255;
		_scalex = _scaley = 1f;
		_rotate = 0f;
		_center = _flip = false;
		_visible = true;
		_cutsx = _cutsy = 0f;
		_cutex = _cutey = 1f;
		changed(true);
	}

	public void copy(E2dKeyFrame k) {
		_path = k._path;
		_x = k._x;
		_y = k._y;
		_w = k._w;
		_h = k._h;
		_zorder = k._zorder;
		_alpha = k._alpha;
		_R = k._R;
		_G = k._G;
		_B = k._B;
		_scalex = k._scalex;
		_scaley = k._scaley;
		_rotate = k._rotate;
		_center = k._center;
		_visible = k._visible;
		_flip = k._flip;
		_cutsx = k._cutsx;
		_cutsy = k._cutsy;
		_cutex = k._cutex;
		_cutey = k._cutey;
		changed(true);
	}

	private void changed(boolean sort) {
		RenderHelper rh = _rh;
		if (rh != null) {
			if (sort)
				rh.zSortRequest();
			rh.renderRequest();
		}
	}

	public E2dKeyFrame path(String path) {
		if (path == null)
			path = "";
		if (!_path.equals(path)) {
			_path = path;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame x(int x) {
		if (_x != x) {
			_x = x;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame y(int y) {
		if (_y != y) {
			_y = y;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame w(int w) {
		if (_w != w) {
			_w = w;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame h(int h) {
		if (_h != h) {
			_h = h;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame zorder(int z) {
		if (_zorder != z) {
			_zorder = z;
			changed(true);
		}
		return this;
	}

	public E2dKeyFrame alpha(int alpha) {
		if (_alpha != alpha) {
			// Only crossing the drawn threshold (above 1) changes what is sorted in.
			boolean sort = (1 < _alpha) != (1 < alpha);
			_alpha = alpha;
			changed(sort);
		}
		return this;
	}

	public E2dKeyFrame R(int r) {
		if (_R != r) {
			_R = r;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame G(int g) {
		if (_G != g) {
			_G = g;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame B(int b) {
		if (_B != b) {
			_B = b;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame scalex(float s) {
		if (_scalex != s) {
			_scalex = s;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame scaley(float s) {
		if (_scaley != s) {
			_scaley = s;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame rotate(float r) {
		if (_rotate != r) {
			_rotate = r;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame center(boolean c) {
		if (_center != c) {
			_center = c;
			changed(false);
		}
		return this;
	}

	public E2dKeyFrame visible(boolean v) {
		if (_visible != v) {
			_visible = v;
			changed(true);
		}
		return this;
	}

	public E2dKeyFrame flip(boolean f) {
		if (_flip != f) {
			_flip = f;
			changed(false);
		}
		return this;
	}

	/**
	 * Shows only the part of the image from (sx, sy) to (ex, ey), in fractions of its size.
	 */
	public E2dKeyFrame texCut(float sx, float sy, float ex, float ey) {
		if (_cutsx != sx || _cutsy != sy || _cutex != ex || _cutey != ey) {
			_cutsx = sx;
			_cutsy = sy;
			_cutex = ex;
			_cutey = ey;
			changed(false);
		}
		return this;
	}

	public String path() {
		return _path;
	}

	public int x() {
		return _x;
	}

	public int y() {
		return _y;
	}

	/**
	 * The width set, else the pixel width of the image once it is known, else 0.
	 */
	public int w() {
		if (0 < _w)
			return _w;
		TextureManager tm = TextureManager.instance();
		return (tm == null) ? 0 : tm.imageSize(_path)[0];
	}

	public int h() {
		if (0 < _h)
			return _h;
		TextureManager tm = TextureManager.instance();
		return (tm == null) ? 0 : tm.imageSize(_path)[1];
	}

	public int zorder() {
		return _zorder;
	}

	public int alpha() {
		return _alpha;
	}

	public int R() {
		return _R;
	}

	public int G() {
		return _G;
	}

	public int B() {
		return _B;
	}

	public float scalex() {
		return _scalex;
	}

	public float scaley() {
		return _scaley;
	}

	public float rotate() {
		return _rotate;
	}

	public boolean center() {
		return _center;
	}

	public boolean visible() {
		return _visible;
	}

	public boolean flip() {
		return _flip;
	}

	float cutsx() {
		return _cutsx;
	}

	float cutsy() {
		return _cutsy;
	}

	float cutex() {
		return _cutex;
	}

	float cutey() {
		return _cutey;
	}

	/**
	 * The drawn rectangle {left, top, width, height} in game coordinates, before rotation, with
	 * the helper's offset added.
	 */
	float[] rect(float tx, float ty) {
		float w = w() * _scalex;
		float h = h() * _scaley;
		float left = _x + tx;
		float top = _y + ty;
		if (_center) {
			left -= w / 2f;
			top -= h / 2f;
		}
		return new float[] { left, top, w, h };
	}

	/**
	 * Whether (x, y) lies in the drawn rectangle.
	 */
	public boolean chkTap(float x, float y) {
		RenderHelper rh = _rh;
		float[] r = (rh == null) ? rect(0, 0) : rect(rh.posX(), rh.posY());
		float l = Math.min(r[0], r[0] + r[2]);
		float t = Math.min(r[1], r[1] + r[3]);
		return l <= x && x < l + Math.abs(r[2]) && t <= y && y < t + Math.abs(r[3]);
	}
}
