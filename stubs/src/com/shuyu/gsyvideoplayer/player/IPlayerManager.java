/* Stand-in for GSYVideoPlayer's IPlayerManager: the type of a selectable player manager. */
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
