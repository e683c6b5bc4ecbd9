/*
 * Shows a full-screen splash image while counting update calls, then, once the texture manager
 * reports ready, runs global setup and hands over to the next scene. scene_boot loads the image,
 * scene_update advances _step, and destroy removes the image and deletes its texture.
 */
package jp.brironor.scene;

import com.app.base.Global;
import com.app.base._PlayerData;

import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.texture.E2dCharcter;
import lib.system.texture.RenderHelper;
import lib.system.texture.core.TextureManager;
import lib.system.view.Iscene;

public class Scene00Splash extends Iscene{
	private final String tex = "bg/splash_iphone5.png";
    private int _step;
    private E2dCharcter _back;
	
	public Scene00Splash() {
		super(false);
        _step = 0;
        _back = null;
	}

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen) {
		TextureManager.instance().createTexture( tex );
		_back = new E2dCharcter( screen, false );
		_back.path( tex ).x( 0 ).y( 0 ).zorder( 5 ).visible( true );		
	}
    
	@Override
	public void destroy() {
		Util.remove( _back );
		TextureManager.instance().deleteTexture( tex );
	}

	@Override
	public void scene_update(FunctionalView funcView, RenderHelper screen, long scene_total_runtime) {
		
		// _step stops counting at 100, so 101 and 102 are set only by the branches below; while
		// chkTexSafe stays false the scene waits at 100.
		if(_step < 100)++_step;
		if(TextureManager.instance().chkTexSafe())
		{
			if(100 == _step)
			{
				_step = 101;
				
				Global.create();
			}
			else if(101 == _step)
			{
				//テクスチャ読込み待ち
				if(TextureManager.instance().chkTexSafe())
				{
					_step = 102;
					
					// The first launch goes to the help scene once and clears the flag, so later
					// launches go to the game scene.
					if(_PlayerData.instance()._firstOpen){
						_PlayerData.instance()._firstOpen = false;
						_changeScene = new Scene06Help();
					}
					else
						_changeScene = new Scene01Game();
				}
			}
		}
	}

}
