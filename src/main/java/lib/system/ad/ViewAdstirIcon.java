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
	private FrameLayout _f1=null;
	private FrameLayout _f2=null;

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public ViewAdstirIcon(Activity act){
		super(act);

		float zoom=UtilPos.rg();

		// Icons are built at size*2 = 140*zoom square and spaced 128*zoom apart. At zoom 1 they
		// sit at x 0, 128, 256… and overlap by 12.
		int size=(int)(70.0f * zoom);
		int ox=(int)UtilPos.ox();
		int oy=(int)UtilPos.oy()-size;

		{
			int ox_inc=(int)(128.0f * zoom);//間隔
			_f1=new FrameLayout(act);
			_f1.setVisibility(View.GONE);
			// This Y holds only until changeAd positions the row.
			_f1.setTranslationY(oy+150*zoom);
			_f1.addView(createIcon(act,size*2, 0*ox_inc+ox));
			_f1.addView(createIcon(act,size*2, 1*ox_inc+ox));
			_f1.addView(createIcon(act,size*2, 2*ox_inc+ox));
			_f1.addView(createIcon(act,size*2, 3*ox_inc+ox));
			_f1.addView(createIcon(act,size*2, 4*ox_inc+ox));
			this.addView(_f1);
		}
		{
			int ox_inc=(int)(128.0f * zoom);//間隔
			_f2=new FrameLayout(act);
			_f2.setVisibility(View.GONE);
			_f2.setTranslationY(oy+155*zoom);
			_f2.addView(createIcon(act,size*2, 0*ox_inc+ox));
			_f2.addView(createIcon(act,size*2, 1*ox_inc+ox));
			this.addView(_f2);
		}


	}

	private FrameLayout createIcon(Activity act,int size,float x){
		FrameLayout frame=new FrameLayout(act);
		frame.setLayoutParams(new FrameLayout.LayoutParams(size, size));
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
	 * Must not be called after destroy(), since _f1 and _f2 are null then.
	 */
	public void changeAd(int idx){
		float zoom=UtilPos.rg();
		// This size only offsets the position. It is not the icon size used at creation.
		int size=(int)(110.0f * zoom);

		// Indexes other than 0, 1, 3, 4 and 5 change neither visibility nor position.
		if(0==idx){
			//消去
			this.setVisibility(View.GONE);
			_f1.setVisibility(View.GONE);
			_f2.setVisibility(View.GONE);
		}else
		if(1==idx){
			this.setVisibility(View.VISIBLE);
			_f2.bringToFront();
			_f1.setVisibility(View.GONE);
			_f2.setVisibility(View.VISIBLE);
			int x=size/3;
			int y = 365;
			// Maps a game Y to screen pixels: (gameScreenH-365)*rg - oy - size. For example,
			// H=960, rg=1, oy=0 gives 595-110 = 485.
			y=(int)(((float)(UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_f2.setTranslationX(x);
			_f2.setTranslationY(y);
		}else
		if(3==idx){
			this.setVisibility(View.VISIBLE);
			_f2.bringToFront();
			_f1.setVisibility(View.VISIBLE);
			_f2.setVisibility(View.GONE);
			int x=0;
			int y = 300;
			y=(int)(((float)(UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_f1.setTranslationX(x);
			_f1.setTranslationY(y);
		}else
		if(4==idx){
			this.setVisibility(View.VISIBLE);
			_f1.bringToFront();
			_f1.setVisibility(View.VISIBLE);
			_f2.setVisibility(View.GONE);
			int x=0;
			int y = 355;
			y=(int)(((float)(UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_f1.setTranslationX(x);
			_f1.setTranslationY(y);
		}else
		if(5==idx){
			this.setVisibility(View.VISIBLE);
			_f2.bringToFront();
			_f1.setVisibility(View.GONE);
			_f2.setVisibility(View.VISIBLE);
			int x=0;
			int y = 355;
			y=(int)(((float)(UtilPos.gameScreenH()-y)*UtilPos.rg())-UtilPos.oy())-size;
			_f2.setTranslationX(x);
			_f2.setTranslationY(y);
		}
	}

	public void destroy() {
		if(_f1!=null){
			_f1.removeAllViews();
			_f1=null;
		}
		if(_f2!=null){
			_f2.removeAllViews();
			_f2=null;
		}
	}
}
