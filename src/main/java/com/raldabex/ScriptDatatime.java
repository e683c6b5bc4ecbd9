package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/time.csv: five waits in minutes for hunger, droppings or illness, time0 the one
 * used at the last step.
 */
public class ScriptDatatime
{
	public class DATA
	{
		public String id; /*ID*/
		public int time0;
		public int time1;
		public int time2;
		public int time3;
		public int time4;
	}

	private final String targetfile = "csv/time.csv";
	private final Vector<DATA> data;

	public ScriptDatatime()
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
			entry.time0 = row.getInt(1);
			entry.time1 = row.getInt(2);
			entry.time2 = row.getInt(3);
			entry.time3 = row.getInt(4);
			entry.time4 = row.getInt(5);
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
