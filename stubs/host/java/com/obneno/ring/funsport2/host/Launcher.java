/*
 * The start (Robolectric stands in for Android): starts the app from its launcher as AppHost does
 * and saves what the screen shows as PNG files in target/screens, one per home page card.
 * Run it with: mvn -B test -Dtest=Launcher
 */
package com.obneno.ring.funsport2.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obneno.ring.funsport2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws IOException {
        AppHost app = AppHost.start();
        View screen = app.main().getWindow().getDecorView();
        save(screen, "home-steps.png");
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        AppHost.idle();
        save(screen, "home-sleep.png");
    }

    /** Lays the screen out at a phone's size and writes it as a PNG. */
    public static void save(View screen, String name) throws IOException {
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
