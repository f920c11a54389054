package com.e.dhxx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The program's start, with Robolectric as its Android host: the stand-ins start on this machine,
 * MainActivity is launched, and what shows is saved as PNGs in target/ (the login screen, then the
 * home screen after logging in as a seed user). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity ma = Host.toLogin();
        save(ma, "target/start-login.png");
        Host.logIn(ma, "13800000001", "123456");
        Host.waitFor("the home screen", () -> ma.shouYeView != null && Host.shown(ma.shouYeView));
        for (int i = 0; i < 3; i++) {
            Host.settle();
        }
        save(ma, "target/start-home.png");
    }

    private static void save(MainActivity ma, String file) throws Exception {
        View root = ma.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
