/*
 * Grows one crop sprite through a per-frame state machine held in _step: wait for a crop record,
 * grow in with a bouncy scale-up, idle with a squash cycle, get pulled when touched near its base,
 * fly to the basket at (500, 800), shrink into it, then credit the player's food stock and empty
 * itself. append() or load() fills the slot, and update() must run once per frame to advance it.
 * save() and load() persist the slot in SharedPreferences under keys suffixed with a slot number.
 * The private stage helpers share _counter, _sx and _sy, and stages hand over by resetting
 * _counter to 0.
 */
package jp.pritelor.noen;

import android.content.SharedPreferences;

import com.app.base.Sound;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatafood;
import com.raldabex.ScriptManager;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

import tw.app.suizokukan.R;

public class Yasai extends Util{
    
    /**
     * Draw sprite; its image switches between the _01 variant of the crop's store image while
     * growing and the _02 variant once pulled.
     */
    private E2dCharcter   _yasai = null;
    /**
     * Crop record for this slot; null means the slot is empty, which live() reports and which
     * holds the state machine at step 0.
     */
    private ScriptDatafood.DATA  _script = null;
    private int           _id  = 0;
    private int           _cnt = 0;
    /**
     * Stage of the state machine: 0 waiting, 1 growing, 2 idle, 3 pulling, 4 flying, 5 dropping, 6
     * harvested, which resets to 0 on the same frame.
     */
    private int           _step = 0;
    /**
     * Base point of the crop in screen pixels; the sprite is drawn with its bottom edge here, and
     * touches are measured from it.
     */
    private float         _x = 0;
    private float         _y = 0;
    private float         _alpha = 0;
    /**
     * Frame counter shared by enter(), idle(), pick() and inToBuscket(); each stage resets it when
     * it hands over.
     */
    private int           _counter = 0;
    /**
     * Animation scale factors around 1.0; update() multiplies them by 0.3 before applying them to
     * the sprite.
     */
    private float         _sx = 1;
    private float         _sy = 1;
    
    public Yasai(RenderHelper screen) {

        _yasai    = new E2dCharcter(screen,true);

        // The zorder set here is replaced by the depth sort at the end of every update().
        _yasai.path("").center(true).zorder(7000);
        
    }
    
    @Override
    public void destroy() {
        
        Util.remove(_yasai);
        
        // Clearing _script makes live() return false after destruction.
        _script = null;
    }

    public boolean live() {
        
        return _script != null;
    }
    
    /**
     * Ignored while the slot holds a crop, so a second append cannot replace a growing one.
     * Example: a record with id 3 shows img_store_03_01.png.
     */
    public void append(EntryInfo data) {
    
        if (_script == null) {
    
            _id      = data._id;
            _script  = data._script;
            _x       = data._x;
            _y       = data._y;
            _cnt     = data._cnt;

            int fnumber = _script.id;
            String path = "img_store_0"+fnumber+"_01.png";
            _yasai.path(path);
        }
    }

    public void update(long now,int touch,int tx,int ty) {
        
        // The steps are separate ifs rather than else-ifs, so a step that finishes falls through
        // to the next one on the same frame. Step 0 re-zeroes the scale every frame so that growth
        // starts from nothing.
        if (_step == 0) {

            // start
            _sx = 0;
            _sy = 0;
            
            if (enterWait()) {
                
                _step = 1;
                Sound.instance().play(R.raw.se_grow, false);
            }
        }
        
        if (1 == _step) {
            
            if (enter()) {
                
                _step = 2;
            }
        }

        if (2 == _step) {
            
            // waiting to be picked
            idle();
            
            // Distance is measured to the base point, not to the sprite's centre. A tap 60 px
            // right and 80 px below it is exactly 100 away and is rejected, because the test is
            // strictly less than 100.
            if (touch != 0) {                
                // touch now.
                float ax = tx - _x;
                float ay = ty - _y;
                if ((float)Math.sqrt((ax*ax)+(ay*ay)) < 100) {
                    // start pulling
                    _step = 3;
                    
                    Sound.instance().play(R.raw.se_pull, false);
                    
                    // Restarting the counter gives pick() its full 40 frames of stretching.
                    _counter = 0;
                }
            }
        }
        
        if (3 == _step) {
            
            // pulling
            if (pick()) {
                
                _step = 4;
                
                // switch to the picked image
                if (_script != null) {

                    int fnumber = _script.id;
                    _yasai.path("img_store_0"+fnumber+"_02.png");
                }
            }
        }

        // flyToBuscket() zeroes _counter every frame, so inToBuscket() starts its 20-frame pause
        // from 0.
        if (4 == _step) {
            
            // fly to the basket
            if (flyToBuscket(500, 800)) {
                
                _step = 5;
            }
        }

        if (5 == _step) {
            
            // drop into the basket
            if (inToBuscket(500, 800)) {
                
                Sound.instance().play(R.raw.se_crop, false);
                
                _step = 6;
            }
        }
        
        if (6 == _step) {
            
            // harvested
            _step = 0;
            
            // add to the player's food stock
            if (_script != null) {

                _PlayerData player = _PlayerData.instance();
                int fnumber  = _script.id;
                // Food state is indexed directly by the crop's script id, so that id must be a
                // valid index into _foodstate.
                _PlayerData.Foods fstate = player._foodstate[fnumber];
                fstate._foodCnt ++;
                fstate._haveFood = true;
            }

            // Emptying the slot makes step 0 wait in enterWait() until append() or load() supplies
            // a new crop.
            _script  = null;
            // The next crop grows in from the start of enter().
            _counter = 0;
        }
        
        // This is half the scaled height. The sprite is centred, so drawing it this far above _y
        // puts its bottom edge on the base point.
        int h2 = (int) (_yasai.h()*_yasai.scaley()*0.5f);

        // The 0.3 factor turns the animation scale into display size, so a settled crop is drawn
        // at 30% of its image. The depth sort that follows gives a crop lower on screen a smaller
        // zorder; for example, _y = 300 gives 8700.
        _yasai.x((int)_x).y((int)_y - h2).scalex(_sx*0.3f).scaley(_sy*0.3f);
        
        // sort
        _yasai.zorder((int)(9000 - _y));
    }

    /**
     * Restores the slot saved under the given number. A script id that search() cannot find
     * empties the slot. _counter, _sx and _sy are not stored, so a restored crop keeps their
     * current values.
     */
    public void load(int number) {
        
        SharedPreferences pref = _PlayerData.preferences();
        
        int scriptnumber = pref.getInt("YASAI_script"+number, 0);

        _script = ScriptManager._food.search(scriptnumber);
        
        if (_script != null) {

            _id  = pref.getInt("YASAI_id"+number, 0);
            _x   = pref.getFloat("YASAI_x"+number, 0);
            _y   = pref.getFloat("YASAI_y"+number, 0);
            _cnt = pref.getInt("YASAI_cnt"+number, 0);
            _step= pref.getInt("YASAI_step"+number,0);

            int fnumber = _script.id;
            // A crop saved in flight or dropping (steps 4 and 5) shows the pulled image.
            String path = "img_store_0"+fnumber+(4 <= _step ? "_02.png" : "_01.png");
            _yasai.path(path);
        }
        else {

            _script  = null;
            _id  = 0;
            _x   = 0;
            _y   = 0;
            _cnt = 0;
            _step= 0;
        }
    }

    /**
     * Writes every field for the slot and commits synchronously. An empty slot is stored with
     * script -1 and zeroed values.
     */
    public void save(int number) {
        
        SharedPreferences pref = _PlayerData.preferences();
        
        SharedPreferences.Editor e = pref.edit();
        
        if (_script != null) {
            
            int fnumber = _script.id;
            e.putInt("YASAI_script"+number,fnumber);           
            
            e.putInt("YASAI_id"+number,_id);
            e.putInt("YASAI_cnt"+number,_cnt);
            e.putFloat("YASAI_x"+number,_x);
            e.putFloat("YASAI_y"+number,_y);
            e.putInt("YASAI_step"+number,_step);

        }
        else {

            e.putInt("YASAI_script"+number,-1);
            
            e.putInt("YASAI_id"+number,0);
            e.putInt("YASAI_cnt"+number,0);
            e.putFloat("YASAI_x"+number,0);
            e.putFloat("YASAI_y"+number,0);
            e.putInt("YASAI_step"+number,0);
        }
        
        e.commit();
    }
    
    public int uneId() {
        
        return _id;
    }

    public float cnt() {
        
        return _cnt;
    }

    /**
     * Step 0 leaves as soon as a crop is present.
     */
    private boolean enterWait() {
        
        return _script != null;
    }

    /**
     * Grows the scale by 0.01 per frame, but shrinks it by 0.005 during frames 50-59 and 100-109
     * to make a bounce. Starting from 0, the scale is 0.50 at frame 50, 0.45 at 60, 0.85 at 100
     * and 0.80 at 110, then reaches 1.0 after about 20 more frames. At that point it clamps to 1.0
     * and resets _counter.
     */
    private boolean enter() {
        
        boolean res = false;
        boolean up = true;
        
        if (_counter < 60 && _counter>=50){
            
            up = false;
        }
        else
        if (_counter < 110 && _counter>=100){
            
            up = false;
        }
        
        if (up) {
            
            _sx += 0.01f;
            _sy += 0.01f;
        }
        else {
            
            _sx -= 0.005f;
            _sy -= 0.005f;
        }
        
        _counter++;
        if (_sx >= 1.0 && _sy >= 1.0) {
            
            _sx = 1.0f;
            _sy = 1.0f;
            res = true;
            _counter = 0;
        }

        return res;
    }

    /**
     * A breathing squash over 120 frames. The first 60 frames shrink x by 0.001 and y by 0.002 per
     * frame, down to about 0.94 and 0.88, and the next 60 undo it. Frame 120 snaps both back to
     * exactly 1.0, which also discards accumulated float error.
     */
    private void idle() {

        if (_counter < 60) {
            
            _sx -= 0.001f;
            _sy -= 0.002f;
        }
        else
        if (_counter < 120){
            
            _sx += 0.001f;
            _sy += 0.002f;
        }
        
        _counter++;
        if (_counter >= 120) {
            
            _sx = 1.0f;
            _sy = 1.0f;
            _counter = 0;
        }
    }

    /**
     * Stretches y by 0.01 per frame for 40 frames, then drops it by 0.2 per frame until it reaches
     * 0.8, where it clamps. Starting from 1.0, y is 1.40 at frame 40, then 1.20, 1.00 and 0.80, so
     * the pull finishes about three frames later.
     */
    private boolean pick() {
        
        boolean res = false;
        
        if (_counter < 40) {
            
            _sy += 0.01f;
        }
        else {
            
            _sy -= 0.2f;
        }
        
        _counter++;
        
        if (_sy <= 0.8f) {
            
            res  = true;
            _counter = 0;
            _sy  = 0.8f;
        }
        
        return res;
    }

    /**
     * Eases toward the target by a fraction of the remaining gap each frame. Left of targetX-20,
     * it aims 100 px above the target and closes 5% of the gap per frame (x = 100 moves 20 px
     * toward 500). Once x is within 20 px of targetX or beyond it, x closes 2.5% and y 7% of the
     * gap, and the method reports done when y, checked before this frame's move, is past
     * targetY-20. The y scale recovers by 0.01 per frame up to 1.0.
     */
    private boolean flyToBuscket(int targetX,int targetY) {
        
        boolean res = false;
        float vx,vy;
        _counter = 0;
        
        if (_x >= targetX-20) {
            
            vx = targetX - _x;
            vy = targetY - _y;
            vx *= 0.025f;
            vy *= 0.07f;
            
            if (_y > targetY-20) {
                
                res = true;
                _counter = 0;
            }
            
        }else {
            
            vx = targetX - _x;
            vy = (targetY-100) - _y;
            
            vx *= 0.05f;
            vy *= 0.05f;
        }

        _x += vx;
        _y += vy;
        
        _sy += 0.01f;
        if (_sy > 1.0f) {
            
            _sy = 1.0f;
        }
        
        return res;
    }

    /**
     * Waits while _counter runs from 0 to 20, then shrinks x by 0.005 and y by 0.01 per frame.
     * Once the y scale drops under 0.7, it holds there and lowers _alpha by 0.05 each frame. It
     * reports done when _alpha goes below zero, and clamps _alpha at zero.
     */
    private boolean inToBuscket(int targetX,int targetY) {
        
        boolean res = false;
        
        if (_counter > 20) {
            
            _sx -= 0.005f;
            _sy -= 0.01f;
            
            
            if (_sy < 0.7f) {
                
                _sy = 0.7f;
                
                _alpha -= 0.05f;
                
                if (_alpha<0) {
                    
                    _alpha = 0;
                    res = true;
                }
            }
        }
        
        _counter++;
         
        return res;
    }
}
