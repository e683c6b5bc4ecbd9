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
			ScriptData trz = sc.getData(i);
			DATA score = new DATA();
			score.id = trz.getString(0);
			score.param1 = trz.getFloat(1);
			score.param2 = trz.getInt(2);
			score.param3 = trz.getInt(3);
			data.add(score);
		}
	}

	/**
	 * Returns the first row with this id, or null when there is none.
	 */
	public DATA search(String i)
	{
		int size = data.size();
		for (int n = 0; n < size; n++)
		{
			DATA item = data.get(n);
			if (item.id.equals(i))
			{
				return item;
			}
		}
		return null;
	}
}
