/* Small replacement for DSBridge (DWebView, with the scroll callbacks of a customised fork), written for this app's callers. */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DWebView extends WebView {

    public interface ScrollInterface {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);
    }

    private ScrollInterface mScrollInterface;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The object's @JavascriptInterface methods become window[namespace] ("_dsbridge" for null). */
    public void addJavascriptObject(Object object, String namespace) {
        // DSBridge routes dsBridge.call("namespace.method") through one injected object, but here
        // each object is injected on its own, with no dsBridge.call dispatch.
        addJavascriptInterface(object, namespace == null || namespace.isEmpty() ? "_dsbridge" : namespace);
    }

    public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
        mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface == null) {
            return;
        }
        mScrollInterface.onScrollChanged(l, t, oldl, oldt);
        if (getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 1) {
            mScrollInterface.onPageEnd(l, t, oldl, oldt);
        }
        if (getScrollY() == 0) {
            mScrollInterface.onPageTop(l, t, oldl, oldt);
        }
    }
}
