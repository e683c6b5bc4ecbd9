/*
 * Runs a two-page food bar of eight slots, four per page, along the bottom of the screen.
 * updateLook sets each slot's icon and stock label from the script food table and the player's
 * food state. update runs once per frame. It turns swipes and the arrow buttons into a page index
 * and eases scrollX toward that page. It then lays out the slots and labels and returns the id of
 * a tapped food the player holds. A page change by swipe stores the counter in _twait, which
 * blocks taps for 200 counter units.
 */
package jp.pritelor.game;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.base.Global;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatafood;
import com.raldabex.ScriptManager;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class BarFood extends Util {

    private E2dCharcter _back = null;
    private E2dButton leftButton = null;
    private E2dButton rightButton = null;
    private E2dButton[] _foods = null;
    private Mes[]       foodCountMes = null;
    private int _page = 0;
    private int _lastPage = 0;
    private int scrollX = 0;
    private float dragX = 0.0f;
    private float touchStartX = 0.0f;
    /**
     * Counter value of the last swipe page change; taps are ignored until 200 units have passed.
     */
    private long _twait = 0;
    
    public BarFood(RenderHelper screen){
        final int w = UtilPos.gameScreenW();
        final int y = UtilPos.gameScreenH() - 335;
        
        _back = new E2dCharcter( screen,true );
        _back.path( "food_bg_tane.png" ).x(0).y(y).zorder(3000);
        _foods = new E2dButton[8];
        foodCountMes = new Mes[8];
        for( int i=0;i<8;++i ){
            _foods[i] = new E2dButton( screen,"", false,0,0,2999,0.9f );
            foodCountMes[i] = new Mes( screen,2997,Color.argb(255,0x4d,0x22,0x00),20, Paint.Align.CENTER,9999,400,0.0f, Global.font() );
        }
        leftButton = new E2dButton( screen,"food_btn_tane_left_highlighted.png",false,0,y,2985,1.0f );
        rightButton = new E2dButton( screen,"food_btn_tane_right_highlighted.png",false,w-45,y,2985,1.0f );
    }
    public void destroy(){
        remove( _foods );
        remove( foodCountMes );
        remove( leftButton );
        remove( rightButton );
        remove( _back );
    }
    public void updateLook(){
        int max = _foods.length;
        // Slot i shows food id i+1, so _foodstate must hold entries up to index 8; a slot with no
        // script entry or no player state keeps its previous look.
        for( int i=0;i<max;++i ){
            int id = i+1;
            ScriptDatafood.DATA sf = ScriptManager._food.search( id );
            if( null == sf ) continue;
            _PlayerData.Foods pf = _PlayerData.instance()._foodstate[ id ];
            if( null == pf ) continue;
            E2dButton food = _foods[i];
            Mes cnt = foodCountMes[i];
            if( pf._haveFood ){
                food.path("food_icon_0"+id+".png");
                cnt.setMes( "" + pf._foodCnt );
            } else {
                food.path("food_icon_tane00_2.png");
                cnt.setMes( "" );
            }
        }
    }
    public int update( long systemCounter,int touch,int tx,int ty ){
        final int h = UtilPos.gameScreenH();
        int ret = 0;
        int sy = _back.y();

        if( 1 == touch ){
            if( sy <= ty && ty <= sy+100 ){
                touchStartX = tx;
            } else {
                touchStartX = 0;
            }
        }
        if( 0 != touch && 0.0f != touchStartX ){
            dragX = tx - touchStartX;
        }
        if( 0 == touch ){
            // On release, a drag of 40 px or more to the left moves to the next page and one to
            // the right moves back. Swipes clamp to pages 0..1. A shorter drag springs back.
            if( dragX <= -40.0f ){
                dragX = 0.0f;
                touchStartX = 0.0f;

                _twait = systemCounter;
                if( 1 < ++_page ) _page=1;
            }
            if( 40.0f <= dragX ){
                dragX = 0.0f;
                touchStartX = 0.0f;

                _twait = systemCounter;
                if( --_page < 0 ) _page=0;
            }
            dragX = 0.0f;
        }
        if( _lastPage != _page ){
            _lastPage = _page;
        }

        // Target scroll is page*640 shifted by the live drag, and scrollX halves its gap to it
        // each frame: going from 0 to page 1 gives 320, 480, 560, and so on.
        int tpx = (int)(_lastPage * 640 - dragX);
        scrollX = (int)( scrollX + ((tpx - scrollX) * 0.5) );

        int max = _foods.length;
        for( int i=0;i<max;++i ){
            int id = i+1;
            
            _PlayerData.Foods pf = _PlayerData.instance()._foodstate[ id ];
            E2dButton food = _foods[i];
            Mes cnt = foodCountMes[i];
            int page = i/4;
            // Example: slot 5 is on page 1 at 60+640+130 = 830, which becomes 190 once scrollX
            // reaches 640.
            int x = 60 + 640 * page + 130 * (i%4);
            x -= scrollX;
            int y = h - 340;
            food.update( systemCounter,touch,tx,ty );
            food.enable(true);
            food.visible(true);
            food.baseX( x+2 );
            food.baseY( y+10 );
            if( food.chkTap() ){
                food.resetTap(2);
                // Only slots whose x lies on screen (30..600) accept taps, so the off-page slots
                // cannot be picked.
                if( 30 <= x && x <= 600 ){
                    if( 200 <= systemCounter - _twait ){
                        if( pf._haveFood && 1 <= pf._foodCnt ){
                            ret = id;
                        } else {
                            // A tap on an unowned or empty slot writes 0, which overrides an id
                            // set by an earlier slot in the same frame.
                            ret = 0;
                        }
                    }
                }
            }
            // Places the stock label at 43% of the icon's scaled width plus 8 px, and 100 px below
            // the icon's top.
            int fx = (int)( food.x() + (food.w()*food.scalex())*0.43f );
            int fy = food.y();
            cnt.setPos( fx+8,fy+100 );
            cnt.update( systemCounter );
        }
        leftButton.update( systemCounter,touch,tx,ty );
        if( leftButton.chkTap() ){
            leftButton.resetTap(1);
            // Unlike a swipe, which clamps to 0..1, the arrow buttons wrap between the two pages
            // and do not set _twait.
            if( --_page < 0 ) _page=1;
        }
        rightButton.update( systemCounter,touch,tx,ty );
        if( rightButton.chkTap() ){
            rightButton.resetTap(1);
            if( 1 < ++_page ) _page=0;
        }
        return ret;
    } 
}
