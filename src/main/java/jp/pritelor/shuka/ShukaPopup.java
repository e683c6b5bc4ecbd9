/*
 * Builds a result popup from the bg_pop2 layout, a translucent full-screen black sheet and a tweet
 * button, and reports which control the player hit. Callers pass a character record to open(),
 * poll update() every frame and act on its return value: 0 for nothing, 1 for the close button, 2
 * for the tweet button. This class owns the character's finished-image texture, which is created
 * in open() and deleted on the next open() or in destroy().
 */
package jp.pritelor.shuka;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.base.Global;
import com.raldabex.ScriptDatachara;

import lib.screen.ScreenParts;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;

/**
 * Result popup for a character. open() sets _popup, loads the character's texture and fills the
 * texts; close() only sets _popup. update() applies the visibility change to the dim layer, layout
 * and tweet button on the next frame.
 */
public class ShukaPopup extends Util {

    /**
     * _lastPopup holds the state last applied to the parts; update() compares it with _popup to
     * detect a change.
     */
    private boolean _popup     = false;
    private boolean _lastPopup = false;
    /**
     * Path of the texture created in open(), kept so that destroy() or the next open() can delete
     * it.
     */
    private String  _charaTex = null;
    
    private E2dCharcter  _black  = null;

    private E2dButton     _twitter= null;
    private ScreenParts   _screen= null;
    
    public ShukaPopup(RenderHelper screen) {
        
        _screen = new ScreenParts(screen, "scene/bg_pop2.csv", 500, 5, 282, null);
        _screen.visible(false);

        // 画面下地
        _black = new E2dCharcter(screen,false);
        _black.path("black.png");
        _black.x(0).y(0).w(UtilPos.gameScreenW()).h(UtilPos.gameScreenH());
        // Alpha 0xa0 is 160 of 255, so the sheet darkens what lies behind it without hiding it.
        _black.alpha(0xa0).zorder(501);
        
        _twitter = new E2dButton(screen, "btn_tweet.png", true,320,760,480,1f);
        // The button stays disabled until update() first sees the popup open.
        _twitter.enable(false);
    }
    
    @Override
    public void destroy() {
    
        Util.remove(_screen);
        Util.remove(_black);
        Util.remove(_twitter);
        
        // キャラ画像
        if (_charaTex != null) {
            
            TextureManager.instance().deleteTexture(_charaTex);
            _charaTex = null;
        }
    }
    
    /**
     * Any texture from a previous open is deleted first, so at most one character texture is held
     * at a time.
     */
    public void open(ScriptDatachara.DATA SD) {

        _popup = true;
        
        // キャラ画像
        if (_charaTex != null) {
            
            TextureManager.instance().deleteTexture(_charaTex);
            _charaTex = null;
        }
        
        if (_charaTex == null) {

            E2dCharcter C = _screen.getChar("IMG00.png");

            // For example, id 12 loads usi/chara12_fin.png.
            String path ="usi/chara"+SD.id+"_fin.png";
            TextureManager.instance().createTexture(path);
            C.path(path);
            _charaTex = path;
        }
        
        MessagePacket M1 = _screen.getMessage("A");
        M1.setFont(new MessageFont(Color.WHITE,45,Global.font(),Paint.Align.CENTER));
        M1.setGameMes("No."+SD.id, 0);

        // キャラ説明
        String[] v = SD.after.split("＠");
        // SD.after is split on the full-width ＠, so "abc＠def" puts abc in part C and def in part
        // B. Parts past the second are dropped, and text without the separator clears both parts.
        if (2 <= v.length) {
            
            MessagePacket M2 = _screen.getMessage("C");
            M2.setFont(new MessageFont(Color.BLACK,27,Global.font(),Paint.Align.LEFT));
            M2.setGameMes(v[0], 0);

            MessagePacket M3 = _screen.getMessage("B");
            M3.setRule(new MessageRule(9999, 240, 1, 1.43f));
            M3.setGameMes(v[1], 0);
        }
        else {

            _screen.getMessage("C").setGameMes("",0);
            _screen.getMessage("B").setGameMes("",0);
        }
    }
    
    public void close() {
        
        _popup = false;
    }
    
    public int update(long now,int touch,int tx,int ty) {
        
        // Visibility is changed only when the requested state changes, so frames without a change
        // leave the parts alone.
        if (_lastPopup != _popup) {
            
            _lastPopup = _popup;
            
            if (_popup) {
                
                _black .visible(true);
                _screen.visible(true);
                
                _twitter.enable(true);
            }
            else {
                
                _black .visible(false);
                _screen.visible(false);

                _twitter.enable(false);
            }
        }
        
        int res = 0;
        
        // When the layout update returns the close button's name, the result is 1 and the tweet
        // check is skipped for that frame.
        if (_screen.update(now, touch, tx, ty).equals("btn_close.png")) {
            
            // もどる
            res = 1;
        }

        if (res == 0) {
            
            // しぇあぼたん
            _twitter.update(now, touch, tx, ty);
            if (_twitter.chkTap()) {
                
                // つぶやく
                _twitter.resetTap(1);
                res = 2;
            }
        }
        
        return res;
    }

    /**
     * Reports the requested state, which can be one frame ahead of what is on screen.
     */
    public boolean isOpen() {
        
        return _popup;
    }
}
