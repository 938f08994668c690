/*
 * Shows a live-broadcast preview screen built from intent extras and lets the user share it or
 * turn it into a generated poster image. initView reads the extras and wires the navigation bar,
 * and initData then draws the cover, time and title from those fields. Tapping the right nav icon
 * opens the share sheet, whose extra action requests a poster from the server and decodes the
 * returned base64 image. The image is shown in a dialog whose button writes it to the share image
 * path through saveBitmap.
 */
package com.alnolin.tlive.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.CommonUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrolor.projectframe.util.Base64Utils;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.ShareHelper;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.tlive.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 直播预告
 */
public class ForeshowLiveActivity extends BaseActivity {

    private CommonNavBar navBar;
    private ImageView imageView;
    /**
     * Live file id from the intent; it forms the path segment of the share link.
     */
    private String mFileId = "";
    private String cover, time;
    private String mTitle = "";

    @Override
    protected int setContentById() {
        return R.layout.activity_foreshow_live;
    }

    @Override
    protected void initData() {
        // Relies on initView having run first, since cover, time, mTitle and imageView are all set
        // there.
        ImageLoader.loadLiveBg(this, cover, imageView);
        viewUtils.setText2(R.id.timeTv, time);
        viewUtils.setText2(R.id.contentTv, mTitle);
    }

    @Override
    protected void initView() {
        mFileId = getIntent().getStringExtra("file_id");
        mTitle = getIntent().getStringExtra("room_title");
        cover = getIntent().getStringExtra("cover_pic");
        time = getIntent().getStringExtra("intent_string");

        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setupRightIconTitle(R.drawable.icon_advice_share, "直播预告详情");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(new CommonNavBar.OnNavBarClickListener() {
            @Override
            public void onNavBarClick(CommonNavBar.NavBarPosition navBarPosition) {
                if (navBarPosition == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                    finish();
                } else if (navBarPosition == CommonNavBar.NavBarPosition.RIGHT_FIRST) {
                    // The link carries the file id plus the cached user id as the fuid query
                    // value, and the same string is also passed to fetchVideoSpreadImage.
                    String shareUrl = "https://wx.appservice.example/#/live/" + mFileId
                            + "?fuid=" + AuthManager.getInstance().getCacheValue("user_id");
                    // The trailing lambda runs only when the share sheet's poster action is
                    // chosen. It shows a loading indicator that closeLoding hides once the
                    // response is handled, whatever the result code.
                    ShareHelper.getInstance().share(ForeshowLiveActivity.this, true, true, "示例健身", mTitle, cover, shareUrl, () -> {
                        showLoding();
                        ApiClient.getInstance().fetchVideoSpreadImage("videoSpreadImage", mTitle, cover, shareUrl, result -> {
                            ApiClient.getInstance().handleResponse(result, resultCode -> {
                                closeLoding();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    Bitmap bitmap = base64ToBitmap(JsonMapUtils.getString(result.getResultMap(), "image"));
                                    Log.e("Debug-E", "bitmap:  " + (bitmap == null));
                                    // decodeByteArray returns null when the bytes are not a
                                    // decodable image, so a bad payload ends with a toast instead
                                    // of a dialog.
                                    if (bitmap == null) {
                                        toast("图片生成失败");
                                        return;
                                    }
                                    DialogHelper.getInstance().showImageDialog(ForeshowLiveActivity.this, "", false, bitmap, v -> {
                                        saveBitmap(bitmap);
                                    });
                                } else {
                                    ToastUtils.showException(resultCode);
                                }
                            });
                        });
                    });
                }
            }
        });
        imageView = (ImageView) viewUtils.findView(R.id.image);
        // Sizes the image to the full screen width with a height of width × 0.5625, e.g. 1080 px
        // wide gives 607 px tall after the int cast truncates 607.5.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().widthPixels * 0.5625f));
        imageView.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * base64转为bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 0);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存bitmap
     */
    public void saveBitmap(Bitmap bitmap) {
        Log.e("Debug-E", "保存图片");
        File f = new File(CommonUtils.getShareImagePath());
        // Any earlier image at the same path is removed first so the new PNG replaces it.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

            // The media-scanner broadcast makes the saved file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f));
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
