/*
 * Hosts the game as an Android activity. On create it sets up sound, an ad manager and a
 * GameSystem view that starts at the splash scene, then loads player data. Pause and resume work
 * as a pair: pause halts the game, ads and sound, saves player data and starts NotifyService,
 * while resume stops that service, resumes sound, reloads player data, counts the launch and may
 * show a review dialog. callHandler posts work to the UI thread of the running activity, and the
 * back key is swallowed.
 */
package com.app.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import jp.brironor.scene.Scene00Splash;

import lib.system.ad.ADmanager;
import lib.system.entry.BaseActivity;
import lib.system.entry.GameSystem;
import lib.system.entry.UtilWithConext;

public class __Game extends BaseActivity
{
	public static final String ADURL = "http://ad.example/tw/suizokukan_android/";

	private GameSystem _system = null;
	private ADmanager _ad = null;

	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(this, savedState, 640, 1136, 60, false, true);
		Sound.init();
		_ad = new ADmanager(this);
		_system = new GameSystem(_ad, new Scene00Splash());
		setContentView(_system);
		_PlayerData.instance().load();
	}

	@Override
	protected void onPause()
	{
		if (_system != null)
		{
			_system.pause();
		}
		if (_ad != null)
		{
			_ad.pause();
		}
		Sound.instance().pause();
		// Player data is saved on every pause, so progress made since the last resume is written
		// before the activity leaves the foreground.
		_PlayerData.instance().save();
		// NotifyService runs only while the activity is in the background; onResume stops it
		// again.
		wakeupService();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume(this);
		shutdownService();
		Sound.instance().resume();
		// Player data is reloaded before askReview, which reads the stored launch counter and
		// review flag and writes the counter back.
		_PlayerData.instance().load();
		askReview();
		if (_system != null)
		{
			_system.resume();
		}
		if (_ad != null)
		{
			_ad.resume(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		if (_system != null)
		{
			_system.destroy();
			// Fields are cleared after destroy, so the null guards in onPause and onResume skip
			// objects that are already torn down.
			_system = null;
		}
		if (_ad != null)
		{
			_ad.destroy();
			_ad = null;
		}
		Sound.deinit();
		Global.destroy();
		super.onDestroy();
	}

	private void wakeupService()
	{
		Intent serviceIntent = new Intent(this, NotifyService.class);
		startService(serviceIntent);
	}

	private void shutdownService()
	{
		Intent serviceIntent = new Intent(this, NotifyService.class);
		stopService(serviceIntent);
	}

	/* View handler */

	public static void callHandler(Runnable r)
	{
		Context baseContext = UtilWithConext.staticContext();
		// The runnable is posted only when the static context is this activity; otherwise it is
		// dropped without running.
		if (baseContext instanceof __Game)
		{
			__Game activity = (__Game) baseContext;
			// A Handler on the main looper runs the runnable on the UI thread, which is needed for
			// dialogs and ad views touched from game code.
			Handler handler = new Handler(activity.getMainLooper());
			handler.post(r);
		}
	}

	public void viewVisible(final int bannerAD, final int iconAD, final boolean bigAD, final boolean interStitial)
	{
		callHandler(new Runnable()
		{
			@Override
			public void run()
			{
				_ad.update(__Game.this, bannerAD, iconAD, bigAD, interStitial);
			}
		} /*Runnable end*/);
	}

	private void askReview()
	{ /*"レビュー"を頼むかどうか*/
		// Each resume adds one launch, for example a stored 2 becomes 3. When the count is at
		// least 3 and asking is still allowed, the dialog is shown, so it returns on every later
		// resume until a button clears _can_ask.
		final int boot_cnt = _PlayerData.instance()._boot_cnt + 1;
		final boolean can_ask = _PlayerData.instance()._can_ask;
		if ((boot_cnt >= 3) && can_ask) /*3回でレビュー依頼*/
		{
			callHandler(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(__Game.this);
					builder.setMessage("今后也免费提供系统升级。请在商店里给予评价吧m(__)m");
					// The "later" button leaves _can_ask true, so the dialog comes back on the
					// next resume.
					builder.setNegativeButton("稍后操作", null);
					builder.setNeutralButton("以后都不表示", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							_PlayerData.instance()._can_ask = false;
						}
					});
					builder.setPositiveButton("实行", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							_PlayerData.instance()._can_ask = false;
							String packName = __Game.this.getPackageName();
							String link = "https://play.google.com/store/apps/details?id=" + packName;
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							__Game.this.startActivity(intent);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} /*Runnable end*/);
		}
		// The counter is stored even when no dialog is shown; it reaches storage at the next
		// onPause save.
		_PlayerData.instance()._boot_cnt = boot_cnt;
	}

	/* Key handler */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true for the back key consumes it, so back never reaches the default handling
		// that would close the activity.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyUp(keyCode, event);
	}
}
