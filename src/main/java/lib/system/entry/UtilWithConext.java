package lib.system.entry;

import android.content.Context;

import lib.system.core.MyLogWriter;

/**
 * The Context the game reads from anywhere: the running activity, or the service.
 */
public class UtilWithConext
{
    private static Context _context = null;

    public static void setStaticContext(Context context)
    {
        _context = context;
    }

    public static Context staticContext()
    {
        return _context;
    }

    public static void viewHeap()
    {
        Runtime rt = Runtime.getRuntime();
        MyLogWriter.log("heap", "used " + ((rt.totalMemory() - rt.freeMemory()) / 1024) + "KB of " + (rt.maxMemory() / 1024) + "KB");
    }
}
