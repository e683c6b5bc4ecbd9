package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/rank.csv, best rank first: the least fullness, health and stat gains a fish needs
 * for the rank, and the price rate it gives.
 */
public class ScriptDatarank
{
	public class DATA
	{
		public int hungry;
		public int ill;
		public int param1;
		public int param2;
		public int param3;
		public float rate;
	}

	private final String targetfile = "csv/rank.csv";
	private final Vector<DATA> data;

	public ScriptDatarank()
	{ /*CSV読み込み*/
		data = new Vector<DATA>();
		ScriptLoader sc = new ScriptLoader(targetfile);
		int size = sc.getScriptCnt();
		// Row 0 is the header line and is skipped.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData row = sc.getData(i);
			DATA entry = new DATA();
			entry.hungry = row.getInt(0);
			entry.ill = row.getInt(1);
			entry.param1 = row.getInt(2);
			entry.param2 = row.getInt(3);
			entry.param3 = row.getInt(4);
			entry.rate = row.getFloat(5);
			data.add(entry);
		}
	}

	public int size()
	{
		return data.size();
	}

	public DATA get(int index)
	{
		return data.get(index);
	}
}
