/*
 * Shows one page in a WebView, chosen by the int extra html_id: 1 is the bundled help asset, 2 the
 * remote terms page and 3 the remote policy page.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import py.com.personal.webvas.clubpersonal.app.R;

public class WebViewActivity extends Activity {

	private int htmlPageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		
		if( this.getIntent().getExtras() != null) {
			// With no extras at all, htmlPageId keeps its default 0 and nothing loads. Extras
			// without html_id give 1, the help page.
			htmlPageId = this.getIntent().getIntExtra("html_id", 1);
		}
		
		WebView webView = (WebView) findViewById(R.id.webView);
		switch(htmlPageId) {
			case 1: {
				webView.loadUrl("file:///android_asset/html/help.html");
				break;
			}
			case 2: {
				webView.loadUrl("https://www.telco.example/public/docs/terminos-club.html");
				break;
			}
			case 3: {
				webView.loadUrl("https://www.telco.example/public/docs/politica-club.html");
				break;
			}
			default:
				break;
		}
	}
	
}
