/*
 * Keeps the static scale and letterbox offsets that map game coordinates to surface pixels and
 * back. init must run with the surface and game sizes before any conversion, and each GAME2HW
 * method is the inverse of its HW2GAME partner.
 */
package lib.system.entry;

/**
 * Fits the game area into the surface with one scale rg, centred with the letterbox offsets ox, oy
 * (surface pixels).
 */
public class UtilPos
{
    private static int _gameW = 0;
    private static int _gameH = 0;
    private static float _rg = 1f;
    private static float _ox = 0f;
    private static float _oy = 0f;

    public static void init(int realW, int realH, int gameW, int gameH)
    {
        _gameW = gameW;
        _gameH = gameH;
        // The smaller ratio keeps the whole game area visible. A 1080x1920 surface for a 640x960
        // game gives rg 1.6875, the lesser of 1.6875 and 2.0.
        _rg = Math.min((float) realW / gameW, (float) realH / gameH);
        // Continuing that example, ox = (1080 - 640*1.6875)/2 = 0 and oy = (1920 - 1620)/2 = 150,
        // leaving 150 px bars at the top and bottom.
        _ox = (realW - gameW * _rg) / 2f;
        _oy = (realH - gameH * _rg) / 2f;
    }

    public static int gameScreenW()
    {
        return _gameW;
    }

    public static int gameScreenH()
    {
        return _gameH;
    }

    public static float rg()
    {
        return _rg;
    }

    public static float ox()
    {
        return _ox;
    }

    public static float oy()
    {
        return _oy;
    }

    //ゲーム座標からサーフェス座標へ
    public static float getGAME2HW_X(float x)
    {
        return _ox + x * _rg;
    }

    public static float getGAME2HW_Y(float y)
    {
        return _oy + y * _rg;
    }

    //サーフェス座標からゲーム座標へ
    public static float getHW2GAME_X(float x)
    {
        // A touch inside a bar maps to a value outside 0 to the game width or height.
        return (x - _ox) / _rg;
    }

    public static float getHW2GAME_Y(float y)
    {
        return (y - _oy) / _rg;
    }
}
