/*
 * Ties an activity's lifecycle to the game engine's shared state. The onCreate overload stores the
 * activity as the static context and fits the display to the game resolution. It also records the
 * fps and logging settings and initialises the texture manager. onPause pauses textures and clears
 * the static context, and the onResume overload restores both, so subclasses use the overloads
 * rather than the deprecated plain callbacks. onStart and onStop report the activity to the
 * analytics tracker.
 */
package lib.system.entry;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;

import lib.system.texture.core.TextureManager;

//アクティビティの初期化を行う
public class BaseActivity extends Activity
{
    @Override
    protected void onStart()
    {
        super.onStart();
        // The tracker is fetched by the application context, and onStop sends the matching stop
        // for this activity.
        EasyTracker.getInstance(getApplicationContext()).activityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(getApplicationContext()).activityStop(this);
    }

    /**
     * Marked deprecated to steer subclasses to the overload that takes the game size and fps; this
     * one only calls the framework.
     */
    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    protected void onResume(){
        super.onResume();
    }

    //UIﾃﾞｨﾚｸﾄの動作設定を行う できるだけ直接呼ばずに継承してOnCreateで呼ぶようにする
    protected void onCreate(Activity act,Bundle savedInstanceState,int gameW,int gameH,int fps,boolean loggingFile,boolean logging)
    {
        // The fullscreen flag and the no-title feature are set right after the framework create,
        // and requestWindowFeature only takes effect before a content view is set.
        super.onCreate(savedInstanceState);

        //デバイスを保持できるようにする
        UtilWithConext.setStaticContext(act);

        // 全画面表示にセット
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //タイトルバーを削除
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //ディスプレイ取得
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        //アクティビティごとにフレーム調整
        UtilPos.init(display.getWidth(),display.getHeight(),gameW,gameH);
        //パラメーター設定
        BaseActivityParam.instance().activitySetting(fps, loggingFile, logging);
        //テクスチャマネージャの初期化を行う
        TextureManager.init();
        System.gc();
    }

    @Override
    protected void onDestroy(){
        // Textures are destroyed before the static context is cleared, and only then is the
        // framework told.
        TextureManager.instance().destroy();
        UtilWithConext.viewHeap();
        UtilWithConext.setStaticContext(null);
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        // Until onResume(Activity) sets the static context again, UtilWithConext.staticContext()
        // returns null.
        TextureManager.instance().pause();
        System.gc();
        UtilWithConext.setStaticContext(null);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    /**
     * Restores the screen-on flag, hidden keyboard, music volume stream and static context before
     * textures resume, reversing the work of onPause.
     */
    protected void onResume(Activity act){
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UtilWithConext.setStaticContext(act);
        System.gc();
        TextureManager.instance().resume();
    }

}
