/*
 * Draws a fixed header image with a centered title label at z-order 100. update only advances the
 * label. The class does not extend Util, so destroy calls the static Util.remove for both sprites.
 */
package jp.pritelor.game;

import android.graphics.Color;
import android.graphics.Paint;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class BarStoryHeader {
    private E2dCharcter _header = null;
    private Mes _headerMes = null;
    public BarStoryHeader( RenderHelper screen ){
        _header = new E2dCharcter( screen,true );
        _header.path("header_bar.png").x(0).y(0).zorder(100);
        _headerMes = new Mes( screen,50,Color.WHITE,60, Paint.Align.CENTER,9999,400,0.0f );
        _headerMes.setMes("物語");
        _headerMes.setPos(320,35);
    }
    public void destroy(){
        Util.remove(_header);
        Util.remove(_headerMes);
    }
    public void update( long systemCounter ){
        _headerMes.update( systemCounter );
    }
}
