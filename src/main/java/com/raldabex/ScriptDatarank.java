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
			ScriptData trz = sc.getData(i);
			DATA score = new DATA();
			score.hungry = trz.getInt(0);
			score.ill = trz.getInt(1);
			score.param1 = trz.getInt(2);
			score.param2 = trz.getInt(3);
			score.param3 = trz.getInt(4);
			score.rate = trz.getFloat(5);
			data.add(score);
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
