/*
 * Robolectric tests for the app's launcher activity: each test starts it from the package's launch
 * intent, keeps its WebView, that view's shadow and its progress bar, then drives the WebView
 * clients or the back button. The assertions check the last loaded URL, the bar's visibility,
 * intents the activity started and the latest toast.
 */
package ir.valvobex.android;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String START = "https://app.tripbooking.example";
    MainActivity activity;
    WebView view;
    ShadowWebView web;
    ProgressBar bar;

    @Before
    public void launch() throws Exception {
        // The activity class comes from the manifest's launcher entry, not a literal, so the test
        // builds whichever activity the package launches.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ir.valvobex.android");
        activity = Robolectric.buildActivity((Class<MainActivity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        view = activity.webView;
        web = shadowOf(view);
        bar = activity.progressbar;
    }

    @Test
    public void start() {
        assertEquals(START, web.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(VISIBLE, bar.getVisibility());
    }

    @Test
    public void progressHidesTheBarAt80() {
        // Checks the threshold edge: 79 leaves the bar showing and 80 hides it.
        web.getWebChromeClient().onProgressChanged(view, 79);
        assertEquals(VISIBLE, bar.getVisibility());
        web.getWebChromeClient().onProgressChanged(view, 80);
        assertEquals(INVISIBLE, bar.getVisibility());
    }

    @Test
    public void linkLoadsInTheWebView() {
        // Hiding the bar first means the final VISIBLE check proves the URL override showed it
        // again.
        bar.setVisibility(INVISIBLE);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, START + "/a"));
        assertEquals(START + "/a", web.getLastLoadedUrl());
        assertEquals(VISIBLE, bar.getVisibility());
    }

    @Test
    public void gatewayOpensOutsideAndReturns() {
        // An ordinary page and a null URL must start no outside activity.
        web.getWebViewClient().onPageFinished(view, START + "/a");
        web.getWebViewClient().onPageFinished(view, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        String gateway = START + "/gateway/7";
        view.loadUrl(gateway);
        web.getWebViewClient().onPageFinished(view, gateway);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The external view intent targets the gateway path on the bare host, without the "app."
        // prefix of START.
        assertEquals("https://tripbooking.example/gateway/7", started.getDataString());
        // Advances the main looper three seconds so the delayed return load of START can run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(START, web.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackThenAsksThenCloses() {
        // Two history entries let the first back press go back in the WebView; the second only
        // shows the exit toast and the third finishes the activity.
        web.pushEntryToHistory(START);
        web.pushEntryToHistory(START + "/a");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        activity.onBackPressed();
        assertEquals("جهت خروج مجددا بازگشت را بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
