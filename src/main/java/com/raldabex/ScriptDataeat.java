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
			ScriptData trz = sc.getData(i);
			DATA score = new DATA();
			score.id = trz.getString(0);
			score.meter1 = trz.getInt(1);
			score.meter2 = trz.getInt(2);
			score.meter3 = trz.getInt(3);
			score.meter4 = trz.getInt(4);
			score.meter5 = trz.getInt(5);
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
