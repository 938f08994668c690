/*
 * Shows a web page in CustomWebView and acts as its listener. initData reads the url and title
 * from the launching intent. Page callbacks then drive the progress bar, the nav bar buttons and
 * the error layout. The share, image, file chooser and redirect callbacks reach the UI through
 * SafeHandler messages: 1 and 2 show or hide the share button, 3 shows the decoded image, 4 opens
 * the loading dialog and 5 closes it. Back walks the web history first and only then finishes the
 * activity.
 */
package com.alnolin.commonbase.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.auth.ShareManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.CustomWebView;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class BrowserActivity extends BaseActivity implements CustomWebView.OnWebViewListener, CommonNavBar.OnNavBarClickListener {

    protected CommonNavBar navBar;
    protected CustomWebView webView;
    private String url;
    /**
     * Request code for the file chooser; onActivityResult matches it to hand the result back to
     * the web view.
     */
    private int OPENGALLERY_CODE = 10001;
    /**
     * The handler holds the activity only weakly, so messages still queued after the activity is
     * gone are dropped.
     */
    private BrowserActivity.SafeHandler mSafeHandler = new BrowserActivity.SafeHandler(this);

    @Override
    protected int setContentById() {
        return R.layout.activity_browser;
    }

    private EmptyLayout emptyLayout;

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Browser_NavBar);
        webView = (CustomWebView) viewUtils.findView(R.id.Browser_WV);
        emptyLayout = (EmptyLayout) viewUtils.findView(R.id.emptyLayout);
        emptyLayout.setOnClickLinsener(() -> webView.loadUrl(url));
        navBar.setType(CommonNavBar.NavBarType.WEBVIEW);
        navBar.setOnNavBarClick(this);
        navBar.setTitle("");
        webView.setOnWebViewListener(this, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means that holding the key down steps back only once; returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        // Pages in the web view history are popped first; the activity only finishes when there is
        // no history left.
        if (webView.canGoBack()) {
            Log.i("Debug-I","canGoBack");
            webView.goBack();
        } else {
            Log.i("Debug-I","Back");
            webView.destroy();
            DensityUtil.hideKeyboard(this);
            finish();
        }
    }

    @Override
    public void onNavBarClick(CommonNavBar.NavBarPosition position) {
        // LEFT_FIRST behaves like the back key, while LEFT_SECOND closes the page at once,
        // whatever the history.
        if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
            onBack();
        } else if (position == CommonNavBar.NavBarPosition.LEFT_SECOND) {
            webView.destroy();
            DensityUtil.hideKeyboard(this);
            finish();
        } else if (position == CommonNavBar.NavBarPosition.RIGHT_FIRST) {
            // Sharing works only after setShare has parsed a map; the text, image and link come
            // from its "detail", "imagUrl" and "url" keys.
            if (libEntity != null && libEntity.getResultMap() != null) {
                ShareManager.getInstance().share(this, true, "我在商城发现了一个不错的商品，赶紧来看看", JsonMapUtils.getString(libEntity.getResultMap(), "detail"), JsonMapUtils.getString(libEntity.getResultMap(), "imagUrl"), JsonMapUtils.getString(libEntity.getResultMap(), "url"));
            }
        } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {

        }
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("intent_string");
        String title = getIntent().getStringExtra("intent_bean");
        if (!TextUtils.isEmpty(title)) navBar.setTitle(title);

        Log.i("Debug-I","url :" + url);
        if (!StringUtils.isEmpty(url)) {
            if (!url.startsWith("http")) url = "http://" + url;
            webView.loadUrl(url);
        }

        // The close and share buttons start hidden; the page callbacks reveal them once the web
        // view has history.
        navBar.getViewHolder().setGone(R.id.NavBar_LeftSecond,true);
        navBar.getViewHolder().setGone(R.id.NavBar_RightFirst,true);
        if (url != null) navBar.getViewHolder().setVisible(R.id.NavBar_RightText,false);
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == OPENGALLERY_CODE) {
            // Both the result code and the data go to the web view, so a cancelled pick is also
            // passed on.
            webView.uploadImgFromSysPhotos(resultCode,data);
        }
    }

    private ResponseData libEntity;

    @Override
    public void setShare(String shareData) {
        // An empty string sends message 0, which SafeHandler has no case for, so the share button
        // is left as it is.
        if (!TextUtils.isEmpty(shareData)) {
            libEntity = new ResponseData();
            try {
                libEntity.setResultMap(JsonMapUtils.parseJson(shareData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If parsing throws, the map is never set; a null map then sends message 2, which
            // hides the share button.
            if (libEntity.getResultMap() != null)
                mSafeHandler.sendEmptyMessage(1);
            else
                mSafeHandler.sendEmptyMessage(2);
        } else {
            mSafeHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void callSystemPhoto() {
        DensityUtil.openFileChooser(BrowserActivity.this, OPENGALLERY_CODE);
    }

    private static class SafeHandler extends Handler {

        private WeakReference<BrowserActivity> activityRef;

        public SafeHandler(BrowserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BrowserActivity activity = activityRef.get();
            if (activity != null) {
                // Message codes: 1 and 2 toggle the share button, 3 shows the image dialog with
                // msg.obj as the bitmap, 4 opens a loading dialog that back can close, and 5
                // closes it.
                switch (msg.what) {
                    case 1:
                        activity.updataShare(true);
                        break;
                    case 2:
                        activity.updataShare(false);
                        break;
                    case 3:
                        activity.closeLoding();
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // Confirming the image dialog saves the same bitmap to disk.
                        DialogHelper.getInstance().showImageDialog(activity, "",false,bitmap, result -> activity.saveBitmap(bitmap));
                        break;
                    case 4:
                        DialogHelper.getInstance().showLoading(activity, true);
                        break;
                    case 5:
                        activity.closeLoding();
                        break;
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void redirectNative() {
        try {
            // The wallet screen is looked up by class name; if it cannot be found, this page stays
            // open.
            viewUtils.startActivity(this, Class.forName("com.alnolin.mine.ui.activity.MyWalletActivity"));
            BrowserActivity.this.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset to false at each page start; onPageFinishedSuccess uses it to decide whether the share
     * button is shown.
     */
    private boolean isShare;

    @Override
    public void onPageStarted(WebView view,String url,Bitmap favicon) {
        viewUtils.setVisible(R.id.Browser_PB,true);
        // The bar is shown and reset to 0 for each new page, including pages reached inside the
        // web view.
        viewUtils.setProgress(R.id.Browser_PB,0);
        isShare = false;
        navBar.getViewHolder().setVisible(R.id.NavBar_RightText,false);
    }

    @Override
    public void onPageFinishedFail(WebView view,String description) {
        viewUtils.setVisible(R.id.Browser_PB,false);
        // The close button appears only when there is history to skip; the share button stays
        // hidden on failure.
        if (webView.canGoBack()) {
            navBar.getViewHolder().setGone(R.id.NavBar_LeftSecond,false);
            navBar.getViewHolder().setGone(R.id.NavBar_RightFirst,true);
        }
        webView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Both error states offer "点击刷新", which reloads through the emptyLayout listener.
        // DensityUtil.isNetworkAvailable(this) picks which state is shown.
        if (DensityUtil.isNetworkAvailable(this))
            emptyLayout.showEmpty(EmptyLayout.EmptyType.H5_DATA_FAIL, "点击刷新");
        else
            emptyLayout.showEmpty(EmptyLayout.EmptyType.H5_NO_NETWORK, "点击刷新");
    }

    @Override
    public void onPageFinishedSuccess(WebView view,String url) {
        // This exact wallet address is not shown; loading stops and the native wallet screen opens
        // instead.
        if (url != null && url.equals("https://wx.mall.example/#/mine/wallet")) {
            view.stopLoading();
            redirectNative();
        } else {
            viewUtils.setVisible(R.id.Browser_PB,false);

            Log.i("Debug-I","url2 :" + url);
            if (view.canGoBack()) {
                navBar.getViewHolder().setGone(R.id.NavBar_LeftSecond,false);
                // The close and share buttons are updated only when the web view has history; on
                // the first page they keep their initial hidden state.
                navBar.getViewHolder().setGone(R.id.NavBar_RightFirst,!isShare);
            }

            if (url != null) navBar.getViewHolder().setVisible(R.id.NavBar_RightText,false);
            webView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(WebView view,final int newProgress) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress is shown against a maximum of 100, so a value of 40 fills 40% of
                // the bar.
                viewUtils.setProgressMax(R.id.Browser_PB,newProgress,100);
            }
        });
    }

    @Override
    public void onReceivedTitle(WebView view,final String title) {
        runOnUiThread(new Runnable() {
            public void run() {
                navBar.setTitle(title);
            }
        });
    }

    public void updataShare(boolean isSh) {
        if (isSh) {
            navBar.getViewHolder().setGone(R.id.NavBar_RightFirst,false);
        } else {
            navBar.getViewHolder().setGone(R.id.NavBar_RightFirst,true);
        }
    }

    @Override
    public void setImg(String base64Img) {
        // The loading dialog is shown before decoding; each failure path sends message 5 so it is
        // closed again.
        mSafeHandler.sendEmptyMessage(4);
        try {
            // Everything up to and including the first comma is dropped, so
            // "data:image/png;base64,AAAA" decodes just "AAAA"; with no comma, indexOf gives -1
            // and the whole string is decoded.
            byte[] bytes = Base64.decode(base64Img.substring(base64Img.indexOf(',') + 1),Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            // decodeByteArray returns null when the bytes are not an image it can read.
            if (bitmap == null) {
                mSafeHandler.sendEmptyMessage(5);
                return;
            }

            Message message = Message.obtain();
            message.what = 3;
            message.obj = bitmap;
            // The bitmap travels in msg.obj to case 3, which closes the loading dialog and shows
            // the image.
            mSafeHandler.sendMessage(message);

        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that also
            // closes the loading dialog.
            mSafeHandler.sendEmptyMessage(5);
            e.printStackTrace();
        }
    }

    public void saveBitmap(Bitmap mBitmap) {
        Log.d("Debug-D","保存图片");
        // Any file already at this path is deleted and replaced. For PNG, the quality value 90 has
        // no effect. The media-scan broadcast lets gallery apps see the new file. A file that
        // cannot be opened shows a failure toast; other I/O failures are only printed.
        File f = new File(CommonUtils.getShareImagePath());
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                mBitmap.compress(Bitmap.CompressFormat.PNG,90,out);
                out.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws.
                out.close();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            sendBroadcast(intent);
            toast("图片已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("图片保存失败");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
