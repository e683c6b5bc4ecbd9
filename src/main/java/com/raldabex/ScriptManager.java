package com.raldabex;

/**
 * The shared tables. They are read from the csv files once, when this class is first touched;
 * that is on the game thread, after the activity has set the static context ScriptLoader reads.
 */
public class ScriptManager
{
	public static final ScriptDatababy _baby = new ScriptDatababy();
	public static final ScriptDatachara _chara = new ScriptDatachara();
	public static final ScriptDatafood _food = new ScriptDatafood();
	public static final ScriptDataitem _item = new ScriptDataitem();
	public static final ScriptDataeat _eat = new ScriptDataeat();
	public static final ScriptDatastatus_up _status_up = new ScriptDatastatus_up();
	public static final ScriptDatatime _time = new ScriptDatatime();
	public static final ScriptDatarank _rank = new ScriptDatarank();
}
