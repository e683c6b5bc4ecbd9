/*
 * Runs the PURAZUMA_ID item as a countdown. While the item is held, _ptimer drops by the time
 * elapsed between calls, and the item is set to 0 when the timer runs out. The sprite fades in and
 * animates while _ptimer is positive.
 */
package jp.pritelor.game;

import com.app.base._DEFINE;
import com.app.base._PlayerData;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class ItemKankisen extends Util {
	private E2dCharcter _item=null;
	private float _alpha=0;
	
	public ItemKankisen(RenderHelper screen){
		_item=new E2dCharcter(screen,false);
		_item.x(320).y(200).center(true).zorder(8900);
	}
	@Override
	public void destroy() {
		Util.remove(_item);//view
	}
	
	
	//実行時間
	public void update(long realTime,long now){
		_PlayerData player=_PlayerData.instance();
		if(player._item[_DEFINE.PURAZUMA_ID]==0){
			// Holding none resets the start and timer, so the next activation starts from a fresh
			// reference.
			player._pstart=0;
			player._ptimer=0;
		}
		if(player._item[_DEFINE.PURAZUMA_ID]!=0){
			// The first call with the item only records realTime, so that frame subtracts 0.
			if(0==player._pstart)
				player._pstart=realTime;
			
			long diff=(realTime-player._pstart)*1000/1000;
			// _pstart moves forward every call, so _ptimer loses each gap once; e.g. calls at 1000
			// and 1016 subtract 16.
			player._pstart=realTime;
			player._ptimer -= diff;
			if(player._ptimer<=0){
				player._item[_DEFINE.PURAZUMA_ID]=0;
			}
		}
			
        // Fades by 5% of the gap each frame; while shown, the image alternates every 300 ms of
        // scene time (now).
        if(player._ptimer<=0){
            _alpha += (0.0f-_alpha)*0.05f;
            _item.alpha((int)(255*_alpha));
        }else{
            _alpha += (1.0f-_alpha)*0.05f;
            _item.alpha((int)(255*_alpha));
            
           
            //表示
            _item.visible(true);
           
            //アニメ切り替え
            int anime=(int) (now%600);
            if(300<=anime){
                _item.path("kankisen_01.png");
            }else{
                _item.path("kankisen_02.png");
            }
   
        }
	}
}
