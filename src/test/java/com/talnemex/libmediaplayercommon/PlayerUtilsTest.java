/*
 * Checks how PlayerUtils picks the player type from its static settings and which stream protocol
 * it names for a DRM system. The first test traces the order of precedence: temporary type, then
 * forced DRM, then the stored type. The second shows player info fixing the type, and it clears
 * that info again at the end.
 */
package com.talnemex.libmediaplayercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which player type new players get, and the stream protocol asked for a DRM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class PlayerUtilsTest {

    @Test
    public void playerTypeFollowsTemporaryThenForcedDrmThenStoredType() {
        // 0 is the type when nothing has been set.
        assertEquals(0, PlayerUtils.getPlayerType());
        PlayerUtils.setPlayerType(2);
        PlayerUtils.forceDrmPlayer(true);
        // Forced DRM overrides the stored 2 and gives 3.
        assertEquals(3, PlayerUtils.getPlayerType());
        PlayerUtils.setTemporaryPlayerType(1);
        // A temporary type of 1 wins even over forced DRM.
        assertEquals(1, PlayerUtils.getPlayerType());
        PlayerUtils.forceDrmPlayer(false);
        PlayerUtils.setPlayerType(2);
        // With DRM no longer forced, storing 2 again gives 2 although the temporary 1 was set
        // earlier.
        assertEquals(2, PlayerUtils.getPlayerType());
    }

    @Test
    public void playerInfoFixesThePlayerType() {
        assertTrue(PlayerUtils.canChangePlayerType(0));
        JsonObject info = new JsonObject();
        info.addProperty("player_type", 1);
        PlayerUtils.setPlayerInfo(info);
        assertEquals(1, PlayerUtils.getPlayerType());
        // A player_type in the player info sets the type and blocks changing it; before the info
        // was set, changing to 0 was allowed.
        assertFalse(PlayerUtils.canChangePlayerType(0));
        // Cleared so a later test does not inherit the fixed type.
        PlayerUtils.setPlayerInfo(null);
    }

    @Test
    public void widevineAsksForDashOthersForHls() {
        assertEquals("dash", PlayerUtils.getProtocol("widevine"));
        assertEquals("hls", PlayerUtils.getProtocol("verimatrix"));
        // Any name but widevine, including null, gets hls.
        assertEquals("hls", PlayerUtils.getProtocol(null));
    }
}
