package lib.system.texture.core;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import lib.system.core.MyLogWriter;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;

/**
 * Reads a texture pack from an asset XML: <pack image="sheet.png"> with one
 * <sprite name="..." x="" y="" w="" h=""/> a sprite on that sheet. The sprites are registered with
 * TextureManager, and with request the sheet is requested until destroy().
 */
public class TexturePackageLoader extends Util {
	private final ArrayList<String> _names = new ArrayList<String>();
	private String _sheet = null;
	private boolean _request = false;

	public TexturePackageLoader(String xml, boolean request) {
		TextureManager tm = TextureManager.instance();
		try {
			InputStream in = UtilWithConext.staticContext().getAssets().open(xml);
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "UTF-8");
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if ("pack".equals(p.getName())) {
					_sheet = p.getAttributeValue(null, "image");
				} else if ("sprite".equals(p.getName())) {
					String name = p.getAttributeValue(null, "name");
					tm.addCharcter(name, _sheet, Integer.parseInt(p.getAttributeValue(null, "x")),
							Integer.parseInt(p.getAttributeValue(null, "y")),
							Integer.parseInt(p.getAttributeValue(null, "w")),
							Integer.parseInt(p.getAttributeValue(null, "h")));
					_names.add(name);
				}
			}
			in.close();
		} catch (Exception e) {
			MyLogWriter.expLog(e);
		}
		if (request && _sheet != null) {
			_request = true;
			tm.createTexture(_sheet);
		}
	}

	@Override
	public void destroy() {
		TextureManager tm = TextureManager.instance();
		for (String name : _names) {
			tm.removeCharcter(name);
		}
		_names.clear();
		if (_request) {
			_request = false;
			tm.deleteTexture(_sheet);
		}
	}
}
