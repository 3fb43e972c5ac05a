/* The README's start command: the app on the content server, MainActivity's texts printed and its
 * window drawn into target/start-screen.png. Left out of the normal test run. */
package com.renviza.fhfy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renviza.fhfy.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Runs MainActivity under Robolectric with native graphics on a 360x720dp screen, pointed at the
 * test base's content server. Once its recycler list has enough rows, the window's view tree is
 * laid out again at its current size and then read twice: printTexts walks it for visible text and
 * draw renders it into a bitmap. Timing is delegated to the base class's waitFor and settle.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("content server: " + server.url());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Drawing waits until the list's adapter reports more than five items. The adapter must
        // already be set by setup(), or the lambda throws a NullPointerException.
        waitFor(() -> list.getAdapter().getItemCount() > 5);
        settle();
        View root = activity.getWindow().getDecorView();
        // Measure and layout are redone with EXACTLY specs at the decor view's own size, so rows
        // added while waiting are placed before printing and drawing, and the window size stays
        // the same.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        printTexts(root);
        // The bitmap matches the window in size; a window of zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
    }

    /**
     * The tree is walked depth first in child order. A non-empty TextView, which includes buttons,
     * is printed as a leaf. Empty TextViews and other plain views print nothing.
     */
    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
