/*
 * Shared helpers for Robolectric tests: they seed articles through FirestoreDB, launch the app's
 * launcher activity and pump the paused main looper. Tests seed with addArticles before launch so
 * the first list shows the data, use idle for work that posts to the main thread, and use waitFor
 * when a background thread must finish first; controller is rewritten on every launch.
 */
package com.vk.narodrecept;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vk.narodrecept.listener.ListenerData;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the tests. The Firestore stand-in keeps its documents for the life of the test JVM,
 * so each test adds articles above the highest id stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The lifecycle of the activity that launch() started.
     */
    static ActivityController<? extends Activity> controller;

    /**
     * Runs every main-looper task due at the current simulated time, without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Animations and Ion's loads move on only as the views are drawn.
     */
    static void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; before layout the size is zero and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Five steps of 200 ms advance the simulated clock by one second in all, drawing after
        // each.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * Adds one article per title, with ids above the highest stored, likes 5 and views 7.
     */
    static List<KonstArt> addArticles(String category, String... titles) {
        FirestoreDB db = new FirestoreDB(null);
        // A one-element array so the callback lambda can write the value.
        int[] last = {0};
        db.getLastIndex(i -> last[0] = i);
        idle();
        List<KonstArt> added = new ArrayList<>();
        for (String title : titles) {
            // Ids continue from the highest stored: with 12 stored, titles A and B get 13 and 14.
            KonstArt k = new KonstArt(++last[0], title, null, "Текст: " + title, null, 0);
            k.setCategory(category);
            k.setLike(5);
            k.setView(7);
            db.addContent(k);
            added.add(k);
        }
        // One idle after the loop lets every queued write complete before the articles are
        // returned.
        idle();
        return added;
    }

    /**
     * The stored article with this id, through the query of the fresh list.
     */
    static KonstArt fetch(int id) {
        List<KonstArt> found = new ArrayList<>();
        // Runs the fresh-list query from id + 1 and takes its first result; an empty result makes
        // get(0) throw, failing the caller.
        new FirestoreDB(null).getFreshArticle(new ListenerData() {
            @Override
            public void getDataFromFirestore(List<KonstArt> konstArtList) {
                found.addAll(konstArtList);
            }

            @Override
            public void LastIndex(int i) {
            }
        }, id + 1, null);
        idle();
        return found.get(0);
    }

    /**
     * Idles the main looper until the condition holds, while background threads work.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds of real time: sleeping lets background
        // threads run, idling delivers what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A PNG file of the given size.
     */
    static File image(int width, int height) throws IOException {
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument; the pixel size is what tests use to tell images
            // apart.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts the manifest's launcher activity, as Android would.
     */
    static MenuActivity launch() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the cast below fails if that
        // entry is not MenuActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(type, intent).setup();
        MenuActivity activity = (MenuActivity) controller.get();
        idle();
        return activity;
    }

    /**
     * Lays out and draws the row until Ion shows an image of this width in its img_r.
     */
    static void showImage(View row, int width) throws InterruptedException {
        ImageView image = row.findViewById(R.id.img_r);
        // Exactly 400 px wide and at most 200 high, matching the canvas below.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 400, row.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Drawing inside the condition lets Ion's load move on at each poll, until the
            // drawable has the expected width.
            row.draw(canvas);
            return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == width;
        });
    }

    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listvsd);
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> rowTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ListView) activity.findViewById(R.id.listvsd)).getAdapter().getCount(); i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.textView19)).getText().toString());
        }
        return titles;
    }
}
