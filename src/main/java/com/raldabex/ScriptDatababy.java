package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/baby.csv, kept in file order.
 */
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
		// Row 0 is the header line and is skipped; a file with only that row gives an empty list.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData trz = sc.getData(i);
			DATA score = new DATA();
			// Column indices 0 to 11 are fixed and must match the CSV column order.
			score.id = trz.getInt(0);
			score.name = trz.getString(1);
			score.size = trz.getInt(2);
			score.param1 = trz.getInt(3);
			score.param2 = trz.getInt(4);
			score.param3 = trz.getInt(5);
			score.hybrid = trz.getInt(6);
			score.content = trz.getString(7);
			score.money = trz.getInt(8);
			score.speed = trz.getFloat(9);
			score.sin_speed = trz.getFloat(10);
			score.sin_height = trz.getFloat(11);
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

	/**
	 * Returns the first row with this id, or null when there is none.
	 */
	public DATA search(int i)
	{
		int size = data.size();
		for (int n = 0; n < size; n++)
		{
			DATA item = data.get(n);
			if (item.id == i)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns every row with this id; an empty vector when none match.
	 */
	public Vector<DATA> searchVector(int i)
	{
		Vector<DATA> itemset = new Vector<DATA>();
		int size = data.size();
		for (int n = 0; n < size; n++)
		{
			DATA item = data.get(n);
			if (item.id == i)
			{
				itemset.add(item);
			}
		}
		return itemset;
	}
}
