package lib.system.script;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import lib.system.core.MyLogWriter;
import lib.system.entry.UtilWithConext;

/**
 * Reads a UTF-8 CSV file from the assets through the static context, one ScriptData a non-empty
 * line. A missing file gives no rows.
 */
public class ScriptLoader
{
    private final ArrayList<ScriptData> _data = new ArrayList<ScriptData>();

    public ScriptLoader(String assetPath)
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    UtilWithConext.staticContext().getAssets().open(assetPath), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null)
            {
                // A byte order mark would stick to the first field.
                line = line.replace("\uFEFF", "");
                if (!line.trim().isEmpty())
                {
                    _data.add(new ScriptData(line));
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            MyLogWriter.expLog(e);
        }
    }

    public int getScriptCnt()
    {
        return _data.size();
    }

    public ScriptData getData(int i)
    {
        return _data.get(i);
    }
}
