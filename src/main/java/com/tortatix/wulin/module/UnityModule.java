/*
 * Forwards each trim-memory level, as a decimal string, to the OnReceiveLowMemory method of the
 * Unity object named Platform, after the base no-op.
 */
package com.tortatix.wulin.module;

import com.unity3d.player.UnityPlayer;
import com.tortatix.wulin.module.core.ModuleBase;

public class UnityModule extends ModuleBase {
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        UnityPlayer.UnitySendMessage( "Platform","OnReceiveLowMemory", String.valueOf(level));
    }
}
