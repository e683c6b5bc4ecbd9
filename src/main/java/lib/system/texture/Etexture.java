/*
 * Plain field holder for a texture entry; _texid starts at -1 and _pack at null.
 */
package lib.system.texture;

public class Etexture {
	public int _width, _height, _sizex, _sizey, _createCnt;
	public MesPack _pack = null;
	public int _texid = -1;
	public boolean _filter = false;
}
