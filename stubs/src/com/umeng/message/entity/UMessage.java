/* Stand-in for Umeng push's UMessage: the fields of a pushed message. */
package com.umeng.message.entity;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String url;
    public String activity;
    /** "go_app", "go_url", "go_activity" or "go_custom". */
    public String after_open;
    /** "notification" or "custom". */
    public String display_type;
}
