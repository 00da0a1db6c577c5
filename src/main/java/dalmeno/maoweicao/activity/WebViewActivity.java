/*
 * Shows a web page inside a WebView. The "url" and "gamename" extras from the launching intent
 * supply the page and the title text, and the back image finishes the activity. A custom
 * WebViewClient loads every followed link in the same view, and DOM storage is turned on for the
 * page.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import dalmeno.maoweicao.R;

public class WebViewActivity extends Activity {

    public ImageView webview_back_btn;
    public TextView webview_game_name;
    public WebView webview_web_view;

    /**
     * Both defaults are overwritten in onCreate; getStringExtra returns null for an extra that the
     * intent lacks.
     */
    public String url = "";
    public String gameName = "";
    public Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mContext = this;
        url = getIntent().getStringExtra("url");
        gameName = getIntent().getStringExtra("gamename");
        webview_back_btn = (ImageView) findViewById(R.id.webview_back_btn);
        webview_game_name = (TextView) findViewById(R.id.webview_game_name);
        webview_web_view = (WebView) findViewById(R.id.webview_web_view);
        // The title shows the gamename extra as given; no fallback text is supplied.
        webview_game_name.setText(gameName);

        webview_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        webview_web_view.loadUrl(url);
        webview_web_view.getSettings().setDomStorageEnabled(true);
        // Without this client, following a link would be handed off outside the app.
        webview_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });

    }


}
