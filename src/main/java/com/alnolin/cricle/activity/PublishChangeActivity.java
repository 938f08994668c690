package com.alnolin.cricle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.commonbase.ui.OssUploader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * Publishes a community post: its text and, optionally, one picture taken from the gallery,
 * cropped square and uploaded before the post is sent (group/publishArticle). On success the
 * screen closes with RESULT_OK.
 */
public class PublishChangeActivity extends BaseActivity {

    private static final int REQUEST_CROP = 65283;

    private EditText contentEt;
    /** The uploaded picture's object key, or null while there is none. */
    private String picKey;

    @Override
    protected int setContentById() {
        return R.layout.activity_publish_change;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setupRightTextTitle("发布", "发布动态");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                publish();
            }
        });
        contentEt = (EditText) viewUtils.findView(R.id.contentEt);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picIv) {
            systemPhoto();
        }
    }

    private void publish() {
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content) && picKey == null) {
            toast("请输入内容或添加图片");
            return;
        }
        showLoding();
        // Type 0 is a text and picture post (1 is a video post).
        ApiClient.getInstance().publishArticle("publishArticle", content, picKey == null ? "" : picKey, 0, "", 0, 0,
                response -> ApiClient.getInstance().handleResponse(response, result -> {
                    closeLoding();
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        toast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showException(result);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 65281) {
            if (data == null || data.getData() == null) {
                toast(getString(R.string.Picture_select_failure));
                return;
            }
            cropImageUri(data.getData(), 1, 1, 640, 640, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            uploadPicture();
        }
    }

    private void uploadPicture() {
        showLoding();
        final String key = "article_" + System.currentTimeMillis() + ".jpeg";
        final String path = cropPath;
        OssManager.getInstance().upload(path, key, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(PutObjectResult result) {
                runOnUiThread(() -> {
                    closeLoding();
                    picKey = key;
                    Bitmap bitmap = CommonUtils.decodeBitmap(path);
                    viewUtils.setImageBitmap(R.id.picIv, bitmap);
                    delFile();
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                runOnUiThread(() -> {
                    closeLoding();
                    toast("图片上传失败");
                });
            }

            @Override
            public void onProgress(int progress, long currentSize, long totalSize) {
            }
        });
    }
}
