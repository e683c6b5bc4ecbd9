/*
 * Models one growing plot. enter starts a food. Each frame, update drains a countdown meter,
 * animates the plot icon, and at evenly spaced moments returns an EntryInfo that tells the caller
 * where to place one new Yasai. When the meter is empty and every planned Yasai has been issued,
 * the script is dropped, but live stays true while any of this plot's Yasai are alive, so enter
 * refuses a new food until they are gone. load and save keep the growing state in shared
 * preferences under keys suffixed by the plot number.
 */
package jp.pritelor.noen;

import android.content.SharedPreferences;

import com.app.base._DEFINE;
import com.app.base._PlayerData;
import com.raldabex.ScriptDatafood;
import com.raldabex.ScriptManager;

import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;

public class Une extends Util{
	private final int MAX_APPEND = 10;
	
	private long _enterRealTime = 0;
	private int _appendcnt = 0;
	private int _id = 0;
	private E2dCharcter _icon = null;
	private E2dCharcter _meter = null;
	private E2dCharcter _meterMax = null;
	private ScriptDatafood.DATA _script = null;
	
	private int _animFrame = 0;
	private float _sx = 0;
	private float _sy = 0;
	private float _iconx = 0;
	private float _icony = 0;
	private float meterValue = 0;
	
	private int _yasaicnt = 0;
	
	/**
	 * Plots form a two-column grid: number 3 gives x = 300 + 170 = 470 and y = 280 + 180 = 460.
	 */
	public Une(RenderHelper screen, final int number){
		final int w2 = 300;//ボタンの横幅
		final int h2 = 280;//ボタンの縦幅
		final int stx = 170;
		final int sty = 180;
		
		final int x = (number % 2 ) * w2 + stx;
		final int y = (number / 2 ) * h2 + sty;
		
		_icon = new E2dCharcter(screen, true);
		_meter = new E2dCharcter(screen, true);
		_meterMax = new E2dCharcter(screen, true);
		_icon.path("food_icon_meter1.png").x(x).y(y).center(true).zorder(9000);
		_meterMax.path("food_bar_meter2.png").x(x).y(y).center(true).zorder(9001);
		_meter.path("food_bar_meter.png").x(x).y(y).center(true).zorder(9002);
		
		_id = number;
	}
	@Override
	public void destroy() {
		remove(_icon);
		remove(_meter);
		remove(_meterMax);
		_script =null;
	}

	public EntryInfo update(final long realTime,final long deltaTime,Yasai[] yasai){
		if( _script != null ){
			final long minMS = _script.min * _DEFINE.SECTIME;
			long maxMS = minMS;
			if( maxMS <= 0 )
				maxMS = 1000;
			long curMS = ( realTime - _enterRealTime );
			long restMS = ( maxMS - curMS );
			// This is the fraction of growing time left: 1 at enter, falling to 0. It is passed to
			// texCut as the horizontal extent of the meter bar.
			meterValue = 1.0f * restMS / maxMS;
		}
		else{
			meterValue = 0;
		}
		if( meterValue < 0 )
			meterValue = 0;
		_meterMax.texCut(0.0f, 0.0f, meterValue, 1.0f);
		
		int cnt = 0;
		for( Yasai y : yasai ){
			if( y.live() == false )
				continue;
			if( _id == y.uneId() )
				++cnt;
		}
		_yasaicnt = cnt;
		
		// The icon keeps animating while time remains or Yasai are still owed, and this branch
		// also keeps the script set past zero so the last spawns can fire.
		if( 0 < meterValue || ( _script != null && _appendcnt < _script.amount ) ){
			if( _animFrame <= 1 ){
				_sx = 0;
				_sy = 0;
				_iconx = _meter.x();
				_icony = _meter.y() + 10;
			}
			else if( _animFrame < 40 ){
				_sx += 1.0/60;
				_sy += 0.02666666666666667;
				_iconx += 0;
				_icony += -0.35f;
			}
			else if( _animFrame < 60 ){
				_sx += 1.5/60;
				_sy += 0.015;
				_iconx += 0;
				_icony += 0.1f;
			}
			else if( _animFrame > 80 ){
				_animFrame = 0;
			}
			
			if( _sx > 1 )
				_sx = 1;
			if( _sy > 1 )
				_sy = 1;
			
			_icon.x((int)_iconx).y((int)_icony).scalex(_sx).scaley(_sy).path("food_icon_meter1.png");
		}
		else{
			_iconx = _meter.x();
			_icony = _meter.y();
			_sx = 1;
			_sy = 1;
			_icon.x((int)_iconx).y((int)_icony).scalex(_sx).scaley(_sy).path("food_icon_meter2.png");
			_script =null;
		}
		_animFrame++;
		
		if( _script != null ){
			EntryInfo result = new EntryInfo();
			result._id = _id;
			result._script = _script;
			if( result != null ){
				final long minMS = _script.min * _DEFINE.SECTIME;
				final int max = _script.amount;
				// Spawn k+1 (k = _appendcnt) is due once the remaining time falls to minMS - (k+1)
				// * interval. With minMS 10000 and amount 5, interval is 2000, so the first spawn
				// comes at 2000 elapsed and the second at 4000. At most one spawn is issued per
				// call.
				float intervalMS = 1.0f * minMS / max;
				final long dueRestMS = minMS - (long) (( _appendcnt+1 ) * intervalMS);
				long curMS = ( realTime - _enterRealTime );
				final long restMS = ( minMS - curMS );
				if( dueRestMS < restMS ){
					result = null;
				}
				else{
					_appendcnt++;
				}
			}
			if( result != null ){
				if( MAX_APPEND <= _yasaicnt )
					result = null;
			}
			if( result != null ){
				// The search starts from the live count modulo 10. Fewer than 10 of this plot's
				// Yasai are live here, so at most nine slots are taken and the scan below ends on
				// a free one.
				int slot = _yasaicnt % MAX_APPEND;
				// step to the next free position, rescanning from the start after every collision
				for( int i = 0; i < yasai.length; ){
					Yasai y = yasai[i];
					if( y.cnt() == slot && y.live() && _id == y.uneId() ){
						++slot;
						slot %= MAX_APPEND;
						i = 0;
						continue;
					}
					++i;
				}
				if( 0 <= slot && slot < MAX_APPEND ){
					// Slots 0-2 form a row above the icon, 3-5 a row below it, and 6-9 sit at mid
					// height. Offsets are tripled, so slot 4 lands at icon x + 5, icon y + 110.
					int[]offsetX = new int[MAX_APPEND];
					offsetX[1] = 25;
					offsetX[2] = 50;
					offsetX[4] = 25;
					offsetX[5] = 50;
					
					offsetX[6] = -12;
					offsetX[7] = 63;
					offsetX[8] = 38;
					offsetX[9] = 13;
					
					int[]offsetY = new int[MAX_APPEND];
					offsetY[0] = -30;
					offsetY[1] = -30;
					offsetY[2] = -30;
					
					offsetY[3] = 30;
					offsetY[4] = 30;
					offsetY[5] = 30;
					
					result._cnt = slot;
					result._x = _icon.x()-70 + offsetX[slot]*3;
					result._y = _icon.y()+20 + offsetY[slot]*3;

					return result;
				}
			}
		}
		
		return null;
	}
	
	public boolean live(){
		return _script != null || _yasaicnt != 0;
	}
	
	public int yasaiID(){
		return (_script != null) ? _script.id : 0;
	}
	
	public void enter( ScriptDatafood.DATA script, long realtime ){
		if( script == null || live()==true )
			return;
		_script = script;
		_enterRealTime = realtime;
		_appendcnt = 0;
		meterValue = 1;
	}
	
	public ScriptDatafood.DATA script(){
		return _script;
	}
	
	/**
	 * A stored number of 0 or less loads as an empty plot, including the -1 that save writes when
	 * no script is set.
	 */
	public void load(){
		SharedPreferences bag = _PlayerData.preferences();
		int fnumber = bag.getInt("UNE_script" + _id , 0);
		if( fnumber > 0 ){
			_script = ScriptManager._food.search(fnumber);
			_enterRealTime = bag.getLong("UNE_enterRealTime" + _id , 0);
			_appendcnt = bag.getInt("UNE_appendcnt" + _id , 0);
			meterValue = bag.getFloat("UNE_meterValue" + _id , 0);
		}
		else{
			_script = null;
			_enterRealTime = 0;
			_appendcnt = 0;
			meterValue = 0;
		}
	}
	
	public void save(){
		SharedPreferences bag = _PlayerData.preferences();
		SharedPreferences.Editor e = bag.edit();
		if( _script  != null ){
			int fnumber = _script.id;
			e.putInt("UNE_script" + _id, fnumber);
			e.putLong("UNE_enterRealTime" + _id, _enterRealTime);
			e.putInt("UNE_appendcnt" + _id, _appendcnt);
			e.putFloat("UNE_meterValue" + _id, meterValue);
		}
		else{
			e.putInt("UNE_script" + _id, -1);
			e.putLong("UNE_enterRealTime" + _id, 0);
			e.putInt("UNE_appendcnt" + _id, 0);
			e.putFloat("UNE_meterValue" + _id, 0);
		}
		e.commit();
	}
}
