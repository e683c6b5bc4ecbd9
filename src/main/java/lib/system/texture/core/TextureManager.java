package lib.system.texture.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;

import lib.system.core.MyLogWriter;
import lib.system.entry.UtilWithConext;
import lib.system.texture.EtexManageID;
import lib.system.texture.Etexture;
import lib.system.texture.EtextureCharcter;
import lib.system.texture.MesPack;

/**
 * Every texture the game draws. A name is an asset image file, a sprite of a loaded pack (a
 * rectangle on the pack's sheet file), or a glyph key made by createMessageTexture; each
 * texture's MesPack says which file or text it is made from. Requests are
 * counted per name and a texture is freed when its count reaches zero. Images are decoded and
 * uploaded on the GL thread in GL_update; a new surface or a pause loses every GL texture, so the
 * live ones load again.
 */
public class TextureManager {
	private static TextureManager _instance = null;

	/** Images and glyphs by the manage id of their name. */
	private final SparseArray<Etexture> _tex = new SparseArray<Etexture>();
	/** Pack sprites by the manage id of their name. */
	private final SparseArray<EtextureCharcter> _chars = new SparseArray<EtextureCharcter>();
	/** GL ids whose textures were freed, deleted on the GL thread. */
	private final ArrayList<Integer> _deleteIds = new ArrayList<Integer>();
	/** Names that are no texture, logged once. */
	private final HashSet<String> _unknown = new HashSet<String>();

	private final FloatBuffer _vertex = floatBuffer(8);
	private final FloatBuffer _uv = floatBuffer(8);
	private static final int[] NO_SIZE = { 0, 0 };

	public static void init() {
		if (_instance == null) {
			_instance = new TextureManager();
		}
	}

	public static TextureManager instance() {
		return _instance;
	}

	private static FloatBuffer floatBuffer(int n) {
		return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public synchronized void destroy() {
		for (int i = 0; i < _tex.size(); i++) {
			recycle(_tex.valueAt(i));
		}
		_tex.clear();
		_chars.clear();
		_deleteIds.clear();
		_unknown.clear();
	}

	/** The GL context goes with the pause. */
	public synchronized void pause() {
		lost();
	}

	public synchronized void resume() {
	}

	public synchronized void surfaceCreated() {
		lost();
	}

	private void lost() {
		for (int i = 0; i < _tex.size(); i++) {
			_tex.valueAt(i)._texid = -1;
		}
		_deleteIds.clear();
	}

	/**
	 * Viewport and projection: game coordinates, origin top left, land in the letterboxed area.
	 */
	public synchronized void changeGL(GL10 gl, int gameW, int gameH, int realW, int realH, float rg, float ox, float oy) {
		float left = -ox / rg;
		float top = -oy / rg;
		gl.glViewport(0, 0, realW, realH);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(left, left + realW / rg, top + realH / rg, top, -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	//============================================================
	//要求と解放
	public synchronized void createTexture(String name) {
		EtextureCharcter c = _chars.get(EtexManageID.path2Manageid(name));
		if (c != null) {
			c._createCntChar++;
			createTexture(c._path);
			return;
		}
		if (!assetExists(name)) {
			if (_unknown.add(name)) {
				MyLogWriter.log("TextureManager", "no texture: " + name);
			}
			return;
		}
		MesPack pack = new MesPack();
		pack.NAME = name;
		pack.TEXPATH = name;
		request(name, pack);
	}

	public synchronized void createMessageTexture(String key, String text, Paint paint) {
		MesPack pack = new MesPack();
		pack.NAME = key;
		pack.MES = text;
		pack.paint = new Paint(paint);
		request(key, pack);
	}

	private void request(String name, MesPack pack) {
		int id = EtexManageID.path2Manageid(name);
		Etexture t = _tex.get(id);
		if (t == null) {
			t = new Etexture();
			t._pack = pack;
			_tex.put(id, t);
		}
		t._createCnt++;
	}

	public synchronized void deleteTexture(String name) {
		int id = EtexManageID.path2Manageid(name);
		EtextureCharcter c = _chars.get(id);
		if (c != null) {
			if (0 < c._createCntChar) {
				c._createCntChar--;
				deleteTexture(c._path);
			}
			return;
		}
		Etexture t = _tex.get(id);
		if (t != null) {
			t._createCnt--;
			if (t._createCnt <= 0) {
				_tex.remove(id);
				if (t._texid != -1) {
					_deleteIds.add(t._texid);
				}
				recycle(t);
			}
		}
	}

	private void recycle(Etexture t) {
		if (t._pack._setting_texture != null) {
			t._pack._setting_texture.recycle();
			t._pack._setting_texture = null;
		}
	}

	/** TexturePackageLoader registers a sprite of its sheet. */
	synchronized void addCharcter(String name, String sheet, int x, int y, int w, int h) {
		EtextureCharcter c = new EtextureCharcter();
		c._name = name;
		c._path = sheet;
		c._sx = x;
		c._sy = y;
		c._ex = x + w;
		c._ey = y + h;
		_chars.put(EtexManageID.path2Manageid(name), c);
	}

	synchronized void removeCharcter(String name) {
		_chars.remove(EtexManageID.path2Manageid(name));
	}

	private boolean assetExists(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			UtilWithConext.staticContext().getAssets().open(name).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//============================================================
	//状態
	/**
	 * False while any requested texture waits for its upload.
	 */
	public synchronized boolean chkTexSafe() {
		for (int i = 0; i < _tex.size(); i++) {
			if (_tex.valueAt(i)._texid == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False while this name's texture waits for its upload; a name that is no texture never waits.
	 */
	public synchronized boolean chkTexSafe(String key) {
		int id = EtexManageID.path2Manageid(key);
		EtextureCharcter c = _chars.get(id);
		Etexture t = _tex.get((c != null) ? EtexManageID.path2Manageid(c._path) : id);
		return t == null || t._texid != -1;
	}

	/**
	 * Whether uploads are pending.
	 */
	public boolean running() {
		return !chkTexSafe();
	}

	/**
	 * The pixel size of a sprite's or image's picture once known, else {0, 0}.
	 */
	synchronized int[] imageSize(String name) {
		int id = EtexManageID.path2Manageid(name);
		EtextureCharcter c = _chars.get(id);
		if (c != null) {
			return new int[] { c._ex - c._sx, c._ey - c._sy };
		}
		Etexture t = _tex.get(id);
		return (t == null) ? NO_SIZE : new int[] { t._width, t._height };
	}

	public synchronized void view_remaining() {
		for (int i = 0; i < _tex.size(); i++) {
			Etexture t = _tex.valueAt(i);
			MyLogWriter.log("remaining", t._pack.NAME + " x" + t._createCnt);
		}
	}

	//============================================================
	//GLスレッド
	public synchronized void GL_update(GL10 gl) {
		if (!_deleteIds.isEmpty()) {
			int[] ids = new int[_deleteIds.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = _deleteIds.get(i);
			}
			gl.glDeleteTextures(ids.length, ids, 0);
			_deleteIds.clear();
		}
		for (int i = 0; i < _tex.size(); i++) {
			Etexture t = _tex.valueAt(i);
			if (t._texid == -1) {
				upload(gl, t);
			}
		}
	}

	private void upload(GL10 gl, Etexture t) {
		boolean glyph = t._pack.MES != null;
		Bitmap bmp = glyph ? glyph(t._pack) : decode(t._pack.TEXPATH);
		if (bmp == null) {
			// An unreadable file is given up, so it never blocks chkTexSafe.
			t._texid = 0;
			return;
		}
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		t._texid = ids[0];
		t._width = t._sizex = bmp.getWidth();
		t._height = t._sizey = bmp.getHeight();
		t._filter = true;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, t._texid);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		if (!glyph) {
			bmp.recycle();
		}
	}

	private Bitmap decode(String name) {
		try {
			InputStream in = UtilWithConext.staticContext().getAssets().open(name);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			MyLogWriter.expLog(e);
			return null;
		}
	}

	/**
	 * One character drawn centred on a bitmap its own size.
	 */
	private Bitmap glyph(MesPack pack) {
		if (pack._setting_texture == null) {
			Paint.FontMetrics fm = pack.paint.getFontMetrics();
			int w = Math.max(1, (int) Math.ceil(pack.paint.measureText(pack.MES)));
			int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(bmp).drawText(pack.MES, w / 2f, -fm.ascent, pack.paint);
			pack._ex = w;
			pack._ey = h;
			pack._setting_texture = bmp;
		}
		return pack._setting_texture;
	}

	//============================================================
	//描画
	/**
	 * Draws one sprite as a textured quad: its colour and alpha, position plus the helper's
	 * offset, size times scale, centred on x, y when center is set, flipped, rotated and cut.
	 */
	public synchronized void render_basic(GL10 gl, E2dKeyFrame k, float tx, float ty) {
		if (!k.visible() || k.alpha() <= 1) {
			return;
		}
		int id = EtexManageID.path2Manageid(k.path());
		EtextureCharcter c = _chars.get(id);
		Etexture t = _tex.get((c != null) ? EtexManageID.path2Manageid(c._path) : id);
		if (t == null || t._texid <= 0) {
			return;
		}
		float u0 = 0, v0 = 0, u1 = 1, v1 = 1;
		if (c != null) {
			u0 = (float) c._sx / t._sizex;
			v0 = (float) c._sy / t._sizey;
			u1 = (float) c._ex / t._sizex;
			v1 = (float) c._ey / t._sizey;
		}
		float[] r = k.rect(tx, ty);
		// The cut keeps that part of the quad and of the picture.
		float cu0 = u0 + (u1 - u0) * k.cutsx(), cu1 = u0 + (u1 - u0) * k.cutex();
		float cv0 = v0 + (v1 - v0) * k.cutsy(), cv1 = v0 + (v1 - v0) * k.cutey();
		float x0 = r[2] * k.cutsx(), x1 = r[2] * k.cutex();
		float y0 = r[3] * k.cutsy(), y1 = r[3] * k.cutey();
		if (k.flip()) {
			float s = cu0;
			cu0 = cu1;
			cu1 = s;
		}
		// Rotation turns the quad about its centre.
		float cx = r[2] / 2f, cy = r[3] / 2f;
		_vertex.clear();
		_vertex.put(new float[] { x0 - cx, y0 - cy, x0 - cx, y1 - cy, x1 - cx, y0 - cy, x1 - cx, y1 - cy });
		_vertex.position(0);
		_uv.clear();
		_uv.put(new float[] { cu0, cv0, cu0, cv1, cu1, cv0, cu1, cv1 });
		_uv.position(0);

		gl.glPushMatrix();
		gl.glTranslatef(r[0] + cx, r[1] + cy, 0f);
		gl.glRotatef(k.rotate(), 0f, 0f, 1f);
		gl.glColor4f(k.R() / 255f, k.G() / 255f, k.B() / 255f, k.alpha() / 255f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, t._texid);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertex);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _uv);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
