/* Stand-in for ShareSDK: hands out a sign-in/share platform by name. */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return name == null || name.isEmpty() ? null : new Platform(name);
    }
}
