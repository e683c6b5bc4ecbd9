/*
 * Builds two hidden rows of icon ad views, one with five icons and one with two. Each icon is a
 * square frame holding an IconView, and the icons are spaced 128 game units apart, scaled by
 * UtilPos.rg. changeAd picks which row is visible and moves it to a fixed game-space height
 * converted to screen pixels. destroy empties both rows.
 */
package lib.system.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ad_stir.icon.IconView;

import lib.system.entry.UtilPos;

//-----------------------------------------------------------------------------
//アイコン広告
//-----------------------------------------------------------------------------
public class ViewAdstirIcon extends FrameLayout {

	private final String MEDIAID="YOUR_ADSTIR_MEDIA_ID";
	private FrameLayout _fiveIconRow=null;
	private FrameLayout _twoIconRow=null;

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public ViewAdstirIcon(Activity act){
		super(act);

		float zoom=UtilPos.rg();

		// Icons are based on 70 units but their frames are built at size*2: with rg 1.5, size is
		// 105, each frame is 210 px and the spacing is 192 px.
		int size=(int)(70.0f * zoom);
		int ox=(int)UtilPos.ox();
		// This starting height is overwritten by changeAd for indexes 1, 3, 4 and 5.
		int oy=(int)UtilPos.oy()-size;

		{
			int ox_inc=(int)(128.0f * zoom);//間隔
			_fiveIconRow=new FrameLayout(act);
			_fiveIconRow.setVisibility(View.GONE);
			_fiveIconRow.setTranslationY(oy+150*zoom);
			// The x positions are ox + i*ox_inc: with ox 0 and a spacing of 192, the five icons
			// sit at 0, 192, 384, 576 and 768.
			_fiveIconRow.addView(createIcon(act,size*2, 0*ox_inc+ox));
			_fiveIconRow.addView(createIcon(act,size*2, 1*ox_inc+ox));
			_fiveIconRow.addView(createIcon(act,size*2, 2*ox_inc+ox));
			_fiveIconRow.addView(createIcon(act,size*2, 3*ox_inc+ox));
			_fiveIconRow.addView(createIcon(act,size*2, 4*ox_inc+ox));
			this.addView(_fiveIconRow);
		}
		{
			int ox_inc=(int)(128.0f * zoom);//間隔
			_twoIconRow=new FrameLayout(act);
			_twoIconRow.setVisibility(View.GONE);
			_twoIconRow.setTranslationY(oy+155*zoom);
			_twoIconRow.addView(createIcon(act,size*2, 0*ox_inc+ox));
			_twoIconRow.addView(createIcon(act,size*2, 1*ox_inc+ox));
			this.addView(_twoIconRow);
		}


	}

	private FrameLayout createIcon(Activity act,int size,float x){
		FrameLayout frame=new FrameLayout(act);
		frame.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		// The x position is truncated to whole pixels before use.
		frame.setTranslationX((int)x);
		{
			int view_id = 2;
			int type = 1;
			IconView adv = new IconView(act, MEDIAID, view_id, type);
			adv.setInterval(50);
			adv.setCenter(true);
			frame.addView(adv);
		}
		return frame;
	}

	/**
	 * Must not be called after destroy(), since _fiveIconRow and _twoIconRow are null then.
	 */
	public void changeAd(int idx){
		float zoom=UtilPos.rg();
		// 110 units, separate from the constructor's 70; it lifts each row by that height and sets
		// index 1's x offset.
		int size=(int)(110.0f * zoom);

		// Index 2, and any index not handled below, leaves all visibility and positions unchanged.
		if(0==idx){
			//消去
			this.setVisibility(View.GONE);
			_fiveIconRow.setVisibility(View.GONE);
			_twoIconRow.setVisibility(View.GONE);
		}else
		if(1==idx){
			this.setVisibility(View.VISIBLE);
			_twoIconRow.bringToFront();
			_fiveIconRow.setVisibility(View.GONE);
			_twoIconRow.setVisibility(View.VISIBLE);
			// With size 220, the two-icon row is shifted right by 73 px.
			int x=size/3;
			int y = 365;
			// The game-space y is converted to pixels: with gameScreenH 800, rg 2, oy 40 and size
			// 220, (800−365)·2 − 40 − 220 = 610.
			y=(int)(((UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_twoIconRow.setTranslationX(x);
			_twoIconRow.setTranslationY(y);
		}else
		if(3==idx){
			this.setVisibility(View.VISIBLE);
			_twoIconRow.bringToFront();
			_fiveIconRow.setVisibility(View.VISIBLE);
			_twoIconRow.setVisibility(View.GONE);
			int x=0;
			int y = 300;
			y=(int)(((UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_fiveIconRow.setTranslationX(x);
			_fiveIconRow.setTranslationY(y);
		}else
		if(4==idx){
			this.setVisibility(View.VISIBLE);
			_fiveIconRow.bringToFront();
			_fiveIconRow.setVisibility(View.VISIBLE);
			_twoIconRow.setVisibility(View.GONE);
			int x=0;
			int y = 355;
			y=(int)(((UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_fiveIconRow.setTranslationX(x);
			_fiveIconRow.setTranslationY(y);
		}else
		if(5==idx){
			this.setVisibility(View.VISIBLE);
			_twoIconRow.bringToFront();
			_fiveIconRow.setVisibility(View.GONE);
			_twoIconRow.setVisibility(View.VISIBLE);
			int x=0;
			int y = 355;
			y=(int)(((UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_twoIconRow.setTranslationX(x);
			_twoIconRow.setTranslationY(y);
		}
	}

	public void destroy() {
		if(_fiveIconRow!=null){
			_fiveIconRow.removeAllViews();
			_fiveIconRow=null;
		}
		if(_twoIconRow!=null){
			_twoIconRow.removeAllViews();
			_twoIconRow=null;
		}
	}
}
