/*
 * Hosts a WebView created in code that opens a path passed through createInstance, and exposes
 * callbacks that page scripts can call under the name Pimcenter. onViewCreated reads the path from
 * the arguments and builds the WebView only when the path is a URL or contains file/preview;
 * otherwise the container stays empty. The WebView is added into container_layout, and a chrome
 * client drives the progress bar. The script callbacks post navigation to the UI thread, because
 * the WebView calls them on another thread. onDestroyView drops the client and the reference,
 * after which goBackCall does nothing.
 */
package com.ralrizo.base.baseproject.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.R;

public class WebViewFragment extends Fragment {

    /**
     * Null until initWebView runs and again after onDestroyView; goBackCall checks it before use.
     */
    private WebView mWebView;

    private ProgressBar mProgressBar;

    private FrameLayout webViewLayout;

    private String mLoadPath;

    public static WebViewFragment createInstance(String loadPath) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated.
        bundle.putString("extra_load_path", loadPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x5_web, container, false);
    }


    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Clearing the chrome client stops progress callbacks from reaching mProgressBar once
            // the view is gone.
            mWebView.setWebChromeClient(null);
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.load_progress_pb);
        webViewLayout = (FrameLayout) view.findViewById(R.id.container_layout);

        // getArguments() is used without a null check, which holds when the fragment is built
        // through createInstance.
        mLoadPath = getArguments().getString("extra_load_path");
        if (TextUtils.isEmpty(mLoadPath)) {
            return;
        }
        // A string that is not a URL is accepted only if it contains file/preview; e.g. "abc"
        // loads nothing.
        if (RegexUtils.isURL(mLoadPath) || mLoadPath.contains("file/preview")) {
            initWebView(mLoadPath);
        }
    }

    /**
     * Enables scripts, a wide viewport fitted to the overview, pinch zoom without on-screen
     * controls, DOM storage, file and content access, and multiple windows. LOAD_NO_CACHE makes
     * every load skip the cache and fetch from the network.
     */
    private void initWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initWebView(String path) {
        mWebView = new WebView(getContext(), null);
        initWebViewSettings(mWebView);
        // Registers this fragment's @JavascriptInterface methods for page scripts under Pimcenter;
        // this comes before loadUrl so the object is present when the page loads.
        mWebView.addJavascriptInterface(this, "Pimcenter");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Progress runs from 0 to 100. At 100 the bar hides, and any other value shows it
                // with that progress, e.g. 40 sets the bar to 40.
                if (i == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(i);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webViewLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(path);
    }

    @JavascriptInterface
    public void goBackCall() {
        // Script callbacks arrive off the UI thread, so WebView navigation is posted to it.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // Goes back within the page history when possible; otherwise it finishes the
                    // host activity.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else
                        getActivity().finish();
                }
            }
        });
    }

    //js调用返回
    @JavascriptInterface
    public void goBackWebCall() {
        // Same behaviour as goBackCall, exposed to scripts under a second name.
        goBackCall();
    }

    //js调用复制到粘贴板
    @JavascriptInterface
    public void copyToClipboard(String value) {
        // Copies the string given by the script to the clipboard, then shows a fixed success
        // toast.
        ClipboardUtils.copyText(value);
        ToastUtils.showShort(R.string.copy_success);
    }
}
