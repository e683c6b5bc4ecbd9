package jp.pritelor.noen;

import com.raldabex.ScriptDatafood;

/**
 * One crop that a pot spawns: the pot number, its food, the place it appears and its slot among
 * that pot's crops.
 */
public class EntryInfo {
	public int _id = 0;
	public ScriptDatafood.DATA _script = null;
	public int _x = 0;
	public int _y = 0;
	public int _cnt = 0;
}
