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
			ScriptData trz = sc.getData(i);
			DATA score = new DATA();
			score.id = trz.getString(0);
			score.time0 = trz.getInt(1);
			score.time1 = trz.getInt(2);
			score.time2 = trz.getInt(3);
			score.time3 = trz.getInt(4);
			score.time4 = trz.getInt(5);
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
