package lib.system.core;

/**
 * Line breaking of a message: characters and pixels a line, and the glyph and line pitch as
 * multiples of a glyph's size.
 */
public class MessageRule
{
	public int oneLineCharNum;
	public int oneLineCharWidth;
	public float charPadding;
	public float linePadding;

	public MessageRule(final int oneLineCharNum, final int oneLineCharWidth, final float charPadding, final float linePadding)
	{
		this.oneLineCharNum = oneLineCharNum;
		this.oneLineCharWidth = oneLineCharWidth;
		this.charPadding = charPadding;
		this.linePadding = linePadding;
	}
}
