/*
 * Shows one assignment on a read-only screen. The title and HTML body come from static fields on
 * Util and are drawn into a TextView and a WebView. The action-bar up arrow, the back key and the
 * OK button all open AssignmentPrnLogs and then finish this activity, so it is not left on the
 * back stack.
 */
package com.mibelix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class PrincipalLogBody  extends AppCompatActivity {
    TextView title;
    WebView wview;
    Button ok;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignmentbody);
        Log.e("Prrincopal log body", "Desk");
        // setStatusBarColor exists only from API 21. The translucent-status flag is cleared and
        // the system-bar-background flag set first, or the colour would not show.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Util.UserFirstName must hold at least one element, or this throws before the views are
        // wired.
        getSupportActionBar().setTitle(" " + Util.UserFirstName[0] + "'s Profile");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Replaces the colorPrimary background set a few lines above, so this RGB colour is the
        // one the bar shows.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(14,118,188)));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        title=(TextView)findViewById(R.id.titledd);
        wview=(WebView)findViewById(R.id.AssignmentContent);
        ok=(Button)findViewById(R.id.buttoncancel);
        title.setText(Util.selectedassignmenttitle);
        wview.setClickable(false);
        wview.getSettings().setJavaScriptEnabled(true);
        wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wview.getSettings().setLoadWithOverviewMode(true);
        wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        wview.setHorizontalScrollBarEnabled(true);
        wview.setVerticalScrollBarEnabled(true);
        wview.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        wview.getSettings().setDisplayZoomControls(false);
        wview.setWebChromeClient(new WebChromeClient() {});
        // With a null base URL the body is loaded as inline HTML, so relative links or images in
        // it have no page address to resolve against.
        wview.loadDataWithBaseURL(null, Util.selectedassignmentbody, "text/html", "UTF-8", null);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent toMessageList = new Intent (PrincipalLogBody.this, AssignmentPrnLogs.class);
                startActivity(toMessageList);
                finish();
            }

        });
    }
    protected void onResume() {
        super.onResume();
    }
    /**
     * Overrides the default back behaviour. It starts AssignmentPrnLogs afresh and finishes this
     * screen, the same as the OK button.
     */
    public void onBackPressed() {

        Intent toMessageList = new Intent (this, AssignmentPrnLogs.class);
        startActivity(toMessageList);
        finish();
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        // The up arrow reports android.R.id.home and is sent through onBackPressed, so it takes
        // the same route.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

}
