package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/item.csv, kept in file order. note is the helper's charges for item 9 and the
 * plasma hours for item 10.
 */
public class ScriptDataitem
{
	public class DATA
	{
		public int id; /*ID*/
		public String name; /*名前*/
		public int money;
		public int note;
		public String content; /*説明文*/
	}

	private final String targetfile = "csv/item.csv";
	private final Vector<DATA> data;

	public ScriptDataitem()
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
			entry.note = row.getInt(3);
			entry.content = row.getString(4);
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
