/*
 * Shows one character's stats panel from the charadata layout, placed in a three-column grid by
 * index. open() refills the panel from a UsiParam or hides it, and update() must run every frame
 * to drive the layout.
 */
package jp.pritelor.shuka;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.base.Global;
import com.raldabex.ScriptDatachara;
import com.raldabex.ScriptManager;

import jp.pritelor.game.UsiParam;

import lib.screen.ScreenParts;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class CharaData extends Util{

    private ScreenParts     _screen= null;

    public CharaData(RenderHelper screen,int index) {
        
        // Each grid cell is 210 px wide and 350 px tall, with the grid origin at (5, 90). Index 4
        // gives column 1 and row 1, so x = 215 and y = 440.
        int ix = index % 3;
        int iy = index / 3;
        int x = (ix*210) + 5;
        int y = (iy*350) + 90;
        
        _screen = new ScreenParts(screen, "scene/charadata.csv", 1000, x, y, new MessageFont(Color.BLACK,25,Global.font(),Paint.Align.CENTER));
    }

    @Override
    public void destroy() {
        Util.remove(_screen);
    }
    
    public void update(long now) {
        
        _screen.update(now, 0, 0, 0);
    }
    
    /**
     * Hides the panel when up is null or its _growthID has no character record. Otherwise it fills
     * in the name, stats, price, rank badge and portrait.
     */
    public void open(UsiParam up) {
        
        ScriptDatachara.DATA SD = null;
        
        if (up != null) {
            
            SD = ScriptManager._chara.search(up._growthID);
        }
        
        if (SD != null) {
            
            _screen.visible(true);

            MessagePacket M = _screen.getMessage("A");
            M.setGameMes(SD.name, 0);

            M = _screen.getMessage("B");
            // Zero and negative values print as "0"; positive values keep one decimal, so 12.34
            // shows as 12.3.
            if (0.0f < up._param1) {
                
                M.setGameMes(""+String.format("%.1f",up._param1), 0);
            }
            else {
                
                M.setGameMes("0", 0);
            }

            M = _screen.getMessage("C");
            if (up._param2 > 0) {
                
                M.setGameMes(""+up._param2, 0);
            }
            else {

                M.setGameMes("0", 0);
            }

            M = _screen.getMessage("D");
            if (up._param3 > 0) {
                
                M.setGameMes(""+up._param3, 0);
            }
            else {

                M.setGameMes("0", 0);
            }

            M = _screen.getMessage("E");
            // The price is drawn in yellow, followed by a fixed unit suffix.
            M.setFont(new MessageFont(Color.YELLOW,25,Global.font(),Paint.Align.CENTER));
            M.setGameMes(""+up._price+"万日元", 0);

            E2dCharcter C = _screen.getChar("level_a.png");
            // Rank 0 shows the top badge (S), ranks 1 to 4 map to A through D, and any other
            // value, including a negative one, shows E.
            switch (up._rank) {
            case 0: C.path("level_s.png"); break;
            case 1: C.path("level_a.png"); break;
            case 2: C.path("level_b.png"); break;
            case 3: C.path("level_c.png"); break;
            case 4: C.path("level_d.png"); break;
            default:C.path("level_e.png"); break;
            }
            
            C = _screen.getChar("chara6.png");
            // The portrait file follows the growth id; for example, id 6 gives chara6.png.
            C.path("chara"+up._growthID+".png");
        }
        else {
            
            _screen.visible(false);
        }
    } 

}
