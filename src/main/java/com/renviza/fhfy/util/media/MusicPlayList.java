/*
 * Process-wide holder for the current list of chants and a numeric list type, reached through a
 * lazily created singleton. Setters are synchronized; getters and getInstance are not.
 */
package com.renviza.fhfy.util.media;

import com.renviza.greendao.BuddhaChant;

import java.util.List;

public class MusicPlayList {
    private static MusicPlayList sInstance = null;
    private int mPlayListType = 0;
    private List<BuddhaChant> mBuddhaChants;

    public static MusicPlayList getInstance() {
        if (sInstance == null) {
            sInstance = new MusicPlayList();
        }
        return sInstance;
    }


    /**
     * Reports only whether a list has ever been set. An empty list still counts as available.
     */
    public boolean isPlayListAvailable() {
        if (null == mBuddhaChants) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null argument is ignored, so once a list has been set it can be replaced but never
     * cleared.
     */
    public synchronized void setPlayList(List<BuddhaChant> list) {
        if (list != null) {
            mBuddhaChants = list;
        }
    }

    public List<BuddhaChant> getPlayList() {
        return mBuddhaChants;
    }

    public synchronized void setPlayListType(int type) {
        mPlayListType = type;
    }

    public int getPlayListType() {
        return mPlayListType;
    }

    /**
     * Returns the position of the first chant whose id matches, scanning from the start. If
     * nothing matches, or no list is set, it returns 0. For ids [5, 9, 9], id 9 gives 1 and id 7
     * gives 0.
     */
    public synchronized int resertCurrentPlayIndex(int id) {
        List<BuddhaChant> list = getPlayList();
        int index = 0;
        if (list != null) {
            int size = getPlayList().size();
            for (int i = 0; i < size; i++) {
                if (getPlayList().get(i).getId() == id) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
