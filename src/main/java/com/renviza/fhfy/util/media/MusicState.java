/*
 * Playback states of the music player, from Default to PlayEnd.
 */
package com.renviza.fhfy.util.media;

/**
 * 音乐播放的状态
 */
public enum MusicState {
    Default,
    Playing,
    Pause,
    Buffing,
    Stop,
    PlayEnd;
}
