/*
 * Hosts one WebView on a fixed start page, with JavaScript on and a progress bar shown while links
 * load. Every clicked link stays in the same view. A finished page whose address contains
 * "/gateway/" is rewritten and opened outside the app, and the start page reloads three seconds
 * later. Back walks page history first, then needs a second press within two seconds to exit.
 */
package ir.valvobex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity{
    WebView webView ;
    ProgressBar progressbar ;
    /**
     * Static, so the time survives across activity instances. It starts at zero, so the first
     * press always shows the toast.
     */
    private static long back_pressed;
    private static final int TIME_DELAY =2000 ;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressbar=findViewById(R.id.progressbar);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new HelpClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 80 percent, before the page has fully loaded.
                if(newProgress >=80)
                {
                    progressbar.setVisibility(View.INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.loadUrl("https://app.tripbooking.example");
    }

    @Override
    public void onBackPressed() {

        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            // Example: presses at 10,000 ms and 11,500 ms exit, since 12,000 exceeds 11,500. A
            // second press at 12,500 ms only shows the toast again.
            if(back_pressed+TIME_DELAY>System.currentTimeMillis())
            {
                super.onBackPressed();
            }else
            {
                Toast.makeText(getBaseContext(), "جهت خروج مجددا بازگشت را بزنید", Toast.LENGTH_SHORT).show();
            }
            // This is updated after both branches, so each press restarts the window.
            back_pressed=System.currentTimeMillis();

        }
    }

    private class HelpClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            progressbar.setVisibility(View.VISIBLE);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            if(url != null && url.contains("/gateway/")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Every occurrence of the text is replaced, not only the host.
                i.setData(Uri.parse(url.replace("app.tripbooking", "tripbooking")));
                startActivity(i);
                new Handler().postDelayed(() -> {
                    webView.loadUrl("https://app.tripbooking.example");
                }, 3000);
            }
        }
    }
}
