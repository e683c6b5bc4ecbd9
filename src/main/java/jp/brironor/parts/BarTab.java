/*
 * Draws the bottom tab bar: the button layout from scene/tab.csv, plus a tinted back plate. The
 * tab for the current stage is shown highlighted. update feeds touch input to the buttons and
 * turns a tap on another tab into a new scene object, or returns null.
 */
package jp.brironor.parts;

import jp.brironor.scene.Scene01Game;
import jp.brironor.scene.Scene03Shop;
import jp.brironor.scene.Scene04Syukka;
import jp.brironor.scene.Scene05ZukanFriend;
import jp.brironor.scene.Scene07Hatake;

import lib.screen.ScreenParts;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;
import lib.system.texture.E2dButton;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.view.Iscene;

public class BarTab extends Util
{
	private ScreenParts _tab = null;
	private E2dCharcter _back = null;

	private int _current = -1;
	private String _currentButton = "";

	public BarTab(RenderHelper screen, int stage)
	{
		_tab = new ScreenParts(screen, "scene/tab.csv", 500, 0, UtilPos.gameScreenH() - 100, null);

		_back = new E2dCharcter(screen, true);
		// The plate spans y 1034 to 1136 across the full 640 width, behind the tab buttons.
		_back.path("btn_tab1.png").x(0).y(1034).w(640).h(102).visible(true);
		_back.R(100).G(50).B(20).zorder(501);

		_current = stage;
		// Stage n selects btn_tabn.png; for example, stage 3 looks up btn_tab3.png and swaps it to
		// btn_tab3_highlighted.png.
		String base = "btn_tab" + _current;
		String path1 = base + ".png";
		String path2 = base + "_highlighted.png";

		// The current stage's button is swapped to its highlighted image. _currentButton remembers
		// that name so a tap on the current tab changes no scene.
		E2dButton btn = _tab.getButton(path1);
		if (btn != null)
		{
			btn.path(path2);
			_currentButton = path1;
		}
	}

	@Override
	public void destroy()
	{
		remove(_tab);
		remove(_back);
	}

	public Iscene update(long time, int pointCnt, int x, int y)
	{
		String event = _tab.update(time, pointCnt, x, y);

		// A tap on the current tab, or any event that names no known tab, yields null. Each other
		// tab creates a fresh scene, for example btn_tab4.png gives Scene04Syukka(0).
		return (!event.equals(_currentButton)) ? (/*Scene change*/
				(event.equals("btn_tab1.png")) ? new Scene01Game() :
				(event.equals("btn_tab2.png")) ? new Scene07Hatake() : /*畑*/
				(event.equals("btn_tab3.png")) ? new Scene03Shop() : /*商店*/
				(event.equals("btn_tab4.png")) ? new Scene04Syukka(0) : /*出荷*/
				(event.equals("btn_tab5.png")) ? new Scene05ZukanFriend() :
				null) : null;
	}
}
