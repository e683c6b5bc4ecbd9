/*
 * Builds one screen panel from a script file in which each row gives a texture path, a type
 * letter, an x/y offset and a width/height. Rows of type C become images, rows of type B become
 * buttons and rows of type T become text packets, each stored under its path. The constructor only
 * records the paths; the textures are created later, in the first update after TextureManager
 * reports chkTexSafe. update must run every frame: it eases a fade factor toward the visible state
 * and pushes the resulting alpha to images and texts only when the value changes. It also switches
 * buttons on or off when visibility flips and returns the key of a tapped button. destroy deletes
 * the recorded textures and removes every built object.
 */
package lib.screen;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

public class ScreenParts extends Util{
	//-----------------------------------------------------------------------------
	// variables
	//-----------------------------------------------------------------------------

	// members
	private final Vector<String> _texlist = new Vector<String>();
	/**
	 * All three maps are keyed by a row's path column, so a later row with the same path and type
	 * replaces the earlier map entry.
	 */
	private final Map<String, E2dCharcter> _char = new HashMap<String, E2dCharcter>();
	private final Map<String, E2dButton> _button = new HashMap<String, E2dButton>();
	private final Map<String, MessagePacket> _mes = new HashMap<String, MessagePacket>();
	/**
	 * Set by the constructor and cleared once the deferred texture load in update has run, or by
	 * destroy.
	 */
	private boolean _wantTexLoad = false;
	private String _filename = "";
	private int _zorder = 0;
	private int _x = 0;
	private int _y = 0;
	/**
	 * Base alpha, multiplied by the fade factor _visible_alpha in update before it reaches the
	 * images and texts.
	 */
	private int _alpha = 255;

	/**
	 * Starts at 0, so a new panel fades in from fully transparent rather than appearing at once.
	 */
	private float _visible_alpha = 0f;
	private boolean _visible = true;
	/**
	 * The value -1 means nothing has been applied yet, so the first update always pushes alpha and
	 * button state.
	 */
	private int _lastAlpha = -1;
	private int _lastV = -1;

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public ScreenParts(RenderHelper screen, String filename, int zorder, int x, int y, MessageFont default_font) {
		_filename = filename;
		_zorder = zorder;
		_x = x;
		_y = y;

		// Rows are read in order, and the z-order drops by one per row: with zorder 100 and three
		// rows, they get 100, 99 and 98.
		final ScriptLoader loader = new ScriptLoader(_filename);
		final int MAX = loader.getScriptCnt();
		for(int a=0;a<MAX;a++){
			this.readLine(screen, loader.getData(a), _zorder - a, default_font);
		}

		// Textures are not created here; update creates them once the texture manager reports it
		// is ready.
		_wantTexLoad = true;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	@Override
	public void destroy() {
		// Cleared first so that no deferred texture load can run after teardown.
		_wantTexLoad = false;
		// テクスチャを解除
		final int MAX = _texlist.size();
		for(int a=0;a<MAX;a++){
			String path = _texlist.get(a);
			TextureManager.instance().deleteTexture(path);
		}
		_texlist.clear();

		// 全て解除
		Set<String> k;
		k = _char.keySet();
		for(String key:k){
			E2dCharcter obj = _char.get(key);
			Util.remove(obj);
		}
		_char.clear();

		k = _button.keySet();
		for(String key:k){
			E2dButton obj = _button.get(key);
			Util.remove(obj);
		}
		_button.clear();

		k = _mes.keySet();
		for(String key:k){
			MessagePacket obj = _mes.get(key);
			Util.remove(obj);
		}
		_mes.clear();
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	private void readLine(RenderHelper screen, ScriptData row, int zorder, MessageFont default_font) {
		String path = row.getString(0);
		String type = row.getString(1);
		// Offsets are relative to the panel origin held at construction time: a row x of 10 with
		// _x 50 gives 60.
		int x = row.getInt(2) + _x;
		int y = row.getInt(3) + _y;
		int w = row.getInt(4);
		int h = row.getInt(5);

		// Every row's path is recorded whatever its type, including T rows and unknown letters, so
		// its texture is created in update and deleted in destroy.
		_texlist.add(path);

		// The type letters are compared case-sensitively, and a row that matches none of them
		// builds nothing.
		if(type.equals("C")){
			E2dCharcter obj = new E2dCharcter(screen, true);
			obj.path(path).x(x).y(y).w(w).h(h).zorder(zorder);
			_char.put(path, obj);
		}
		if(type.equals("B")){
			E2dButton obj = new E2dButton(screen, path, false, x, y, zorder, 1.0f);
			obj.w(w).h(h);
			_button.put(path, obj);
		}
		if(type.equals("T")){
			// With no default font given, an opaque black, left-aligned, default-typeface font is
			// built, and the row's w is passed as its second argument.
			MessageFont font = default_font;
			if(font==null){
				font = new MessageFont(
						0xFF000000,
						w,
						Typeface.DEFAULT,
						Paint.Align.LEFT);
			}

			MessageRule rule = new MessageRule(999, 999999, 1f,1f);
			// The packet is anchored at the row's centre: x 60, w 100, y 20, h 40 give the point
			// (110, 40).
			MessagePacket poly = new MessagePacket(
					screen,
					x + w/2,
					y + h/2,
					zorder,
					0,
					rule,
					font
			);
			// Each text starts out empty; callers fill it through getMessage.
			poly.setGameMes("", 0);
			_mes.put(path, poly);
		}
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public String update(long now, int touch, float touch_x, float touch_y) {
		String res = "";

		// 表示状態が変わったときだけボタンの有効/無効を切り替える
		boolean can_b = false;
		// On the first call the current state is recorded and buttons are set; after that, buttons
		// are touched only when visibility flips, not on every frame.
		if(-1==_lastV){
			_lastV = _visible ? 1 : 0;
			can_b = true;
		}else {
			if(1==_lastV && !_visible){
				// 消える
				_lastV = 0;
				can_b = true;
			}else
			if(_lastV==0 && _visible){
				// 出現
				_lastV = 1;
				can_b = true;
			}
		}

		Set<String> k;
		if(can_b){
			k = _button.keySet();
			for(String key:k){
				E2dButton obj = _button.get(key);
				if(null==obj){continue;}
				obj.enable(_visible);
			}
		}

		if(_visible){
			// Exponential easing that covers 20% of the remaining gap per call: starting from 0
			// while visible, the factor runs 0.2, 0.36, 0.488 and so on.
			_visible_alpha+=(1f - _visible_alpha)*0.2f;
		}else{
			_visible_alpha+=(0f - _visible_alpha)*0.2f;
		}

		// The cast truncates: with _alpha 255 and a factor of 0.2, alpha is 51, and while fading
		// out it reaches 0 once the factor falls below 1/255.
		int alpha = (int)(_alpha*_visible_alpha);
		// Images and texts are updated only when the integer alpha changes, so a settled fade
		// costs no per-object calls.
		if(_lastAlpha!=alpha){
			_lastAlpha = alpha;

			k = _char.keySet();
			for(String key:k){
				E2dCharcter obj = _char.get(key);
				if(null==obj){continue;}
				// Images are set visible even while alpha is 0.
				obj.visible(true);
				obj.alpha(alpha);
			}
			k = _mes.keySet();
			for(String key:k){
				MessagePacket obj = _mes.get(key);
				if(null==obj){continue;}
				obj.alpha(alpha);
			}
		}

		// Runs at most once: it waits until the texture manager reports it is ready, then clears
		// the flag.
		if(_wantTexLoad && TextureManager.instance().chkTexSafe()){
			_wantTexLoad = false;
			// テクスチャを読み込み
			final int MAX = _texlist.size();
			for(int a=0;a<MAX;a++){
				String path = _texlist.get(a);
				TextureManager.instance().createTexture(path);
			}
		}

		// Buttons are updated even while hidden. If several report a tap in the same frame, the
		// key returned is the last one reached in HashMap iteration order.
		k = _button.keySet();
		for(String key:k){
			E2dButton obj = _button.get(key);
			if(null==obj){continue;}

			obj.update(now, touch, touch_x, touch_y);

			if(obj.chkTap()){
				// The tap is reset so that each tap is returned only once.
				obj.resetTap(1);
				res = key;
			}
		}

		k = _mes.keySet();
		for(String key:k){
			MessagePacket obj = _mes.get(key);
			if(null==obj){continue;}

			obj.update(now);
		}

		// An empty string means no button was tapped in this frame.
		return res;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void setPos(int x, int y) {
		_x = x;
		_y = y;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void visible(boolean f) {
		// Takes effect on the next update, which starts the fade and toggles the buttons.
		_visible = f;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void alpha(int alpha) {
		_alpha = alpha;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public E2dCharcter getChar(String path) {
		// These getters return null for an unknown path, or for a path built as a different type.
		return _char.get(path);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public E2dButton getButton(String path) {
		return _button.get(path);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public MessagePacket getMessage(String path) {
		return _mes.get(path);
	}
}
