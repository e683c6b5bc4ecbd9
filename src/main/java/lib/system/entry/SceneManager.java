/*
 * Holds the running scene and the next one, and switches between them through _scene_change_step,
 * which the update thread and GL thread both move. A scene asks for a successor through
 * changeScene(). sceneChange then fades out, waits for the renderer to pass step 1, destroys the
 * old scene and its RenderHelper, and boots the new one. It then waits for textures and fades in.
 * update feeds touch and elapsed time to the scene, and rendering draws the scene's helper, then
 * the black border built by setFrame.
 */
package lib.system.entry;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import javax.microedition.khronos.opengles.GL10;

import lib.system.core.FunctionalView;
import lib.system.core.FunctionalViewListenar;
import lib.system.core.MyLogWriter;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;
import lib.system.view.Iscene;

/**
 * _scene_change_step is a state machine. sceneChange advances most steps, but rendering moves 1 to
 * 2 and update moves 4 to 5.
 */
public class SceneManager extends Util {
    /**
     * One texture shared by the four border sprites; it is loaded in the constructor and released
     * in destroy.
     */
    private static final String blackPath = "black.png";

    //同期オブジェクト
    private final Object _sync = new Object();
    //ゲーム領域外を覆う黒背景
    private RenderHelper _helperRender = null;
    private RenderHelper _mainHelper = null;
    //現在動作中のシーン
    private Iscene _main_scene = null;
    //次に動作するシーン
    private Iscene _next_scene = null;
    //フリップ状態
    protected String _changePage = null;
    //シーンの時間
    private long _runtime = 0;
    //シーンチェンジの合図(0:現シーンのフェードアウト中 1:現シーンのフェードアウト終了 2:シーン切り替え 3:テクスチャ準備待ち 4:次シーンの準備完了 5:次シーンのフェードイン開始 -1:通常動作)
    private int _scene_change_step = -1;

    /**
     * While a change is in progress this is true every frame, so fades keep drawing. Otherwise it
     * follows the scene helper's update result, and is false with no helper.
     */
    public boolean bRender(){
        //演出など毎フレーム更新しないといけないタイミングの場合
        if(-1!=_scene_change_step){
            return true;
        }
        return (_mainHelper!=null)?_mainHelper.update():false;
    }

    //フェード処理の追加
    private final FunctionalViewListenar fadeOutFunction = new FunctionalViewListenar(){
        // Only step 0 advances, so a fade end that arrives in any other step leaves the sequence
        // alone.
        public void onFadeEnd() {
            if(_scene_change_step == 0){
                _scene_change_step = 1;
            }
        }
    };

    /**
     * Starting at step 2 makes the first sceneChange boot the given scene directly, with no
     * fade-out.
     */
    public SceneManager(Iscene currentScene){
        _next_scene = currentScene;
        _scene_change_step = 2;

        //黒背景分のファイル読み込み
        TextureManager.instance().createTexture(blackPath);
    }


    @Override
    public void destroy() {
        //黒背景分の解放
        TextureManager.instance().deleteTexture(blackPath);

        synchronized(_sync)
        {
            remove(_main_scene);
            remove(_next_scene);
            remove(_mainHelper);
            remove(_helperRender);

            _main_scene = null;
            _next_scene = null;
            _mainHelper = null;
            _helperRender = null;
        }
    }

    public void pause(){
        if(_main_scene!=null){
            _main_scene.scene_pause();
        }
    }

    public void resume(){

        if(_main_scene != null){
            _main_scene.scene_resume();

            Context context = UtilWithConext.staticContext();
            Tracker easyTracker = EasyTracker.getInstance(context.getApplicationContext());

            //スクリーンの発信
            String className = _main_scene.getClass().getName();
            easyTracker.set("&cd", className);

            // Send the screen view.
            easyTracker.send(MapBuilder.createAppView().build());
        }
    }

    public void resetPageFlow(){
        _changePage=null;
    }

    //現在のシーンを使って処理する
    public void update(FunctionalView funcView,long diffTimer,int touch,final int x,final int y)
    {
        synchronized(_sync){
            if(_main_scene != null) {
                //時間をプラスする、適当に
                if(-1==_scene_change_step){
                    // Time only accumulates in normal operation. Example: three normal frames of
                    // 33 ms give 99. During a change _runtime stays where it was, and after the
                    // switch it restarts from 0.
                    _runtime += diffTimer;
                }
                _main_scene.setTouch(touch, x, y);
                _main_scene.scene_update(funcView,_mainHelper, _runtime);

                //レンダーリング終了後にシーンチェンジしてください（レンダリングループを新しいシーンが後ろで作成するから）
                if(-1==_scene_change_step){
                    // Polled only in normal operation. A non-null successor becomes _next_scene
                    // and the scene's request is cleared, so the next sceneChange starts the
                    // fade-out.
                    Iscene next = _main_scene.changeScene();
                    if(next!=null){
                        _next_scene = next;
                        _main_scene.resetChangeScene();
                    }
                }
            }

            //準備完了後はフェードインへ進む
            if(4==_scene_change_step){
                // Step 4 is reached only after textures are safe, and this move lets the next
                // sceneChange start the fade-in.
                _scene_change_step=5;
            }
        }
    }

    /**
     * 現在のシーンを表示させる
     * @param gl10
     */
    public void rendering(GL10 gl10){
        if(_mainHelper != null){
            _mainHelper.rendering(gl10,0f,0f);
        }
        // Moving 1 to 2 here, on the GL thread, means the old scene's last frame is drawn before
        // the update thread destroys it. The border helper is drawn last, with no null check, so
        // setFrame must have run before the first render.
        if(1==_scene_change_step){
            _scene_change_step=2;
        }
        //ゲーム領域外を覆う黒背景の描画
        _helperRender.rendering(gl10,0f,0f);
    }

    public void setFrame(int gamew,int gameh){

        //黒背景用クラスの作成
        if(_helperRender != null){
            // Rebuilt on every surface change so the border matches the current game size.
            _helperRender.destroy();
            _helperRender = null;
        }
        _helperRender = new RenderHelper();

        //背景用の黒スプライトを用意
        int w = gamew;
        int h = gameh;
        E2dCharcter up = new E2dCharcter(_helperRender,true);
        E2dCharcter left = new E2dCharcter(_helperRender,true);
        E2dCharcter down = new E2dCharcter(_helperRender,true);
        E2dCharcter right = new E2dCharcter(_helperRender,true);
        // Example: for a 640x960 game, up sits at (0,-960), down at (0,960), left at (-640,0) and
        // right at (640,0). Each sprite is game-sized, so together they cover a game-sized band on
        // all four sides.
        up.w(w).h(h).x(0).y(-h).path(blackPath).zorder(0);
        down.w(w).h(h).x(0).y(h).path(blackPath).zorder(0);
        right.w(w).h(h).x(w).y(0).path(blackPath).zorder(0);
        left.w(w).h(h).x(-w).y(0).path(blackPath).zorder(0);
        _helperRender.update();
    }


    /**
     * シーンチェンジ系の処理
     */
    public void sceneChange(FunctionalView funcView){
        //フェード中のシーン切り替え抑制
        if(-1==_scene_change_step){
            if(_next_scene != null){
                //次シーンがフェードありなら現シーンをフェードアウトさせる
                boolean fade = _next_scene.fade();
                if(fade){
                    // If setSceneFade returns false, the step stays -1 and the fade is tried again
                    // next frame. Without a fade, a zero-length fade is set and the step jumps
                    // straight to 1.
                    if(funcView.setSceneFade(1, fadeOutFunction, 100)){
                        _scene_change_step = 0;
                    }
                }else{
                    funcView.setSceneFade(1, fadeOutFunction, 0);
                    _scene_change_step = 1;
                }
            }
        }
        else if(0==_scene_change_step){
            //現シーンフェード中は何もしない
        }
        else if(1==_scene_change_step){
            //描画側でのステップ更新を待つ
        }
        else if(2==_scene_change_step){
            //次のシーンの処理を開始する
            _scene_change_step = 3;

            // The step is set to 3 before the swap, so the texture wait follows at once. The old
            // scene is paused and destroyed, and its helper freed, before the new one boots with a
            // fresh helper and _runtime reset to 0.
            synchronized(_sync) {
                if(_main_scene!=null){
                    _main_scene.scene_pause();
                    _main_scene.destroy();
                    _main_scene = null;
                }

                if(_mainHelper!=null){
                    _mainHelper.destroy();
                    _mainHelper = null;
                }

                //残っている画像の確認
                TextureManager texmanager = TextureManager.instance();
                if(texmanager!=null){
                    texmanager.view_remaining();
                }


                //演出処理を作成しなおす
                _mainHelper = new RenderHelper();

                //シーン交代の状態であることをセットする
                _main_scene = _next_scene;
                _next_scene = null;
                //タイマーリセット
                _runtime = 0;

                Context context = UtilWithConext.staticContext();
                Tracker easyTracker = EasyTracker.getInstance(context.getApplicationContext());

                //スクリーンの発信
                String className = _main_scene.getClass().getName();
                easyTracker.set("&cd", className);

                // Send the screen view.
                easyTracker.send(MapBuilder.createAppView().build());

                //新シーンのBoot作成はDirectで行う
                _main_scene.scene_boot(funcView,_mainHelper);
                _main_scene.scene_resume();

                MyLogWriter.log("bootScene", _main_scene.toString());
            }
        }
        else if(3==_scene_change_step){
            TextureManager tm = TextureManager.instance();
            // Stays at 3 until the texture manager reports textures safe.
            if(tm.chkTexSafe()){
                //再生成を終えてからシーンの再開をする。
                _scene_change_step = 4;
            }
        }
        else if(4==_scene_change_step){
            //Updateも止めておく。
        }
        else if(5==_scene_change_step){
            //次シーンのフェードイン
            boolean fade = (null!=_main_scene && _main_scene.fade());
            FunctionalViewListenar fadeListener = null;
            if(fade){
                funcView.setEffectFade(4, fadeListener, 0);
                funcView.setSceneFade(4, fadeListener, 100);
            }else{
                funcView.setEffectFade(4, fadeListener, 0);
                funcView.setSceneFade(4, fadeListener, 0);
            }

            //シーン切り替え停止
            _scene_change_step = -1;
        }

    }
}
