/*
 * Builds a WebView in code as the whole screen and loads the intent's "lnk" extra into it.
 */
package com.live.ricotv.player

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Loads the "lnk" extra in a full-screen WebView with JavaScript on.
 */
class PlayerWeb : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        // Setting any WebViewClient keeps followed links inside this view rather than handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("lnk").orEmpty())
    }
}
