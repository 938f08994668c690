/*
 * Shows a web page in a WebView under a white nav bar whose first left button closes the screen.
 * The URL comes from the "intent_string" extra, and the title from the "intent_int" extra read as
 * a string.
 */
package com.alnolin.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.alnolin.app.R;
import com.alnolin.commonbase.widget.CommonNavBar;

public class WebProtocolActivity extends FragmentActivity implements View.OnClickListener {

    protected CommonNavBar navBar;
    private String url, title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_protocol);
        webView = findViewById(R.id.Browser_PT);
        navBar = findViewById(R.id.NavBar);
        // The intent title set below replaces this fixed title.
        navBar.setTitle("详情");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });


        url = getIntent().getStringExtra("intent_string");
        title = getIntent().getStringExtra("intent_int");
        navBar.setTitle(title);
        webView.loadUrl(url);


    }

    @Override
    public void onClick(View v) {

    }
}
