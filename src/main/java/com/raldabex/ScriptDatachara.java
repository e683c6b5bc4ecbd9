/*
 * Reads csv/chara.csv once at construction into an in-memory list of DATA rows, then offers access
 * by position or lookup by id. It follows the same pattern as the baby table but has 24 columns
 * per row. search returns the first row whose id matches, or null when none does, and searchVector
 * returns all matches in file order.
 */
package com.raldabex;

import java.util.Vector;

import lib.system.script.ScriptData;
import lib.system.script.ScriptLoader;

public class ScriptDatachara
{
	/**
	 * One parsed CSV row. The fields are public and mutable, and get and search hand out the
	 * stored instance itself, so a change made by a caller shows up for every later reader.
	 */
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
		// Row 0 is description text and is skipped. Columns 0 to 23 map by fixed position, so an
		// added or reordered CSV column would shift every later field.
		for (int i = 1; i < size; i++) /*1:初め説明文*/
		{
			ScriptData row = sc.getData(i);
			DATA entry = new DATA();
			entry.id = row.getInt(0);
			entry.baby = row.getInt(1);
			entry.possibility = row.getInt(2);
			entry.name = row.getString(3);
			entry.size = row.getInt(4);
			entry.condition = row.getInt(5);
			entry.min = row.getInt(6);
			entry.like = row.getInt(7);
			entry.dislike = row.getInt(8);
			entry.unchi = row.getFloat(9);
			entry.ill = row.getFloat(10);
			entry.rank = row.getInt(11);
			entry.param1 = row.getInt(12);
			entry.param2 = row.getInt(13);
			entry.param3 = row.getInt(14);
			entry.money = row.getInt(15);
			entry.hint = row.getString(16);
			entry.content = row.getString(17);
			entry.after = row.getString(18);
			entry.move = row.getInt(19);
			entry.change = row.getFloat(20);
			entry.speed = row.getFloat(21);
			entry.sin_speed = row.getFloat(22);
			entry.sin_height = row.getFloat(23);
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
	 * Linear scan; with duplicate ids only the earliest row is returned, and null means no row
	 * matched.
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
	 * Always returns a new vector, empty when no row matches, so callers can iterate without a
	 * null check.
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
