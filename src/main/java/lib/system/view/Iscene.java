package lib.system.view;

import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.texture.RenderHelper;

/**
 * A scene that SceneManager boots, updates once a frame, pauses, resumes and destroys. A scene
 * asks for the next one by setting _changeScene.
 */
public abstract class Iscene extends Util
{
    private boolean _fade = true;
    protected Iscene _changeScene = null;
    //タッチ状態(0:なし 1:押した瞬間 2:押し続け)とゲーム座標
    protected int touch = 0;
    protected int tx = 0;
    protected int ty = 0;

    public Iscene()
    {
        this(true);
    }

    public Iscene(boolean fade)
    {
        _fade = fade;
    }

    public boolean fade()
    {
        return _fade;
    }

    public void setTouch(int touch, int x, int y)
    {
        this.touch = touch;
        this.tx = x;
        this.ty = y;
    }

    public Iscene changeScene()
    {
        return _changeScene;
    }

    public void resetChangeScene()
    {
        _changeScene = null;
    }

    public abstract void scene_boot(FunctionalView funcView, RenderHelper screen);

    public abstract void scene_update(FunctionalView funcView, RenderHelper screen, long scene_total_runtime);

    public void scene_pause()
    {
    }

    public void scene_resume()
    {
    }

    @Override
    public void destroy()
    {
    }
}
