/*
 * Wraps GLSurfaceView to report its resumed state and, when asked, to request a surface with an
 * alpha channel.
 */
package lib.system.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view; running() is true between onResume and onPause.
 */
public class MyGLSurfaceView extends GLSurfaceView
{
    private boolean _running = false;

    public MyGLSurfaceView(Context context, boolean translucent)
    {
        super(context);
        if (translucent)
        {
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        _running = true;
    }

    @Override
    public void onPause()
    {
        // The flag is cleared before super.onPause and set after super.onResume, so running() is
        // true only while the view is fully resumed.
        _running = false;
        super.onPause();
    }

    public boolean running()
    {
        return _running;
    }
}
