package com.renviza.fhfy.model;

public class EnumType {

    /** File types in events and collections (the share URL types: 2 video, 3 article, 4 album). */
    public enum CommonFileType {
        Audio(1), Video(2), Doc(3), Album(4), Book(5);

        private final int mType;

        CommonFileType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /** Operation log types. */
    public enum LogType {
        Audio(1), Book(2), BookList(3);

        private final int mType;

        LogType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }
}
