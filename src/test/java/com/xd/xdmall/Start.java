/*
 * Launches MainActivity against server and prints the visible text of its first screen to standard
 * output as an indented tree, prefixed "[start]". start() only prints. screenshot() also renders
 * the decor view into a PNG under target/screenshots, using the native graphics mode.
 */
package com.xd.xdmall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xd.xdmall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (start.sh), not a test: the stand-in server and MainActivity, printing what
 * the first screen shows. The screenshot needs the native graphics of x86_64 machines.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {
    @Test
    public void start() {
        MainActivity main = start(MainActivity.class);
        System.out.println("[start] mall server stand-in at " + server.url());
        // Printing starts at the window's decor view with no indent.
        print(main.getWindow().getDecorView(), "");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        MainActivity main = start(MainActivity.class);
        System.out.println("[start] mall server stand-in at " + server.url());
        View root = main.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the laid-out size of the root; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        // Creates target/screenshots if it is missing; an existing directory is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level.
     */
    private static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[start] " + indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
