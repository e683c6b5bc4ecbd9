/*
 * Animates 20 sparkle sprites that burst outward from the screen centre while update(true) is
 * called each frame. update(false) hides them and rewinds the burst.
 */
package jp.pritelor.shuka;

import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class Kirakira extends Util {

    private static final int KIRAKIRA_MAX = 20;
    
    private E2dCharcter[]  _kirakira = null;
    
    private int _frame = 0;

    public Kirakira(RenderHelper screen) {
        
        _kirakira = new E2dCharcter[KIRAKIRA_MAX];
        for (int I = 0; I < KIRAKIRA_MAX; I++) {
            
            E2dCharcter EC = new E2dCharcter(screen, false);
            EC.path("kirakira.png").center(true).zorder(20);
            // This start position is replaced on the first running frame.
            EC.x(500).y(400).scalex(3).scaley(3);
            EC.visible(false);
            _kirakira[I] = EC;
        }
    }

    @Override
    public void destroy() {
        
        Util.remove(_kirakira);
    }

    public void update(boolean running) {
        
        if (running) {
            
            _frame ++;
            
            float centerx = UtilPos.gameScreenW()/2;
            float centery = UtilPos.gameScreenH()/2;
            
            for (int I = 0; I < KIRAKIRA_MAX; I ++) {
                
                E2dCharcter EC = _kirakira[I];
                int x = (int) (centerx + Math.sin(I) * _frame*(I+5)*0.2f);
                int y = (int) (centery + Math.cos(I) * _frame*(I+5)*0.2f);
                EC.x(x).y(y).visible(true);
            }
        }
        else {
            
            _frame = 0;
            
            for (int I = 0; I < KIRAKIRA_MAX; I ++) {
                
                E2dCharcter EC = _kirakira[I];
                EC.visible(false);
            }
        }
    }
}
