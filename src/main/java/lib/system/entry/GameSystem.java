/*
 * Hosts the game's views and runs its loop on three threads that share the _sync lock. resume()
 * starts an update thread, and each frame it reads input, advances the SceneManager and asks the
 * GL view to render. The GL thread draws the scene in onDrawFrame, and touches arrive through
 * GLtouch. pause() clears _running and joins the update thread before pausing the scene and GL
 * view. When the GL surface is recreated, onSurfaceCreated makes the loop skip updates until the
 * texture manager reports textures safe.
 */
package lib.system.entry;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.system.core.FunctionalView;
import lib.system.core.MyGLSurfaceView;
import lib.system.core.MyINPUT;
import lib.system.core.MyLogWriter;
import lib.system.texture.core.TextureManager;
import lib.system.view.Iscene;

@SuppressLint("ViewConstructor") public class GameSystem extends FrameLayout
{
    //同期オブジェクト
    private Object _sync = new Object();
    //アップデートスレッド
    private Thread _update_thread = null;
    /**
     * volatile so the update thread sees a write from pause() at its next loop check.
     */
    private volatile boolean	_running = false;
    //ゲーム上のフレーム間時間
    private long _frameDiff = 0;
    //スレッドを動かし始めた時間
    private long _startTimer = 0;
    //グラフィックスビュー
    private MyGLSurfaceView _glview = null;
    /**
     * The runTime of the last render request, used to force a redraw at least once a second even
     * when the scene is not dirty.
     */
    private long _force_GL_timer = 0;
    private SceneManager _scene = null;
    private FunctionalView _funcView = null;
    private MyINPUT _input = null;

    /**
     * The static context must already be set by BaseActivity's onCreate overload, since the layout
     * and GL view are built from it. Children are added as GL view, then ad view, then fade view,
     * so the fade view is drawn on top.
     */
    public GameSystem(View adView,Iscene currentScene) {
        super(UtilWithConext.staticContext());
        //入力処理を作成する
        if(_input == null) {
            _input = new MyINPUT();
        }

        if(_scene == null) {
            _scene = new SceneManager(currentScene);
        }

        if(_glview == null) {
            //GLSURFACEを作成する
            _glview  = new MyGLSurfaceView(UtilWithConext.staticContext(),false);
            _glview.setOnTouchListener(new GLtouch());
            _glview.setRenderer(new GLrenderer());
            // Frames are drawn only when requestRender is called, which the update loop does.
            _glview.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
            addView(_glview);
        }

        // Removing before adding keeps the ad view from being a child of this layout twice.
        if(null!=adView){
            removeView(adView);
            addView(adView);
        }

        if(_funcView == null) {
            //フェード処理の作成
            _funcView = new FunctionalView();
            removeView(_funcView);
            addView(_funcView);
        }
    }

    //ゲームシステム自体の破棄
    public void destroy()
    {
        synchronized(_sync)
        {
            removeAllViewsInLayout();
            removeAllViews();

            if(_funcView != null) {
                this.removeView(_funcView);
                _funcView.destroy();
                _funcView = null;
            }
            if(_glview != null) {
                this.removeView(_glview);
                _glview.setOnTouchListener(null);
                _glview = null;
            }
            Util.remove(_scene);
            Util.remove(_input);

            _update_thread = null;
            update = null;
            _sync = null;
        }
    }

    public void pause()
    {
        try
        {
            // Cleared before the join so the loop exits after its current frame. The join then
            // blocks the caller for at most about one frame, including the frame's sleep.
            _running = false;

            if (_update_thread != null)
            {
                _update_thread.join();
            }
        }
        catch (InterruptedException e)
        {
            Thread.interrupted();
            MyLogWriter.expLog(e );
        }
        // The reference is dropped even if the join was interrupted, so resume() always starts a
        // fresh thread afterwards.
        _update_thread = null;

        synchronized(_sync)
        {
            if(_funcView != null){
                _funcView.pause();
            }
            if(_scene!=null){
                _scene.pause();
            }
        }

        if(_glview!=null){
            _glview.onPause();
        }

    }

    /**
     * _running is set before any thread starts so the new loop does not exit at once. A live
     * thread is reused, while a missing or terminated one is replaced.
     */
    public void resume()
    {
        _running = true;

        if (_update_thread == null){
            _update_thread  = new Thread(update,"update");
            _update_thread.start();
        }
        else if(_update_thread.getState() == Thread.State.TERMINATED){
            //例外処理によるスレッドの死
            _update_thread  = new Thread(update,"update");
            _update_thread.start();
        }

        if(_glview!=null){
            _glview.onResume();
        }

        synchronized(_sync)
        {
            if(_input != null) {
                _input.init();
            }
            if(_scene != null) {
                _scene.resume();
            }
            if(_funcView != null){
                _funcView.resume();
            }
        }

    }

    /**
     * Set by the GL thread in onSurfaceCreated and cleared by the update thread. While it is true,
     * input and scene updates are skipped, but the frame sleep still runs.
     */
    private boolean _surfaceCreateWait = false;
    private Runnable update = new Runnable() {

        //サーフェスクリエイトを待つ、Wait中はアップデートしない
        private boolean chkCreateWait() {
            // Returning true keeps the loop waiting. Once textures are safe, input is
            // reinitialised under the lock before updates resume.
            if(!TextureManager.instance().chkTexSafe()){
                return true;
            }

            synchronized(_sync)
            {
                if(_input!=null){
                    _input.init();
                }
            }
            return false;
        }

        //シーンのアップデートを行う
        private void updateScene(long runTime,int touch,int x,int y){
            if(_scene != null) {
                _scene.sceneChange(_funcView);
                _scene.update(_funcView, _frameDiff,touch,x,y);

                if(_glview!=null && _glview.running())
                {
                    //描画が必要な場合、または前回の描画要求から1秒以上経った場合は描画を要求する
                    boolean request_render_dirty = _scene.bRender();
                    // Example: if the last request was at runTime 5000, then at 5999 no render is
                    // forced unless the scene is dirty, and at 6000 one is.
                    boolean renderedWithinSecond = (runTime-_force_GL_timer)<1000;
                    if(request_render_dirty || !renderedWithinSecond){
                        _force_GL_timer=runTime;
                        _glview.requestRender();
                    }
                }
            }
        }

        //スレッドの実行性処理系になる
        private void mainloop()
        {
            // The start time of this frame, taken before _startTimer is moved at the end of the
            // frame.
            final long runTime = _startTimer;
            if(_surfaceCreateWait){
                _surfaceCreateWait = chkCreateWait();
            }

            if(!_surfaceCreateWait){
					/*ファンクションビューの表示状態
						同期が必要な状態でUpdateする*/
                if(_funcView != null){
                    _funcView.update();
                }

                int touch = 0;
                int tx = 0;
                int ty = 0;
                synchronized(_sync)
                {
                    if(_input!=null){
                        _input.update();
                        touch = _input.touch();
                        tx = _input.tx();
                        ty = _input.ty();
                    }
                }

                synchronized(_sync)
                {
                    updateScene(runTime,touch,tx,ty);
                }
            }

            // While the texture manager reports running, a render is requested every frame,
            // regardless of the dirty check in updateScene.
            if (TextureManager.instance().running()) {
                if(_glview!=null){
                    _glview.requestRender();
                }

            }

            try
            {
                //FPSに達した後の処理
                long endNow = System.currentTimeMillis();
                // Example: with fpsi 33, a frame whose work took 10 ms sleeps 23 ms. One that took
                // 40 ms gets -7, which is clamped to 1 so the thread still yields.
                long interval = BaseActivityParam.instance().fpsi()-(endNow-_startTimer);
                if(interval<1) interval = 1;
                Thread.sleep(interval);
            }
            catch (InterruptedException e)
            {
                Thread.interrupted();
                MyLogWriter.expLog(e);
            }

            //フレーム差
            long startNow = System.currentTimeMillis();
            // Covers both work and sleep, about fpsi at a steady pace, and is handed to the scene
            // on the next frame.
            _frameDiff = startNow-_startTimer;
            _startTimer = startNow;
        }

        public void run() {
            // Frames are timed from this start, not from before a pause.
            _startTimer = System.currentTimeMillis();
            while (_running){
                mainloop();
            }
        }
    };


    //タッチ処理用クラス
    class GLtouch implements View.OnTouchListener
    {
        public boolean onTouch(View v,MotionEvent event) {

            // Touches are dropped while paused. Otherwise they are recorded under the lock so the
            // update thread reads touch, x and y together.
            if( _running )
            {
                synchronized(_sync)
                {
                    if(_input!=null){
                        return _input.TOUCH(v, event);
                    }
                }
            }
            return false;
        }
    }

    class GLrenderer implements GLSurfaceView.Renderer
    {
        public void onDrawFrame(GL10 gl10) {
            gl10.glClearColor(0f, 0f, 0f, 0f);
            gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            // The scene is drawn under the lock so the update thread cannot swap or destroy it
            // mid-frame. The screenshot is read after the scene is drawn, so it contains this
            // frame.
            synchronized(_sync)
            {
                TextureManager.instance().GL_update(gl10);
                if(_scene!=null){
                    //テクスチャの描画
                    _scene.rendering(gl10);
                    //スクリーンショットを保存する
                    if(ScreenShot.chkTakeScreenShot()){
                        ScreenShot.tweetScreenShot(gl10);
                    }
                }
            }
        }


        public void onSurfaceChanged(GL10 gl10, int realw, int realh){

            // The game size is read first and passed back unchanged, so only the real surface size
            // changes. UtilPos then yields the scale and offsets that are handed to the texture
            // manager.
            int gw = UtilPos.gameScreenW();
            int gh = UtilPos.gameScreenH();
            // Under the update thread's lock, so no scene update sees half the new sizes.
            synchronized(_sync)
            {
                UtilPos.init(realw, realh, gw, gh);

                TextureManager tm = TextureManager.instance();
                tm.changeGL(gl10,gw,gh,realw,realh,UtilPos.rg(),UtilPos.ox(),UtilPos.oy());
                _scene.setFrame(gw,gh);
            }
        }

        public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
            TextureManager.instance().surfaceCreated();
            // Makes the update loop pause scene updates until the texture manager reports textures
            // safe again.
            _surfaceCreateWait = true;
        }
    }

}
