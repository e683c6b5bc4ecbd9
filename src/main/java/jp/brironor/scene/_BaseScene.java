package jp.brironor.scene;

import lib.system.view.Iscene;

/**
 * The game's scenes: they fade out and in on a scene change.
 */
public abstract class _BaseScene extends Iscene
{
    public _BaseScene()
    {
        super(true);
    }
}
