/*
 * Robolectric tests for DownloadActivity. Each test starts it through DownloadActivity.launch from
 * a plain activity and polls the main looper, because the download finishes on a background
 * thread. The cases are the loaded asset page, a download from a local JDK HttpServer reaching the
 * installer intent with the served bytes, an unreachable port giving only a toast, and the WebView
 * back-key handling.
 */
package mideren.example.webgo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private DownloadActivity start(String apkurl) throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // launch only records an intent on the caller's shadow, which is replayed to build the
        // real activity.
        DownloadActivity.launch(caller, apkurl);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits at most 500 × 10 ms, about 5 s, leaving early once a toast or a started activity
        // appears.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            // Runs runnables posted to the main looper, such as the toast or the install step.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void launchShowsPage() throws Exception {
        DownloadActivity activity = start("");
        assertEquals("file:///android_asset/qgindex.html", shadowOf(activity.mWvContent).getLastLoadedUrl());
        // open throws if the asset is missing, so this confirms the page file exists.
        activity.getAssets().open("qgindex.html").close();
    }

    @Test
    public void downloadOpensInstaller() throws Exception {
        // Port 0 lets the OS choose a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        DownloadActivity activity = start("http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk");
        server.stop(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        // Four-byte buffer for a three-byte body: a read count of 3 and a trailing 0 show that
        // nothing extra was written.
        byte[] bytes = new byte[4];
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            assertEquals(3, in.read(bytes));
        }
        assertArrayEquals(new byte[]{1, 2, 3, 0}, bytes);
    }

    @Test
    public void unreachableUrlToastsOnly() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails and only a toast
        // follows.
        DownloadActivity activity = start("http://127.0.0.1:1/a.apk");
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackOnlyWithHistory() throws Exception {
        WebView web = start("").mWvContent;
        // Reads the key listener the activity set on the WebView through reflection, as View has
        // no getter for it.
        View.OnKeyListener back = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history the listener returns false, so the back key falls through to the
        // activity.
        assertFalse(back.onKey(web, KeyEvent.KEYCODE_BACK, down));
        shadowOf(web).setCanGoBack(true);
        assertTrue(back.onKey(web, KeyEvent.KEYCODE_BACK, down));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
