/*
 * Runs one piece of food dropped into the play area, which the player can drag and a hero can be
 * linked to. appendFood spawns it at 320,400 and takes one from the stock. load and save keep it
 * in preferences under keys suffixed with a slot id. update fades it in while live and out after
 * eat. It also follows the finger while held and sets the z-order from screen height.
 */
package jp.pritelor.game;

import android.content.SharedPreferences;

import com.app.base._PlayerData;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class DropFood extends Util {
    private E2dCharcter _food = null;
    private E2dCharcter _cont = null;
    private UsiBase _link_owner = null;
    /**
     * True for a freshly spawned item until it is first grabbed; such an item counts as held in
     * contFlg.
     */
    private boolean _first = false;
    private boolean _live = false;
    private boolean _contFlg = false;
    private float _x = 0.0f;
    private float _y = 0.0f;
    private int _id=0;
    private float _alpha=0.0f;
    public DropFood( RenderHelper screen ){
        _food = new E2dCharcter( screen,false );
        _cont = new E2dCharcter( screen,false );
    }
    public void destroy(){
        remove(_food);
        remove(_cont);
        _link_owner = null;
    }
    public boolean update( long systemCounter,int touch,int tx,int ty ){
        // Applies last frame's alpha before easing it, so what is drawn lags the eased value by
        // one frame.
        int alpha = (int)(255.0f*_alpha);
        _food.alpha(alpha);
        _cont.alpha(alpha);
        if( !_live ){
            _link_owner = null;
            // After eat, the alpha falls 3% of the way to zero each frame, and the owner and id
            // are cleared.
            _alpha += (0.0f - _alpha) * 0.03f;
            _id=0;
            return false;
        }
        _alpha += (1.0f - _alpha) * 0.1f;
        if( touch != 0 ){
            final float dx = _x - tx;
            final float dy = _y - ty;
            if( (float)Math.sqrt( dx*dx + dy*dy ) < 100.0f ){
                // Only a fresh press within 100 px starts a drag; after that the item follows the
                // finger anywhere, and moving it unlinks its owner.
                if( 1 == touch ){
                    _first = false;
                    _contFlg = true;
                }
            }
            if( _contFlg ){
                _x = tx;
                _y = ty;
                _link_owner = null;
            }
        }
        // While _first is set, releasing does not end the hold and the move marker stays shown.
        if( !_first ){
            if( touch == 0 ){
                _contFlg = false;
            }
            _cont.visible(_contFlg);
        }
        // Only y is clamped, to 300..600; x stays unbounded.
        if( _y < 300.0f ) _y = 300.0f;
        if( 600.0f < _y ) _y = 600.0f;
        
        int x = (int)_x;
        int y = (int)_y;
        
        _food.x(x).y(y);
        _cont.x(x).y(y);
        if( _contFlg || _first ){
            _food.zorder(1000);
            _cont.zorder(1000);
        } else {
            // The z-order falls as the item's bottom edge goes down: with _y 400 and a scaled
            // height of 60, z = 9000-430 = 8570.
            int z = (int)( 9000 - (_y + (_food.h()*_food.scaley())/2.0f) );
            _food.zorder(z);
            _cont.zorder(z);
        }
        return _contFlg;
    }
    public void load( int id ){
        SharedPreferences pref = _PlayerData.preferences();
        // Missing keys give -9999 positions and id 0, and id 0 leaves the item not live.
        _x = pref.getInt("DropFood_x"+id,-9999);
        _y = pref.getInt("DropFood_y"+id,-9999);
        _id = pref.getInt("DropFood_id"+id,0);
        
        if( 0 != _id ){
            _contFlg = false;
            _live = true;
            _first = false;
            
            _food.path("img_store_0"+_id+"_02.png").center(true).visible(true).scalex(.3f).scaley(.3f);
            _cont.path("food_move.png").center(true).visible(false);
            
        } else {
            _live = false;
        }
    }
    public void save( int id ){
        SharedPreferences pref = _PlayerData.preferences();
        SharedPreferences.Editor ed = pref.edit();
        
        ed.putInt("DropFood_x"+id,(int)_x);
        ed.putInt("DropFood_y"+id,(int)_y);
        ed.putInt("DropFood_id"+id,_id);
        
        // commit writes synchronously, so the values are stored before save returns.
        ed.commit();
    }
    
    public boolean live(){ return _live; }
    public float x(){ return _x; }
    public float y(){ return _y; }
    public int id(){ return _id; }
    public void eat(){ _live=false; }
    public boolean contFlg(){ return _first || _contFlg; }
    public UsiBase owner(){ return _link_owner; }
    
    public void appendFood( long systemCounter, int id ){
    	_link_owner = null;
        _x=320;
        _y=400;
        _contFlg = false;
        _live = true;
        _first = true;
        _id=id;
        
        _food.path("img_store_0"+_id+"_02.png").center(true).visible(true).scalex(.3f).scaley(.3f);
        _cont.path("food_move.png").center(true).visible(true);
        
        int x = (int)_x;
        int y = (int)_y;
        _food.x(x).y(y).zorder(1000);
        _cont.x(x).y(y).zorder(1000);
        
        _PlayerData.Foods pf = _PlayerData.instance()._foodstate[id];
        // The stock drops when the item spawns, not when it is eaten, and is clamped at 0.
        pf._foodCnt--;
        if( pf._foodCnt < 0 ) pf._foodCnt = 0;
    }
    
    public void setOwner( UsiBase usi ){
    	_link_owner = usi;
    }
}
