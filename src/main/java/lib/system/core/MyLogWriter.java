package lib.system.core;

import android.util.Log;

import lib.system.entry.BaseActivityParam;

/**
 * Writes to the Android log when BaseActivityParam's logging flag is on.
 */
public class MyLogWriter
{
    private static final String TAG = "game";

    public static void log(String tag, String text)
    {
        if (BaseActivityParam.instance().logging())
        {
            Log.d(TAG, tag + ": " + text);
        }
    }

    public static void expLog(Exception e)
    {
        if (BaseActivityParam.instance().logging())
        {
            Log.e(TAG, "exception", e);
        }
    }
}
