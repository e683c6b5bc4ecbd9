/*
 * One shared instance holds the frame rate and two logging flags, and activitySetting replaces all
 * three together. The defaults are 60 fps with logging off.
 */
package lib.system.entry;

/**
 * Frame rate and logging settings of the activity.
 */
public class BaseActivityParam
{
    private static final BaseActivityParam _instance = new BaseActivityParam();

    private int _fps = 60;
    private boolean _loggingFile = false;
    private boolean _logging = false;

    public static BaseActivityParam instance()
    {
        return _instance;
    }

    public void activitySetting(int fps, boolean loggingFile, boolean logging)
    {
        _fps = fps;
        _loggingFile = loggingFile;
        _logging = logging;
    }

    /**
     * Milliseconds a frame, e.g. 16 at 60 fps.
     */
    public long fpsi()
    {
        // This is integer division: 30 fps gives 33 ms. fps must be above 0.
        return 1000 / _fps;
    }

    public boolean logging()
    {
        // Either flag turns logging on.
        return _logging || _loggingFile;
    }
}
