/*
 * Holds process-wide static resources. create builds nine texture package loaders from XML names,
 * destroy passes the whole array to Util.remove, and font always returns the fixed bold typeface.
 */
package com.app.base;

import android.graphics.Typeface;

import lib.system.entry.Util;
import lib.system.texture.core.TexturePackageLoader;

public class Global {

    private static TexturePackageLoader[] _pack                             = null;
    private static Typeface               _font                             = Typeface.DEFAULT_BOLD;

    public static void create() {
        // create must run before destroy. Each call allocates a fresh array of nine loaders,
        // indexes 0 to 8 in the order listed, each built with true as its second argument.
        _pack = new TexturePackageLoader[9];
        _pack[0] = new TexturePackageLoader("pack1.xml", true);
        _pack[1] = new TexturePackageLoader("pack2.xml", true);
        _pack[2] = new TexturePackageLoader("pack3.xml", true);
        _pack[3] = new TexturePackageLoader("usipack1.xml", true);
        _pack[4] = new TexturePackageLoader("usipack2.xml", true);
        _pack[5] = new TexturePackageLoader("usipack3.xml", true);
        _pack[6] = new TexturePackageLoader("usipack4.xml", true);
        _pack[7] = new TexturePackageLoader("usipack5.xml", true);
        _pack[8] = new TexturePackageLoader("usipack6.xml", true);
    }

    public static void destroy() {
        Util.remove(_pack);
    }

    public static Typeface font() {
        return _font;
    }

}
