/*
 * Wraps one button placed 260 px above the screen bottom at x 320. update returns 1 on the frame
 * the button is tapped, clearing the tap first, and returns 0 otherwise. setEnable passes straight
 * to the button.
 */
package jp.pritelor.game;

import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dButton;
import lib.system.texture.RenderHelper;

public class BarStoryStepButton extends Util {
    private E2dButton _button = null;
    public BarStoryStepButton( RenderHelper screen ){
        final int y = UtilPos.gameScreenH() - 260;
        _button = new E2dButton( screen,"btn_newstory.png",true,320,y,10,1.0f );
        _button.visible(true);
    }
    public void destroy(){
        remove(_button);
    }
    public void setEnable( boolean flg ){
        _button.enable(flg);
    }
    public int update( long systemCounter,int touch,int tx,int ty ){
        _button.update(systemCounter,touch,tx,ty);
        if( _button.chkTap() ){
            _button.resetTap(1);
            return 1;
        }
        return 0;
    }
}
