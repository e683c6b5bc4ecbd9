package lib.system.core;

import android.view.MotionEvent;
import android.view.View;

import lib.system.entry.Util;
import lib.system.entry.UtilPos;

/**
 * Touch state read once a frame: touch() is 0 with no press, 1 on the frame a press begins and 2
 * while it is held. A press released before the next frame still reads 1 for that frame.
 */
public class MyINPUT extends Util
{
    private boolean _down = false;
    private boolean _pressed = false;
    private int _touch = 0;
    private float _x = 0;
    private float _y = 0;
    private int _tx = 0;
    private int _ty = 0;

    @Override
    public void destroy()
    {
    }

    public void init()
    {
        _down = false;
        _pressed = false;
        _touch = 0;
    }

    public boolean TOUCH(View v, MotionEvent event)
    {
        _x = UtilPos.getHW2GAME_X(event.getX());
        _y = UtilPos.getHW2GAME_Y(event.getY());
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                _down = true;
                _pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _down = false;
                break;
        }
        return true;
    }

    public void update()
    {
        if (_pressed)
        {
            // A new press always reads 1 first, even when it was already released.
            _pressed = false;
            _touch = 1;
        }
        else
        {
            _touch = _down ? 2 : 0;
        }
        _tx = (int) _x;
        _ty = (int) _y;
    }

    public int touch()
    {
        return _touch;
    }

    public int tx()
    {
        return _tx;
    }

    public int ty()
    {
        return _ty;
    }
}
