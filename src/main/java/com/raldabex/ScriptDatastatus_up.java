package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/status_up.csv: what one meal of each taste adds to the three stats. The row "良い"
 * is the unit the shipping rank divides by.
 */
public class ScriptDatastatus_up
{
	public class DATA
	{
		public String id; /*ID*/
		public float param1;
		public int param2;
		public int param3;
	}

	private final String targetfile = "csv/status_up.csv";
	private final Vector<DATA> data;

	public ScriptDatastatus_up()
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
			entry.param1 = row.getFloat(1);
			entry.param2 = row.getInt(2);
			entry.param3 = row.getInt(3);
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
