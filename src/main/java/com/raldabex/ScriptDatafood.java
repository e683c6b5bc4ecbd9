package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/food.csv, kept in file order. min is the growing time in seconds.
 */
public class ScriptDatafood
{
	public class DATA
	{
		public int id; /*ID*/
		public String name; /*名前*/
		public int money;
		public int min;
		public int amount;
		public int open;
		public String content; /*説明文*/
	}

	private final String targetfile = "csv/food.csv";
	private final Vector<DATA> data;

	public ScriptDatafood()
	{ /*CSV読み込み*/
		data = new Vector<DATA>();
		ScriptLoader sc = new ScriptLoader(targetfile);
		int size = sc.getScriptCnt();
		// Row 0 is the header line and is skipped.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData row = sc.getData(i);
			DATA entry = new DATA();
			entry.id = row.getInt(0);
			entry.name = row.getString(1);
			entry.money = row.getInt(2);
			entry.min = row.getInt(3);
			entry.amount = row.getInt(4);
			entry.open = row.getInt(5);
			entry.content = row.getString(6);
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

	/**
	 * Returns the first row with this id, or null when there is none.
	 */
	public DATA search(int id)
	{
		int size = data.size();
		for (int n = 0; n < size; n++)
		{
			DATA item = data.get(n);
			if (item.id == id)
			{
				return item;
			}
		}
		return null;
	}
}
