package com.raldavex.raldavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import church.ChurchServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A test's church: the stand-in server on a data folder that the test writes, the app pointed at
 * it, and a phone with storage. Data lines are written with "|" between the fields.
 */
class Church extends TemporaryFolder {

    static final int Y = Calendar.getInstance().get(Calendar.YEAR);

    static final String EVENTS = "pageSe|eventSn|eventTitle|eventDt|eventPlace|eventContent|eventDeptMng|eventImgNm";

    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = ChurchServer.start(0, getRoot().toPath());
        System.setProperty("raldavex.server", "http://127.0.0.1:" + server.getAddress().getPort());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void after() {
        server.stop(0);
        super.after();
    }

    void data(String name, String... lines) throws IOException {
        Files.write(getRoot().toPath().resolve(name), String.join("\n", lines).replace('|', '\t').getBytes(StandardCharsets.UTF_8));
    }

    /** Copies a sample picture of stubs/data/images to images/<name>. */
    void image(String name, String sample) throws IOException {
        Path to = getRoot().toPath().resolve("images").resolve(name);
        Files.createDirectories(to.getParent());
        Files.copy(Paths.get("stubs/data/images", sample), to);
    }

    /** The next download of that path breaks off after a few bytes, as on a network that drops. */
    void dropOnce(String path) {
        server.createContext(path, exchange -> {
            server.removeContext(path);
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.getResponseBody().flush();
            throw new IOException("dropped");
        });
    }

    /** Holds the answers to the app's requests back until the latch is released (5 s at most). */
    static CountDownLatch slowServer() {
        CountDownLatch answer = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return answer;
    }

    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T opened = Robolectric.buildActivity(screen).setup().get();
        settle();
        return opened;
    }

    /** Opens the screen that an activity started last, as the phone would. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws ClassNotFoundException, InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return opened;
    }

    /** Waits for the server requests made so far, then runs their answers on the main looper. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button with that label and opens the screen that it starts. */
    static Activity click(Activity screen, String button) throws ClassNotFoundException, InterruptedException {
        withText(screen.getWindow().getDecorView(), button).performClick();
        return next(screen);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the app's requests and download threads, then runs what they posted. */
    static void awaitDownloads() throws InterruptedException {
        settle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (t != Thread.currentThread() && e.getClassName().startsWith("com.raldavex.raldavex.")) {
                    t.join(10000);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The path of the file whose picture an ImageView shows, or null when it shows none. */
    static String shown(Activity screen, int id) {
        ImageView view = screen.findViewById(id);
        return view.getDrawable() == null ? null : shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    /** The texts of every TextView under a view, buttons included, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of a screen's table, row by row. */
    static List<String> table(Activity screen) {
        return texts(screen.findViewById(R.id.tableLayout1));
    }

    /** Picks a year in the screen's year spinner, as the user does. */
    @SuppressWarnings("unchecked")
    static void pickYear(Activity screen, int year) throws InterruptedException {
        Spinner spinner = screen.findViewById(R.id.spnYear);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(String.valueOf(year)));
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** The view under a root whose text is the given one. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError("no view with text " + text);
    }
}
