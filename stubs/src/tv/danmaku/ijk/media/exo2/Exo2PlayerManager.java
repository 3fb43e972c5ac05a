/* Stand-in for GSYVideoPlayer's Exo2 module: the player-manager class the app selects (settings only). */
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
