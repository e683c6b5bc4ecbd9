package lib.system.ad;

import android.webkit.WebView;
import android.widget.FrameLayout;

import lib.system.entry.UtilPos;
import lib.system.entry.UtilWithConext;

//-----------------------------------------------------------------------------
//ゲーム内のWebView枠
//-----------------------------------------------------------------------------
public class ViewInnerWebView extends FrameLayout {
	private WebView _web = null;

	public ViewInnerWebView(){
		super(UtilWithConext.staticContext());
		_web = new WebView(UtilWithConext.staticContext());
		this.addView(_web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void changeURL(String url){
		_web.loadUrl(url);
	}

	public void pause(){
		_web.onPause();
	}

	/**
	 * Places the frame at x, y (pixels), w by h game units; a page made base units wide is zoomed
	 * to fit the width.
	 */
	public void resume(int x, int y, int w, int h, int base){
		float zoom = UtilPos.rg();
		LayoutParams lp = new LayoutParams((int)(w*zoom), (int)(h*zoom));
		lp.leftMargin = x;
		lp.topMargin = y;
		this.setLayoutParams(lp);
		_web.setInitialScale((int)(100*w*zoom/base));
		_web.onResume();
	}

	public void destroy(){
		this.removeView(_web);
		_web.destroy();
	}
}
