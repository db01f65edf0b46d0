package com.selvedor.android.customer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvedor.android.customer.utils.CurrentCity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The README's start command: starts the backend stand-in, launches MainActivity under Robolectric as
 * the launcher does, prints what the first screen shows and saves a screenshot to target/start-screen.png.
 * The device's position comes from -Dstart.lat and -Dstart.lng (default: Hangzhou).
 * It is left out of the test run (see pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        setLocation(Double.parseDouble(System.getProperty("start.lat", String.valueOf(LAT))),
                Double.parseDouble(System.getProperty("start.lng", String.valueOf(LNG))));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !CurrentCity.getCityName().isEmpty());
        settle();

        System.out.println("==== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : shownTexts(activity)) System.out.println(text);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== screenshot: " + file.getAbsolutePath());
    }
}
