/*
 * Entry point that runs the app end to end under Robolectric with native graphics. It launches to
 * the main list, prints each shown row's title, and writes a PNG of the whole window.
 */
package com.sylerel.medical.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylerel.medical.app.application.MyApplication;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: `mvn -B test -Dtest=AppStart` launches the app as Android would, prints the main list and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        RecyclerView list = main.findViewById(R.id.item_list);
        // The list is filled after launch, so waiting here lets the rows bind before their titles
        // are read.
        AppHost.settle();
        // Only rows that exist as child views, those laid out on screen, are printed, not the
        // adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textTitle);
            System.out.println("row " + i + ": " + title.getText());
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw()
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so under Maven the file ends up in the
        // build output folder.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
