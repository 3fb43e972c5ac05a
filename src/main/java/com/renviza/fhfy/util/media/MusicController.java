/*
 * Sends playback commands to the music service as broadcasts from any Context, without holding a
 * reference to the service. Every method builds a Bundle whose MusicService.KEY_TYPE entry names
 * the command, adds a "value" entry for seek and loop changes, and sends it under one shared
 * action string. The receiver must therefore tell commands apart by the KEY_TYPE entry, not by the
 * intent action. All methods are static and fire-and-forget: nothing is returned, and a command
 * has an effect only if some receiver is registered for that action.
 */
package com.renviza.fhfy.util.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renviza.fhfy.service.MusicService;

/**
 * 音乐播放控制类
 */
public class MusicController {

    /**
     * These constants are command names stored in the KEY_TYPE extra, not intent actions.
     * ACTION_STOP is also the base of the shared action string that every method sets.
     */
    public static final String ACTION_STOP = "com.renviza.fhfy.service.MusicService.stop";
    public static final String ACTION_PAUSE = "com.renviza.fhfy.service.MusicService.pause";
    public static final String ACTION_CONTICUE = "com.renviza.fhfy.service.MusicService.continue";
    public static final String ACTION_PAUSE_FOR_VIDEO = "com.renviza.fhfy.service.MusicService.pauseforvideo";
    public static final String ACTION_PLAY = "com.renviza.fhfy.service.MusicService.play";
    public static final String ACTION_PREVIOUS = "com.renviza.fhfy.service.MusicService.previous";
    public static final String ACTION_NEXT = "com.renviza.fhfy.service.MusicService.next";
    public static final String ACTION_CHANGE_LOOP = "com.renviza.fhfy.service.MusicService.changeloop";
    public static final String ACTION_CHANGE_PLAYLIST = "com.renviza.fhfy.service.MusicService.playlist";
    public static final String ACTION_MUSIC_BUTTON = "com.renviza.fhfy.service.MusicService.musicButton";
    public static final String ACTION_SEEK = "com.renviza.fhfy.service.MusicService.seek";


    /**
     *  调整快进
     * @param context
     * @param seekMillis
     */
    public static void playSeekTo(Context context, long seekMillis) {

        // The seek position in milliseconds goes under "value" as a long, so the receiver must
        // read it with a long getter for this command.
        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_SEEK);
        bundle.putLong("value", seekMillis);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Every method in this class sets this same action, "." + ACTION_STOP + ".self". The
        // receiver's intent filter must match this exact string, or no command reaches it.
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }

    /**
     * 继续播放
     *
     * @param context
     */
    public static void playContinue(Context context) {

        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_CONTICUE);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }

    public static void playPause(Context context) {

        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_PAUSE);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }

    public static void playClose(Context context) {

        Bundle bundle = new Bundle();
        // Close has no constant. Its command name is built inline as "." + ACTION_STOP + ".close",
        // and the receiver must compare against exactly that string.
        bundle.putString(MusicService.KEY_TYPE, "." + ACTION_STOP + ".close");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }


    /**
     * 播放视频时暂停音乐
     *
     * @param context
     */
    public static void playPauseForVideo(Context context) {

        Bundle bundle = new Bundle();
        // Kept separate from ACTION_PAUSE, so the receiver can treat a pause caused by video
        // playback differently from one the user asked for.
        bundle.putString(MusicService.KEY_TYPE, ACTION_PAUSE_FOR_VIDEO);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }


    /**
     * 上一首
     *
     * @param context
     */
    public static void playPrevious(Context context) {

        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_PREVIOUS);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }

    /**
     * 下一首
     *
     * @param context
     */
    public static void playNext(Context context) {

        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_NEXT);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);

    }


    /**
     * 切换模式
     */
    public static void playChangeLoopType(Context context, int loopType) {

        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_CHANGE_LOOP);
        // Uses the same "value" key as seek, but as an int. The receiver has to pick the getter by
        // command type, because reading it as a long would not return this value.
        bundle.putInt("value", loopType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);


    }

    /**
     * 改变播放列表
     *
     * @param context
     */
    public static void playChangePlayList(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(MusicService.KEY_TYPE, ACTION_CHANGE_PLAYLIST);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);
    }

    /**
     * Sends ACTION_MUSIC_BUTTON with no value, through the same broadcast path as the playback
     * commands.
     */
    public static void changeMusicButton(Context context) {
        Bundle b = new Bundle();
        b.putString(MusicService.KEY_TYPE, ACTION_MUSIC_BUTTON);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setAction("." + ACTION_STOP + ".self");
        context.sendBroadcast(intent);
    }

}
