/*
 * Wraps an interstitial ad object in a FrameLayout and starts preloading it in the constructor.
 * The ad is shown only through the two-argument setVisibility, and only when visibility changes to
 * VISIBLE. The one-argument override is empty, so ordinary visibility calls do nothing.
 */
package lib.system.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ad_stir.interstitial.AdstirInterstitial;

//-----------------------------------------------------------------------------
//インタースティシャル広告
//-----------------------------------------------------------------------------
public class ViewAdstirAdBig extends FrameLayout {

	//-----------------------------------------------------------------------------
	//変数
	private final String MEDIAID="YOUR_ADSTIR_MEDIA_ID";
	private AdstirInterstitial _interstitial;

	/**
	 * Starts as GONE, so the first VISIBLE request shows the ad.
	 */
	private int _lastVisibility=View.GONE;

	//-----------------------------------------------------------------------------
	//コンストラクタ
	//-----------------------------------------------------------------------------
	public ViewAdstirAdBig(Activity act){
		super(act);
		_interstitial = new AdstirInterstitial(MEDIAID,3);
		_interstitial.load();//広告の先読込開始
	}

	//-----------------------------------------------------------------------------
	//各種破棄
	//-----------------------------------------------------------------------------
	public void destroy() {
		_interstitial=null;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	@Override
	@Deprecated
	public void setVisibility(int visibility) {
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void setVisibility(Activity act,int i) {
		// The view's own visibility is always applied. Because the ad opens only on a change,
		// ADmanager.update can send VISIBLE every frame without reopening it, and a GONE call must
		// come between two showings.
		super.setVisibility(i);
		if(_lastVisibility!=i){
			_lastVisibility=i;
			if(View.VISIBLE==i){
				_interstitial.showTypeA(act);
			}
		}
	}
}
