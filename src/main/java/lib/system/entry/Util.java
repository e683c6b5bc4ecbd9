/*
 * Base for objects released through destroy(). The static remove overloads destroy one object,
 * each element of an array, or each element of a list, and skip null arrays, lists and elements.
 */
package lib.system.entry;

import java.util.AbstractList;

public abstract class Util
{
    public abstract void destroy();

    public static void remove(Util[] utils){
        if(utils==null){
            return;
        }
        for ( Util sprite: utils)
        {
            remove(sprite);
        }
    }

    public static void remove(AbstractList<?> sprites){
        if(sprites==null){
            return;
        }
        for ( Object obj: sprites)
        {
            remove((Util)obj);
        }
    }

    public static void remove(Util target)
    {
        if(target!=null){
            target.destroy();
        }
    }

}
