/*
 * Plain field holder pairing path and name strings with five integer fields.
 */
package lib.system.texture;

public class EtextureCharcter {
	public String _path = "";
	public String _name = "";
	public int _sx, _sy, _ex, _ey;
	public int _createCntChar;
}
