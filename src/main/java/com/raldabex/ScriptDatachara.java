package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

/**
 * Rows of csv/chara.csv, kept in file order.
 */
public class ScriptDatachara
{
	public class DATA
	{
		public int id; /*ID*/
		public int baby;
		public int possibility;
		public String name; /*名前*/
		public int size;
		public int condition;
		public int min;
		public int like;
		public int dislike;
		public float unchi;
		public float ill;
		public int rank;
		public int param1;
		public int param2;
		public int param3;
		public int money;
		public String hint;
		public String content; /*説明文*/
		public String after;
		public int move;
		public float change;
		public float speed;
		public float sin_speed;
		public float sin_height;
	}

	private final String targetfile = "csv/chara.csv";
	private final Vector<DATA> data;

	public ScriptDatachara()
	{ /*CSV読み込み*/
		data = new Vector<DATA>();
		ScriptLoader sc = new ScriptLoader(targetfile);
		int size = sc.getScriptCnt();
		// Row 0 is the header line and is skipped; a file with only that row gives an empty list.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData trz = sc.getData(i);
			DATA score = new DATA();
			// Column indices 0 to 23 are fixed and must match the CSV column order; adding a
			// column shifts every later index.
			score.id = trz.getInt(0);
			score.baby = trz.getInt(1);
			score.possibility = trz.getInt(2);
			score.name = trz.getString(3);
			score.size = trz.getInt(4);
			score.condition = trz.getInt(5);
			score.min = trz.getInt(6);
			score.like = trz.getInt(7);
			score.dislike = trz.getInt(8);
			score.unchi = trz.getFloat(9);
			score.ill = trz.getFloat(10);
			score.rank = trz.getInt(11);
			score.param1 = trz.getInt(12);
			score.param2 = trz.getInt(13);
			score.param3 = trz.getInt(14);
			score.money = trz.getInt(15);
			score.hint = trz.getString(16);
			score.content = trz.getString(17);
			score.after = trz.getString(18);
			score.move = trz.getInt(19);
			score.change = trz.getFloat(20);
			score.speed = trz.getFloat(21);
			score.sin_speed = trz.getFloat(22);
			score.sin_height = trz.getFloat(23);
			data.add(score);
		}
	}

	public int size()
	{
		return data.size();
	}

	/**
	 * Throws when the index is outside 0 to size() - 1.
	 */
	public DATA get(int index)
	{
		return data.get(index);
	}

	/**
	 * Returns the first row with this id, or null when there is none; duplicate ids after the
	 * first are reachable only through searchVector.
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
