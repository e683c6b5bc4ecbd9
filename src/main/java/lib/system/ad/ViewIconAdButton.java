/*
 * An ImageView that loads a numbered icon image over HTTP on a background thread and, once
 * clicked, opens a numbered page through an ACTION_VIEW intent. start must be called to begin the
 * download. The image is set, and pressing enabled, on the main thread through a Handler. Until
 * then the view shows a red background and clicks do nothing.
 */
package lib.system.ad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import lib.system.entry.UtilWithConext;

//-----------------------------------------------------------------------------
// 1つの広告
//-----------------------------------------------------------------------------
@SuppressLint("ViewConstructor")
public class ViewIconAdButton extends ImageView implements View.OnClickListener{
	//-----------------------------------------------------------------------------
	//定数
	private static final String PATH="http://ads.example/game/img/homeicon";
	private static final String GOTO="http://ads.example/game/homeicon";
	/**
	 * Size in game units, scaled by rg in the constructor: rg 1.5 gives a 150 px square.
	 */
	private static final int SIZE = 100;

	private int _number = 0;
	/**
	 * Stays false, and clicks stay ignored, until an image is decoded and set; a failed load
	 * leaves it false for good.
	 */
	private boolean _canPress=false;

	//-----------------------------------------------------------------------------
	//コンストラクタ
	//-----------------------------------------------------------------------------
	public ViewIconAdButton(int number,float rg) {
		// Built on a shared static context rather than a passed Activity, so it can be created
		// without one.
		super(UtilWithConext.staticContext());

		_number = number;

		ViewGroup.LayoutParams pp = new ViewGroup.LayoutParams(
				(int)(SIZE*rg),
				(int)(SIZE*rg));
		this.setLayoutParams(pp);
		this.setOnClickListener(this);

		this.setBackgroundColor(Color.RED);
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void destroy() {
		this.setImageDrawable(null);
		this.setOnClickListener(null);
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		if(_canPress){
			try{
				// The target is GOTO followed by the number and ".html": number 3 ends in
				// "3.html".
				Uri uri = Uri.parse(GOTO + _number + ".html");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				this.getContext().startActivity(i);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void start() {
		// Each call starts a new thread that fetches PATH followed by the number and ".png".
		Thread th = new Thread(new LoadAsync(PATH + _number + ".png"), "ViewIconAdButton");
		th.start();
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	class LoadAsync implements Runnable{
		//画像取ってくる
		private String _url = "";

		//-----------------------------------------------------------------------------
		//-----------------------------------------------------------------------------
		public LoadAsync(String url) {
			_url = url;
		}

		//-----------------------------------------------------------------------------
		//-----------------------------------------------------------------------------
		@Override
		public void run() {
			InputStream is = null;
			Drawable drawable = null;
			try {
				URL url = new URL(_url);
				URLConnection conn = url.openConnection();
				// Both the connect and read timeouts are 30 s.
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);

				conn.connect();
				is = conn.getInputStream();
				try {
					// createFromStream gives null when the data cannot be decoded, and that leaves
					// the button without an image.
					drawable = Drawable.createFromStream(is, "");
					is.close();
				} catch (IOException e) {
					drawable = null;
				}
			} catch (MalformedURLException e) {
				drawable = null;
			} catch (IOException e) {
				drawable = null;
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					drawable = null;
				}
			}

			// Any failure leaves drawable null, so nothing is posted and the button stays
			// unpressable.
			if (drawable != null) {
				final Drawable image = drawable;
				// A view may only be changed on the UI thread, so both the image and _canPress are
				// set in a task posted to the main looper.
				Handler handler = new Handler(ViewIconAdButton.this.getContext().getMainLooper());
				handler.post(new Runnable() {
					//UIスレッドで実行
					@Override
					public void run() {
						if(ViewIconAdButton.this != null){
							ViewIconAdButton.this.setImageDrawable(image);
							_canPress = true;
						}
					}
				});
			}
		}
	}
}
