/*
 * While the player holds DAIFUN_ID items, this sprite fades in and patrols. It moves right along y
 * 210 from x -200 to 840, then left along y 610 back to -200, and repeats. Each frame it calls
 * ShitYogore.clean at a point ahead of it. A hit uses one item and pauses movement for 30 frames.
 * With no items it fades out in place.
 */
package jp.pritelor.game;

import com.app.base._DEFINE;
import com.app.base._PlayerData;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class ItemDaifun extends Util {
	private E2dCharcter _item=null;
	private int _x=0;                 //現在位置
	private int _y=0;                 //現在位置
    private int _step=0;              //0:初期化、1:上段を右へ移動、2:下段へ切り替え、3:下段を左へ移動
    private int _stop=0;              //大便に当たった後の停止時間
	/**
	 * Eased opacity: each frame it moves 5% of the way to its target, e.g. 0 → 0.05 → 0.0975.
	 */
	private float _alpha=0;
	
	public ItemDaifun(RenderHelper screen)
	{
		_item = new E2dCharcter(screen,false);
		_item.x(320).y(170).center(true);
		_alpha=0;
	}
	
	@Override
	public void destroy() {
		Util.remove(_item);//view
	}
	
	//_y=170, 210, 610
	public void update(long now,ShitYogore yogores){
		_PlayerData player=_PlayerData.instance();
        int num=player._item[_DEFINE.DAIFUN_ID];
        if(num<=0){
            _alpha += (0.0f-_alpha)*0.05f;
            _item.alpha((int)(255*_alpha));
        }else{
            _alpha += (1.0f-_alpha)*0.05f;
            _item.alpha((int)(255*_alpha));
            
            boolean flip=false;
            
            // Steps fall through within one call, so step 0 also moves on step 1, and step 2 on
            // step 3, in the same frame.
            if(_step==0){
                _x=-200;
                _y=210;
                _step=1;
            }
            if(1==_step){
                if(_stop<=0) {
                	_x += 3;
                }
                _y=210;
                if(840<=_x){
                    _step=2;
                }
            }
            if(2==_step){
            	flip=true;
            	_x=840;
                _y=610;
                _step=3;
            }
            if(3==_step){
            	flip=true;
            	if(_stop<=0)_x-=3;
            	_y=610;
            	if(_x<=-200){
                    _step=0;
                }
            }
            
            //表示
            _item.visible(true);
            _item.x(_x).y(_y);
            _item.flip(flip);      //画像反転
            
            _item.scalex(0.7f).scaley(0.7f);
			// Depth uses the same formula as ShitYogore, so both share one ordering; e.g. y 210
			// with h 100 gives 8740.
			int z=9000-(_y+_item.h()/2);
            _item.zorder(z);
            
            //アニメ切り替え
            int anime=(int) (now%1000);
            // One-second cycle: the first 500 ms show daihun_02 and the rest show daihun_01.
            if(500<=anime){
                _item.path("daihun_01.png");
            }else{
                _item.path("daihun_02.png");
            }
            
            //ぶつかり判定
            boolean res;
            // Press 1 makes clean test distance. The probe sits 80 px ahead in the facing
            // direction and 30 px lower.
            if(flip)res=yogores.clean(now,1,_x-80,_y+0+30);  //左に進んでいる場合
            else    res=yogores.clean(now,1,_x+50+30,_y+0+30);  //右に進んでいる場合
            if(res){
                _stop=30;
                // One item is used per call that hit, even if several pieces were within reach.
                player._item[_DEFINE.DAIFUN_ID]=num-1;
            }else if(1<=_stop){
                _stop--;
            }
        }
	}
}
