package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/eat.csv: the weights of the five taste results for one kind of meal, meter1 the
 * worst and meter5 the best.
 */
public class ScriptDataeat
{
	public class DATA
	{
		public String id; /*ID*/
		public int meter1;
		public int meter2;
		public int meter3;
		public int meter4;
		public int meter5;
	}

	private final String targetfile = "csv/eat.csv";
	private final Vector<DATA> data;

	public ScriptDataeat()
	{ /*CSV読み込み*/
		data = new Vector<DATA>();
		ScriptLoader sc = new ScriptLoader(targetfile);
		int size = sc.getScriptCnt();
		// Row 0 is the header line and is skipped.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData row = sc.getData(i);
			DATA entry = new DATA();
			entry.id = row.getString(0);
			entry.meter1 = row.getInt(1);
			entry.meter2 = row.getInt(2);
			entry.meter3 = row.getInt(3);
			entry.meter4 = row.getInt(4);
			entry.meter5 = row.getInt(5);
			data.add(entry);
		}
	}

	/**
	 * Returns the first row with this id, or null when there is none.
	 */
	public DATA search(String id)
	{
		int size = data.size();
		for (int n = 0; n < size; n++)
		{
			DATA item = data.get(n);
			if (item.id.equals(id))
			{
				return item;
			}
		}
		return null;
	}
}
