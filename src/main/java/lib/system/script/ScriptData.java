package lib.system.script;

/**
 * One comma-separated row of a script file. A column past the end of the row reads as "" or 0.
 */
public class ScriptData
{
    private final String[] _cols;

    public ScriptData(String line)
    {
        _cols = line.split(",", -1);
    }

    public String getString(int col)
    {
        return (col < _cols.length) ? _cols[col].trim() : "";
    }

    public int getInt(int col)
    {
        String s = getString(col);
        return s.isEmpty() ? 0 : (int) Float.parseFloat(s);
    }

    public float getFloat(int col)
    {
        String s = getString(col);
        return s.isEmpty() ? 0f : Float.parseFloat(s);
    }
}
