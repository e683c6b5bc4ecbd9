/*
 * Hosts a WebView that fills a frame docked to the bottom of the screen, and passes pause, resume
 * and destroy on to that WebView. The static context must be set before construction, because both
 * views are built from it.
 */
package lib.system.ad;

import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import lib.system.entry.UtilPos;
import lib.system.entry.UtilWithConext;

//-----------------------------------------------------------------------------
//バナー広告(WebView)
//-----------------------------------------------------------------------------
public class ViewBannerAdFrame extends FrameLayout {
	private WebView _web = null;

	public ViewBannerAdFrame(){
		super(UtilWithConext.staticContext());
		_web = new WebView(UtilWithConext.staticContext());
		this.addView(_web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The banner starts flush with the bottom edge until changeUnderPadding is called again.
		changeUnderPadding(0);
	}

	public void changeURL(String url){
		_web.loadUrl(url);
	}

	/**
	 * Docks the banner (one tab bar high) px pixels above the bottom of the screen.
	 */
	public void changeUnderPadding(int px){
		// The height is 100 game units in surface pixels, so with rg 1.5 the banner is 150 px
		// tall.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(UtilPos.rg()*100), Gravity.BOTTOM);
		lp.bottomMargin = px;
		this.setLayoutParams(lp);
	}

	public void pause(){
		_web.onPause();
	}

	public void resume(){
		_web.onResume();
	}

	public void destroy(){
		this.removeView(_web);
		_web.destroy();
	}
}
