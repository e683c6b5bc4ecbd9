/*
 * Reads csv/baby.csv once at construction into an in-memory list of DATA rows, then offers access
 * by position or lookup by id. search gives the first row with a matching id or null, and
 * searchVector gives every match.
 */
package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

public class ScriptDatababy
{
	public class DATA
	{
		public int id; /*ID*/
		public String name; /*名前*/
		public int size;
		public int param1;
		public int param2;
		public int param3;
		public int hybrid;
		public String content; /*説明文*/

		public int money;
		public float speed;
		public float sin_speed;
		public float sin_height;
	}

	private final String targetfile = "csv/baby.csv";
	private final Vector<DATA> data;

	public ScriptDatababy()
	{ /*CSV読み込み*/
		data = new Vector<DATA>();
		ScriptLoader sc = new ScriptLoader(targetfile);
		int size = sc.getScriptCnt();
		// Row 0 holds description text and is skipped. Columns 0 to 11 map by fixed position, so
		// reordering the CSV columns would shift every field.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData row = sc.getData(i);
			DATA entry = new DATA();
			entry.id = row.getInt(0);
			entry.name = row.getString(1);
			entry.size = row.getInt(2);
			entry.param1 = row.getInt(3);
			entry.param2 = row.getInt(4);
			entry.param3 = row.getInt(5);
			entry.hybrid = row.getInt(6);
			entry.content = row.getString(7);
			entry.money = row.getInt(8);
			entry.speed = row.getFloat(9);
			entry.sin_speed = row.getFloat(10);
			entry.sin_height = row.getFloat(11);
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
	 * Linear scan in file order; with duplicate ids only the first is returned, and null means no
	 * row matched.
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

	/**
	 * Never returns null: when no row matches, the result is an empty vector.
	 */
	public Vector<DATA> searchVector(int id)
	{
		Vector<DATA> itemset = new Vector<DATA>();
		int size = data.size();
		for (int n = 0; n < size; n++)
		{
			DATA item = data.get(n);
			if (item.id == id)
			{
				itemset.add(item);
			}
		}
		return itemset;
	}
}
