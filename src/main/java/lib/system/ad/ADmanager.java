/*
 * A full-screen FrameLayout that stacks four ad and web views, each created hidden. update is
 * given the desired state and shows or hides each view: the icon ad by index, the banner by mode
 * 0, 1 or 2 with a bottom padding, the help web view by a flag and the interstitial by a flag.
 * pause and resume pass the lifecycle on to the two web-based views, and resume also positions the
 * help view from UtilPos scaling. destroy releases each child and nulls its reference, so the null
 * checks turn later calls into no-ops for that view.
 */
package lib.system.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import lib.system.entry.UtilPos;

//-----------------------------------------------------------------------------
//広告マネージャ
//-----------------------------------------------------------------------------
public class ADmanager extends FrameLayout {
	//-----------------------------------------------------------------------------
	// 変数
	//-----------------------------------------------------------------------------
	private ViewInnerWebView _helpFrame = null;
	private ViewBannerAdFrame _bannerAdFrame = null;
	private ViewAdstirAdBig _adstir_big = null;
	private ViewAdstirIcon _adstir_icon = null;

	//-----------------------------------------------------------------------------
	//コンストラクタ
	//-----------------------------------------------------------------------------
	public ADmanager(Activity act){
		super(act);
		// Filling the parent lets the children be placed anywhere over the whole screen.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//バナーフレーム
		_bannerAdFrame=new ViewBannerAdFrame();
		_bannerAdFrame.setVisibility(View.GONE);
		_bannerAdFrame.changeURL("http://ads.example/game/ad.html");
		// FrameLayout draws its children in the order they are added, so the icon view ends up on
		// top, then the interstitial, the help view and the banner.
		this.addView(_bannerAdFrame);

		_helpFrame=new ViewInnerWebView();
		_helpFrame.setVisibility(View.GONE);//初回は隠蔽
		_helpFrame.changeURL("http://ads.example/game/webview.html");
		this.addView(_helpFrame);

		_adstir_big=new ViewAdstirAdBig(act);
		// ViewAdstirAdBig ignores the one-argument setVisibility, so the Activity variant must be
		// used.
		_adstir_big.setVisibility(act, View.GONE);
		this.addView(_adstir_big);

		_adstir_icon=new ViewAdstirIcon(act);
		_adstir_icon.setVisibility(View.GONE);
		this.addView(_adstir_icon);
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void pause(){
		if(_helpFrame!=null){
			_helpFrame.pause();
		}
		if(_bannerAdFrame!=null){
			_bannerAdFrame.pause();
		}
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void resume(Activity act){
		if(_bannerAdFrame!=null){
			_bannerAdFrame.resume();
		}
		if(_helpFrame!=null){
			// The help view sits at game point (400,283), scaled by rg and offset by ox/oy. With
			// rg=2 and ox=10, x=810.
			float zoom=UtilPos.rg();
			int x=(int)(UtilPos.ox()+zoom*400);
			int y=(int)(UtilPos.oy()+zoom*283);
			// The position is recomputed on every resume, so any change in UtilPos scaling since
			// the last resume is picked up.
			_helpFrame.resume(x, y, 240, 240, 320);
		}
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void destroy(){
		// Nulling each reference makes the later update, pause and resume calls skip that view.
		if(_adstir_big!=null){
			_adstir_big.destroy();
			_adstir_big=null;
		}
		if(_helpFrame!=null){
			_helpFrame.destroy();
			_helpFrame=null;
		}
		if(_bannerAdFrame!=null){
			_bannerAdFrame.destroy();
			_bannerAdFrame=null;
		}
		if(_adstir_icon!=null){
			_adstir_icon.destroy();
			_adstir_icon=null;
		}
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void update(
			final Activity act
			,final int bannerAD//0:ない
			,final int iconAD//0:ない
			,final boolean webview
			,final boolean interstitial){

		if(_adstir_icon!=null){
			// The icon is hidden first on every call and shown again only for a nonzero index, so
			// index 0 never reaches changeAd from here.
			_adstir_icon.setVisibility(View.GONE);//隠す
			if(0!=iconAD){
				_adstir_icon.changeAd(iconAD);
				_adstir_icon.setVisibility(View.VISIBLE);
			}
		}
		if(_bannerAdFrame!=null){
			// Mode 1 pads the banner above a 101-unit strip plus the vertical offset: with rg 2
			// and oy 30, the padding is 202 + 30 = 232.
			if(1==bannerAD){
				_bannerAdFrame.changeURL("http://ads.example/game/ad.html");
				int pad = (int)(UtilPos.rg()*101) + (int)UtilPos.oy();
				_bannerAdFrame.changeUnderPadding(pad);
				_bannerAdFrame.setVisibility(View.VISIBLE);
			}
			if(2==bannerAD){
				_bannerAdFrame.changeURL("http://ads.example/game/ad.html");
				int pad = (int)UtilPos.oy();
				_bannerAdFrame.changeUnderPadding(pad);
				_bannerAdFrame.setVisibility(View.VISIBLE);
			}
			// Values other than 0, 1 and 2 leave the banner as it was.
			if(bannerAD==0){
				_bannerAdFrame.setVisibility(View.GONE);
			}
		}

		if(_helpFrame!=null){
			_helpFrame.setVisibility(webview?View.VISIBLE:View.GONE);
		}
		if(_adstir_big!=null){
			_adstir_big.setVisibility(act, interstitial?View.VISIBLE:View.GONE);
		}
	}
}
