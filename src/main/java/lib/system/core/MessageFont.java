/*
 * A plain holder whose public fields stay writable after construction, so one change reaches every
 * message that shares the instance.
 */
package lib.system.core;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Colour, size, typeface and alignment of a message.
 */
public class MessageFont
{
	public int color;
	public int textSize;
	public Typeface typeface;
	public Paint.Align textAlign;

	public MessageFont(final int color, final int textSize, final Typeface typeface, final Paint.Align textAlign)
	{
		this.color = color;
		this.textSize = textSize;
		this.typeface = typeface;
		this.textAlign = textAlign;
	}
}
