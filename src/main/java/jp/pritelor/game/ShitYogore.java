/*
 * Keeps a fixed pool of 30 droppings. addShit claims a free slot. clean marks pieces near a point
 * as taken, and update fades each taken piece out over one second before freeing it. A piece's
 * screen position depends only on its slot index. Taking a type-2 piece adds 1 gold and plays a
 * coin rise-and-fade. load and save keep each slot's state, owner and type in SharedPreferences.
 */
package jp.pritelor.game;

import android.content.SharedPreferences;

import com.app.base.Sound;
import com.app.base._PlayerData;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

import tw.app.suizokukan.R;

public class ShitYogore extends Util{
    /**
     * The 30 slots set the layout (six groups of five) and the preference key suffixes 0–29.
     */
    private ShitParts[]    _shit = new ShitParts[30];
    private E2dCharcter _coin = null; //取得時に表示するコイン
    /**
     * Coin animation: while _clive is true, _ccnt climbs to 15, then _clive turns false and _ccnt
     * falls back to 0.
     */
    private boolean _clive=false;
    private int     _ccnt=0;
    
    public ShitYogore(RenderHelper screen)
    {
    	for(int i=0;i<_shit.length;i++){
    		ShitParts p=new ShitParts();
    		E2dCharcter chara = new E2dCharcter(screen,false);
    		chara.center(true);
    		p._c=chara;
    		p._dropUsiNumber=-1;
            p._pressTime=0;
            p._live=0;
            _shit[i]=p;
    	}
        _coin = new E2dCharcter(screen,false);
        _coin.path("icon_coin.png");
    }
    
	@Override
	public void destroy() {
		//view
		for(ShitParts s :_shit){
			Util.remove(s._c);
		}
		Util.remove(_coin);
		_shit=null;
	}
	
    /*
    　指定位置の近くにあるウンコを片付ける
     */
    public boolean clean(long now,int press,int x,int y) {
    	boolean res=false;
    	int max=_shit.length;
        for(int i=0;i<max;i++){
        	ShitParts p=_shit[i];
        	E2dCharcter cc=p._c;
            // Only state-1 pieces can be taken. Each one within 60 px of (x,y) is cleared in the
            // same call; e.g. a piece at (100,680) and a touch at (130,720) are 50 px apart.
            if(1==p._live){
                cc.visible(true).scalex(0.3f).scaley(0.3f);

                //クリック
                if(0!=press){
                    float lx=cc.x()-x;
                    float ly=cc.y()-y;
                    float dist=(float) Math.sqrt(lx*lx+ly*ly);
                    if(dist<60){
                        p._pressTime=now;
                        p.riseOffset=1.0f;
                        p.verticalSpeed=0.0f;
                      p._live=2;
                      res=true;
                        
                        //コイン処理
                      if(2==p._type){
                    	  _clive=true;
                    	  _ccnt=0;
                          // The coin restarts from the taken piece, 20 px above it, at alpha 0.
                          _coin.x(cc.x()).y(cc.y()-20).visible(true).alpha(0).center(true).scalex(0.5f).scaley(0.5f);
                      	  _PlayerData.instance()._gold+=1;
                      	  Sound.instance().play(R.raw.se_coin,false);
                      }else{
                    	  //かたずける
                    	  Sound.instance().play(R.raw.se_unchi,false);
                      }
                    }
                }
            }
        }
        return res;
    }
    
    
    public boolean update(long now,int press,int x,int y) {
    	//タッチ位置のウンコを片付ける
    	boolean res=clean(now,press,x,y);
    	
        //画像表示
    	int max=_shit.length;
        for(int i=0;i<max;i++){
        	ShitParts p=_shit[i];
        	E2dCharcter cc=p._c;
        	
            if(p._live==0){
                cc.visible(false);
            }
            // The layout is fixed by slot index, so a piece never moves while live.
            if(1==p._live || 2==p._live){
                // Slots form six groups of five: group i/5 picks column 0–2 and row 0–1, and
                // slots alternate between two depths. E.g. slot 17: group 3, column 0, row 1,
                // inGroup 2, giving x 100, y 680.
                int group=i/5;
                int column=group % 3;
                int row=group/3;
                
                int inGroup=i%5;
                int depth=inGroup%2;
                int px=column*210+40+inGroup*30;
                int py=0;
                if(row==0)py=depth*30+250;
                else     py=((depth+1) % 2)*30+650;
                
                //奥行きに応じてZオーダーを設定
                int pz=(int)(9000.0f-(py+(cc.h()*cc.scaley())/2.0f));
                cc.zorder(pz).visible(true);
                
                int a=255;
                if(1==p._live){
                	cc.scalex(0.3f).scaley(0.3f);
                }
                if(2==p._live){
                    cc.scalex(0.3f).scaley(0.3f);
                    p.riseOffset+=1.0f;
                    long tt=(now-p._pressTime);
                    // Opacity falls linearly with time since the press, e.g. 250 ms gives 191; at
                    // 1000 ms the slot is freed.
                    a=(int) ((1.0f-(tt/1000.0f))*255);
                    if(1000<=tt){
                        p._live=0;
                    }
                }
                // Raised by half the scaled height, so py marks the sprite's lower edge.
                cc.x(px).y((int) (py-(0.5f*(cc.h()*cc.scaley()))))
                		.alpha(a);
            }
        }
        
        // Counts up while _clive is set and down otherwise, clamped to 0–15.
        _ccnt+=_clive?1:-1;
        if(15 < _ccnt){
            _ccnt=15;
            _clive=false;
        }
        if(_ccnt<0)_ccnt=0;
        
        
        int coinY=_coin.y();
        //透明率変化 （小さくなる）
        _coin.alpha((int)(_ccnt*255/15.0f)).y((int)(coinY-_ccnt*5/15.0f) );
        
        return res;
    }
    
    //未使用のものから使っていく
    public void addShit(int usiNumber,boolean isChild){
    	int max=_shit.length;
    	// Starts at a random slot and probes forward with wrap-around. If all 30 slots are in use,
    	// nothing is added.
    	int slot=(int)(Math.random()*99999)%max;
    	ShitParts p=null;
    	
    	for(int i=0;i<max;i++){
    		 p=_shit[slot];
    		if(p._live!=0){
                slot+=1;
                slot%=max;
                continue;
            }
    	    p._live=1;
            p._dropUsiNumber=usiNumber;
            
            if(isChild){
                p._type=4;
                p._c.path("icon_unchi.png");
            }else{
                // Adult droppings get a random type 1–3; only type 2 pays a coin when taken.
                p._type=(int)(Math.random()*9999)%3+1;
                p._c.path("icon_unchi.png");
            }
            break;
    	}
    }
    /**
     * Only counts state-1 pieces; ones fading after being taken are excluded.
     */
    public int shitCnt(int usiNumber){
        int sum=0;
        for(ShitParts sp:_shit){
        	if(1==sp._live){
                if(sp._dropUsiNumber==usiNumber){
                    sum++;
                }
            }
        }
        return sum;
    }
    
	public void load(){
	    SharedPreferences pref=_PlayerData.preferences();
	    for(int i=0;i<_shit.length;i++){
            // Missing keys give defaults: state 0 (free), owner -1, type 0. The image is set only
            // for a nonzero type.
            _shit[i]._live= pref.getInt("ShitYogore_live"+i,0);
            _shit[i]._dropUsiNumber= pref.getInt("ShitYogore_dropUsiNumber"+i,-1);
            _shit[i]._type= pref.getInt("ShitYogore_type"+i,0);
            if(_shit[i]._type!=0){
                _shit[i]._c.path("icon_unchi.png");
            }
        }
    }
	public void save(){
			  SharedPreferences pref=_PlayerData.preferences();
			  SharedPreferences.Editor editor = pref.edit();
			  for(int i=0;i<_shit.length;i++){
				  editor.putInt("ShitYogore_live"+i , _shit[i]._live);
				  editor.putInt("ShitYogore_dropUsiNumber"+i , _shit[i]._dropUsiNumber);
				  editor.putInt("ShitYogore_type"+i , _shit[i]._type);
			  }
		  // commit writes synchronously, so all 90 values are stored together.
		  editor.commit();
	}

    class ShitParts{
        public E2dCharcter _c;      //表示キャラ
        int  _dropUsiNumber;        //ウンコを落としたUSIの番号
        int  _live;                 //0:使われていない、1:使われている、2:クリックされた
        long _pressTime;            //クリックされた時間
        int  _type;                 //4:子供のウンコ   1,2,3:普通のウンコの種類
        
        float    verticalSpeed;
        float    riseOffset;/*クリックされてからの縦方向移動量*/
    }
}
