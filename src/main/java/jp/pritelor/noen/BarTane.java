/*
 * Runs the scrolling seed shelf of the food screen: eight food buttons laid out four per page
 * across two 640-px pages, each with a price label and a time label. updateLook picks each
 * button's icon and label text from the player's food state and from whether any live slot is
 * growing that food. update is called every frame: it handles swipe and arrow-button paging, eases
 * the scroll, repositions buttons and labels, and reports which food was tapped. Food number i+1
 * maps to array index i throughout.
 */
package jp.pritelor.noen;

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

public class BarTane extends Util{
	private E2dCharcter _back = null;
	private E2dButton _leftButton = null;
	private E2dButton _rightButton = null;
	private E2dButton[] _foods = null;
	private Mes[] _foodPrice = null;
	private Mes[] _foodTime = null;
	private int _page = 0;
	private int _lastPage = 0;
	private int _px = 0;
	private float _tpx = 0;
	private float touchStartX = 0;
	private long _twait = 0;
	
	public BarTane(RenderHelper screen){
		final int w = UtilPos.gameScreenW();
		final int h = UtilPos.gameScreenH();
		final int ybase = h-335;
	
		_back = new E2dCharcter(screen,true);
		_back.path("food_bg_tane.png").x(0).y(ybase).zorder(3000);
		
		_foods = new E2dButton[ 8 ];
		_foodPrice = new Mes[ 8 ];
		_foodTime = new Mes[ 8 ];
		for( int i = 0; i < 8; ++i ){
			_foods[i] = new E2dButton(screen, "", false, 0, 0, 2999, 0.9f);
			_foodPrice[i] = new Mes(screen, 2997, 0xff4D2200, 18, Paint.Align.CENTER, 9999, 400, 0, Global.font());
			_foodTime[i] = new Mes(screen, 2997, 0xff4D2200, 20, Paint.Align.CENTER, 9999, 400, 0, Global.font());
		}
		_leftButton = new E2dButton(screen, "food_btn_tane_left_highlighted.png", false, 0 , ybase, 2985, 1.0f);
		_rightButton = new E2dButton(screen, "food_btn_tane_right_highlighted.png", false, w - 45, ybase, 2985, 1.0f);
	}
	@Override
	public void destroy() {
		remove(_foods);
		remove(_foodPrice);
		remove(_foodTime);
		remove(_leftButton);
		remove(_rightButton);
		remove(_back);
	}

	public void updateLook(Une[] slots){
		// Foods with no script entry or no player state keep whatever icon and text they had
		// before; the highlighted icon variants mark foods that some live slot is currently
		// growing.
		final int foodlen = _foods.length;
		for( int i = 0; i < foodlen; ++i ){
			final int fnumber = i+1;
			ScriptDatafood.DATA script = ScriptManager._food.search(fnumber);
			if( script != null ){
				_PlayerData.Foods fstate = _PlayerData.instance()._foodstate[fnumber];
				if( fstate != null ){
					E2dButton food = _foods[i];
					Mes price = _foodPrice[i];
					Mes time = _foodTime[i];
				
					boolean growing = false;
					for( Une s : slots ){
						if( s.live() == false ) continue;
						ScriptDatafood.DATA data = s.script();
						if( data != null && fnumber == data.id ){
							growing = true;
							break;
						}
					}
					
					// showInfo goes false when the player owns neither the food nor its seed; price
					// and time are then blanked.
					boolean showInfo = true;
					if( growing ){
						if( fstate._haveFood ) food.path("food_icon_tane0" + fnumber +"_highlighted.png");
						else if( fstate._haveTane ) food.path("food_icon_tane00_highlighted.png");
						else{
							food.path("food_icon_tane00_2.png");
							showInfo = false;
						}
					}
					else{
						if( fstate._haveFood ) food.path("food_icon_tane0" + fnumber +".png");
						else if( fstate._haveTane ) food.path("food_icon_tane00.png");
						else{
							food.path("food_icon_tane00_2.png");
							showInfo = false;
						}
					}
					
					if( showInfo ){
						price.setMes( script.money + "万日元");
						time.setMes( script.min + "sec");
					}
					else{
						price.setMes( "" );
						time.setMes( "" );
					}
				}
			}
		}
	}
	
	/**
	 * Returns the tapped food number when the player owns its seed, -1 when it was tapped without
	 * a seed, and 0 otherwise; if several taps register in one frame, the highest index wins
	 * because later iterations overwrite result.
	 */
	public int update(final long realTime,final int touch,final int touchx,final int touchy){
		int result = 0;
		
		final int baseY = _back.y();
		
		// A press starts a swipe only inside the 100-px band below the top of the shelf
		// background; elsewhere touchStartX is reset to 0, which the following lines read as no
		// swipe.
		if( touch == 1 ){
			if( baseY <= touchy && touchy <= baseY + 100 ){
				touchStartX = touchx;
			}
			else{
				touchStartX = 0;
			}
		}
		
		if( touch != 0 ){
			if( 0  != touchStartX ){
				_tpx = touchx - touchStartX;
			}
		}
		else{
			// On release, a drag of 40 px or more flips one page, clamped to pages 0..1. _twait
			// records when the flip happened. A shorter drag springs back.
			if( _tpx <= -40 ){
				_tpx = 0;
				touchStartX = 0;
				_twait = realTime;
				_page += 1;
				if( 1 < _page ){
					_page = 1;
				}
			}
			
			if( 40 <= _tpx ){
				_tpx = 0;
				touchStartX = 0;
				_twait = realTime;
				_page -= 1;
				if( _page < 0 ){
					_page = 0;
				}
			}
			_tpx = 0;
		}
		
		if( _lastPage != _page ){
			_lastPage = _page;
		}
		// The target is the page origin minus the live drag offset, and _px moves half the
		// remaining distance each frame, truncated to int: going from page 0 to page 1 gives _px
		// 320, 480, 560 and so on toward 640.
		int to = (int) ( _lastPage * 640 - _tpx);
		_px += (to - _px)*0.5;
		
		final int foodlen = _foods.length;
		for( int i = 0; i < foodlen; ++i ){
			final int fnumber = i+1;
			_PlayerData.Foods fstate = _PlayerData.instance()._foodstate[fnumber];
			int w = 130;
			E2dButton food = _foods[i];
			Mes price = _foodPrice[i];
			Mes time = _foodTime[i];
			final int page = i / 4;
			// Example: i = 5 sits on page 1, column 1, so x = 130 + 60 + 640 - _px, which is 190
			// once _px has settled at 640.
			int x = (i % 4) * w + 60 + page * 640 - _px;
			int y = UtilPos.gameScreenH() - 340;
			
			food.update(realTime, touch, touchx, touchy);
			food.enable(true);
			food.visible(true);
			food.baseX(x+2);
			food.baseY(y+10);
		
			if( food.chkTap() ){
				food.resetTap(2);
			
				// A tap selects only a button whose x is on screen (30..600) and at least 200
				// realTime units after the last swipe flip, so the release that ends a swipe does
				// not also pick a food.
				if( 30 <= x && x <= 600 && 200 <= (realTime - _twait) ){
					if( fstate._haveTane ){
						result = fnumber;
					}
					else{
						result = -1;
					}
				}
			}
			
			// Labels are centred about 43% across the icon's scaled width, with price 51 px and
			// time 100 px below the icon's y.
			int mx = (int) (food.x() + food.w() * food.scalex() * 0.43f);
			int my = food.y();
			price.setPos(mx+8, my+51);
			price.update(realTime);
			time.setPos(mx+8, my+100);
			time.update(realTime);
		}
		
		_leftButton.update(realTime, touch, touchx, touchy);
		// The arrow buttons wrap between the two pages rather than clamping like the swipe, and
		// they leave _twait unchanged.
		if( _leftButton.chkTap() ){
			_leftButton.resetTap(1);
			_page -= 1;
			if( _page < 0 ){
				_page = 1;
			}
		}
		_rightButton.update(realTime, touch, touchx, touchy);
		if( _rightButton.chkTap() ){
			_rightButton.resetTap(1);
			_page += 1;
			if( 1 < _page ){
				_page = 0;
			}
		}

		return result;
	}
}
