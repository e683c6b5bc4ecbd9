/*
 * Refreshes the header each frame from the player data. It shows the hero count against a
 * capacity, one item count capped at 999, and the play timer as hours, minutes and seconds.
 */
package jp.pritelor.game;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.base.Common;
import com.app.base.Global;
import com.app.base._DEFINE;
import com.app.base._PlayerData;

import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class BarHeader extends Util {
    private E2dCharcter _back = null;
    private Mes heroCountMes = null;
    private Mes itemMes = null;
    private Mes timeMes = null;
    public BarHeader( RenderHelper screen ){
        _back = new E2dCharcter( screen,true );
        _back.path("header.png").x(0).y(0).zorder(3000);
        heroCountMes = new Mes( screen,1500,Color.WHITE,24, Paint.Align.RIGHT,9999,400,0.0f, Global.font() );
        itemMes = new Mes( screen,1500,Color.WHITE,24, Paint.Align.RIGHT,9999,400,0.0f, Global.font() );
        timeMes = new Mes( screen,1500,Color.WHITE,24, Paint.Align.RIGHT,9999,400,0.0f, Global.font() );
        heroCountMes.setPos(130,28);
        itemMes.setPos(327,29);
        timeMes.setPos(600,28);
    }
    public void destroy(){
        remove( _back );
        remove( heroCountMes );
        remove( itemMes );
        remove( timeMes );
    }

    public void update( long systemCounter ){
        _PlayerData pd = _PlayerData.instance();
        int max = 3;
        // Each check overrides the one before it, so owning item 3 gives 6 even if items 1 or 2
        // are absent.
        if( 0 != pd._item[_DEFINE.TOTI1_ID] ) max = 4;
        if( 0 != pd._item[_DEFINE.TOTI2_ID] ) max = 5;
        if( 0 != pd._item[_DEFINE.TOTI3_ID] ) max = 6;
        int usiCount = 0;
        UsiHero[] usi = Common.usi();
        // Counts heroes whose _babyID is 1 or more.
        for(UsiHero v:usi){
            usiCount += ( 1 <= v.usiparam()._babyID ) ? 1:0;
        }
        heroCountMes.setMes("" + usiCount + "/" + max );
        int item = pd._item[_DEFINE.DAIFUN_ID];
        if( 999 < item ) item = 999;
        itemMes.setMes("" + item );
        long ptimer = pd._ptimer;
        // A negative timer is reset to 0 and written back to the player data, not only to the
        // display.
        if( ptimer < 0 ) ptimer = pd._ptimer = 0;
        // capped at 999 hours
        if( 999L*60*60*1000 < ptimer ) ptimer = 999L*60*60*1000;
        
        // Example: if ptimer/SECTIME is 3725, then h=1, m=2 and s=5, which shows as 01, 02 and 05.
        int s = (int)( (ptimer/_DEFINE.SECTIME) % 60 );
        int m = (int)( (ptimer/_DEFINE.SECTIME) / 60 ) % 60;
        int h = (int)( (ptimer/_DEFINE.SECTIME) / 60 / 60 );

        String ss=(s<10)            ? "0"+s : ""+s;
        String mm=(m<10)            ? "0"+m : ""+m;
        String hh=(h<10)            ? "0"+h : ""+h;
        
        // All three fields share one right-aligned label, and the space runs set the gaps between
        // them.
        timeMes.setMes("" + hh + "       " + mm +"   " + ss );
        heroCountMes.update(systemCounter);
        itemMes.update(systemCounter);
        timeMes.update(systemCounter);
    }
}
