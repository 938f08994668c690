/*
 * Collects a coach application (head photo, real name, ID number, institution, two ID-card images,
 * speciality and introduction) and submits it, or in edit mode shows the cached profile for
 * changes. Each image goes through the same chain: a tap records the slot in imageType and offers
 * gallery or camera, and the pick returns to onActivityResult and is cropped. The crop result then
 * starts uploadImage, and the upload callback stores the object path and messages handler to show
 * the cropped file. imageType is shared by every stage of that chain. A successful submit moves
 * the user on to CoachCheckActivity.
 */
package com.alnolin.mine.ui.activity.coach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.commonbase.ui.OssUploader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.callback.ValueCallback2;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Random;

/**
 * 申请成为教练页面
 */
public class BecomeCoachActivity extends BaseActivity {

    protected CommonNavBar navBar;
    /**
     * 0 is the head photo, 1 the front of the ID card and 2 the back. It is set on tap and read
     * again when choosing the crop size, in the upload callback and in the handler, so it must
     * stay unchanged until that image's handler message has run.
     */
    private int imageType = 0;
    /**
     * Comes from the boolean extra "intent_boolean". True hides the name row and skips every
     * submit check.
     */
    private boolean editMode;//是否是编辑模式

    /**
     * Each of these three holds the object path built in uploadImage, not a local file. It stays
     * null until that image's upload succeeds, and in non-edit mode submit rejects a null value.
     */
    private String headIconUrl;//oss里的url
    private String frontIconUrl;
    private String backIconUrl;
    /**
     * The Handler is created along with the activity, so its messages run on that thread's Looper.
     * The upload callback posts here so that the ImageView is changed on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (imageType == 0) { //头像
                    // cropPath is decoded into the view for the slot named by imageType. Message 0
                    // is the only one acted on.
                    Bitmap bitmap = CommonUtils.decodeBitmap(cropPath);//把图片的路劲显示到view
                    viewUtils.setImageBitmap(R.id.headIcon, bitmap);
                } else if (imageType == 1) {
                    Bitmap bitmap = CommonUtils.decodeBitmap(cropPath);
                    viewUtils.setImageBitmap(R.id.frontIv, bitmap);
                } else if (imageType == 2) {
                    Bitmap bitmap = CommonUtils.decodeBitmap(cropPath);
                    viewUtils.setImageBitmap(R.id.reverceIv, bitmap);
                }
                // delFile is called only after the bitmap has been decoded from cropPath.
                delFile();
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_become_coach;
    }

    @Override
    protected void initData() {
        // This runs alongside navBar, which is assigned in initView, so initData must run after
        // initView.
        editMode = getIntent().getBooleanExtra("intent_boolean", false);
        viewUtils.setVisible(R.id.nameLayout, !editMode);
        navBar.setTitle(editMode ? "编辑资料" : "教练申请");
        if (editMode) {
            // Edit mode fills the head photo and three text rows from the cached values
            // "icon_url", "institute", "speciality" and "introduction". The ID images and ID
            // number are not refilled.
            ImageLoader.loadDefaultHead(this, AuthManager.getInstance().getCacheValue("icon_url"),
                    (ImageView) viewUtils.getView(R.id.headIcon));
            IntentTextHelper.setCachedText("institute", viewUtils, R.id.groupTv);
            IntentTextHelper.setCachedText("speciality", viewUtils, R.id.specialityTv);
            IntentTextHelper.setCachedText("introduction", viewUtils, R.id.introduceTv);
        }
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(com.alnolin.commonbase.R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so imageType and the images shown stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 65281://相册选择
                    // A gallery result with no data Uri shows the failure string and stops before
                    // cropping.
                    if (data.getData() == null) {
                        toast(getString(R.string.Picture_select_failure));
                        return;
                    }
                    // Head photos are cropped square at 300x300, and the ID images at 16:9 and
                    // 640x360. Every crop asks for 65283, so its result reaches uploadImage.
                    if (imageType == 0) { //头像
                        cropImageUri(data.getData(), 1, 1, 300,
                                300, 65283);
                    } else {
                        cropImageUri(data.getData(), 16, 9, 640,
                                360, 65283);
                    }
                    break;
                case 65282://拍照
                    if (imageType == 0) { //头像
                        // The camera path crops photoUri and does not read data, using the same
                        // sizes as the gallery path.
                        cropImageUri(photoUri, 1, 1, 300,
                                300, 65283);
                    } else {
                        cropImageUri(photoUri, 16, 9, 640,
                                360, 65283);
                    }
                    break;
                case 65283://保存裁剪的
                    // Uploads the cropped file at cropPath.
                    uploadImage();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each image view records its slot before the dialog opens, so the later stages know where
        // the image belongs.
        if (id == R.id.headIcon) {
            imageType = 0;
            showImageSourceDialog();
        } else if (id == R.id.frontIv) {
            imageType = 1;
            showImageSourceDialog();
        } else if (id == R.id.reverceIv) {
            imageType = 2;
            showImageSourceDialog();
        } else if (id == R.id.submitTv) {
            // Checks run in form order and stop at the first failure, showing one prompt at a
            // time. A true result from isTextEmpty blocks submission.
            if (!editMode) {
                // This checks the stored upload path, not the view, so an image counts only after
                // its upload has succeeded.
                if (TextUtils.isEmpty(headIconUrl)) {
                    ToastUtils.show(ProjectContext.instance, "请上传头像");
                    return;
                }
                if (IntentTextHelper.isTextEmpty(viewUtils, R.id.nameTv)) {
                    ToastUtils.show(ProjectContext.instance, "请输入真实姓名");
                    return;
                }
                if (IntentTextHelper.isTextEmpty(viewUtils, R.id.idNumTv)) {
                    ToastUtils.show(ProjectContext.instance, "请输入证件号码");
                    return;
                }

                if (IntentTextHelper.isTextEmpty(viewUtils, R.id.groupTv)) {
                    ToastUtils.show(ProjectContext.instance, "请输入所属机构");
                    return;
                }
                if (TextUtils.isEmpty(frontIconUrl)) {
                    ToastUtils.show(ProjectContext.instance, "请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(backIconUrl)) {
                    ToastUtils.show(ProjectContext.instance, "请上传身份证反面");
                    return;
                }
                if (IntentTextHelper.isTextEmpty(viewUtils, R.id.specialityTv)) {
                    ToastUtils.show(ProjectContext.instance, "请输入专长领域");
                    return;
                }
                if (IntentTextHelper.isTextEmpty(viewUtils, R.id.introduceTv)) {
                    ToastUtils.show(ProjectContext.instance, "请输入个人介绍");
                    return;
                }
            }
            // In edit mode no check has run, so the request is built from whatever the text rows
            // and URL fields hold.
            ApiClient.getInstance().addTrainerApply("becomeCoach",
                    viewUtils.getText(R.id.nameTv).toString()
                    ,
                    headIconUrl, viewUtils.getText(R.id.idNumTv).toString(),
                    frontIconUrl, backIconUrl,
                    viewUtils.getText(R.id.groupTv).toString()
                    , viewUtils.getText(R.id.specialityTv).toString()
                    , viewUtils.getText(R.id.introduceTv).toString(),
                    response -> ApiClient.getInstance().handleResponse(response, code -> {
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            // Edit mode passes the response to CoachCheckActivity as
                            // "intent_bean", and that screen shows it without fetching. Otherwise
                            // the screen opens with no extra and fetches the application itself.
                            if (editMode) {
                                Intent intent = new Intent(BecomeCoachActivity.this, CoachCheckActivity.class);
                                intent.putExtra("intent_bean", response);
                                startActivity(intent);
                                finish();
                            } else {
                                viewUtils.startActivityAndFinish(BecomeCoachActivity.this, CoachCheckActivity
                                        .class, true);
                            }
                        } else {
                            ToastUtils.showException(code);
                        }
                    }));
        }
    }

    //上传图片到oss中
    private void uploadImage() { //设置上传的地址
        showLoding();
        // nextInt(9000) + 1000 gives a four-digit number from 1000 to 9999, and the current
        // milliseconds follow it. For example, 4321 gives "pic/4321", then the millisecond count,
        // then ".jpeg". The same string is later stored as the image's URL.
        String url = "pic/" + (new Random().nextInt(9000) + 1000) + System.currentTimeMillis() +
                ".jpeg";
        Log.i("Debug-I", "url:" + url);
        OssManager.getInstance().upload(cropPath, url,
                new OssUploader.UploadCallback() {
                    @Override
                    public void onSuccess(PutObjectResult result) {
                        Log.d("Debug-D", "PutObjectResult：onSucc");
                        closeLoding();
                        // imageType is read when the upload finishes, not when it started.
                        if (imageType == 0) {
                            headIconUrl = url;
                        } else if (imageType == 1) {
                            frontIconUrl = url;
                        } else if (imageType == 2) {
                            backIconUrl = url;
                        }
                        // Message 0 is what makes the handler show the crop. onFailure sends
                        // nothing, so the slot keeps its previous image and URL.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d("Debug-D", "onFailure：" + msg);
                        closeLoding();
                    }

                    @Override
                    public void onProgress(int current, long currentSize, long maxSize) {
                    }
                });
    }

    /**
     * 选择图片来源的弹框
     */
    private void showImageSourceDialog() {
        // Only the first two entries of R.array.ImageSelect are offered. Index 0 opens the gallery
        // and index 1 the camera, matching the checks in the callback.
        String[] items = new String[]{getResources().getStringArray(R.array.ImageSelect)[0],
                getResources().getStringArray(R.array.ImageSelect)[1]};
        DialogHelper.getInstance().showListDialog(this, items, (ValueCallback2<Integer>)
                integer -> {
                    if (integer == 0) {//选择相册
                        systemPhoto();
                    } else if (integer == 1) {//选择拍照
                        // A camera error is shown as a toast of the exception's message.
                        cameraPhoto(e -> toast(e.getMessage()));
                    }
                });
    }

}
