/*
 * Adds a new member to the club given by the "club_id" extra. The user picks an avatar, sex,
 * height, weight and birthday, enters name, phone and address, and submits them in a single server
 * request. The avatar flows through onActivityResult: a gallery pick (65281) or camera shot
 * (65282) is sent to cropping with request 65283, and that result uploads the cropped file to OSS.
 * On success the object key is stored in avatarPath, and the handler shows the cropped bitmap and
 * calls delFile. Submit sends avatarPath as it stands, which is "" when no upload has succeeded.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alnolin.commonbase.dialog.SinglePickerDialog;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.commonbase.ui.OssUploader;
import com.alnolin.commonbase.ui.PickerDataSource;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DatePicker;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.callback.ValueCallback2;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class DepositUserAddActivity extends BaseActivity
{
    private CircleImageView avatarView;
    private TextView sexView;
    private TextView heightView;
    private TextView weightView;
    private TextView birthView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private DatePicker birthPicker;
    private String todayDate;
    private String clubId;
    /**
     * 0 means no sex chosen and blocks submit; the picker sets 1 for male and 2 for female.
     */
    private int sex = 0;
    /**
     * OSS key of the uploaded avatar; it stays "" until an upload succeeds.
     */
    private String avatarPath = "";
    /**
     * The upload callback posts message 0 here, so the cropped image is decoded and shown on the
     * thread that built the activity, and then delFile is called.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                Bitmap bitmap = CommonUtils.decodeBitmap(cropPath);
                viewUtils.setImageBitmap(R.id.iv_header, bitmap);

                delFile();
            }
        }
    };

    @Override
    protected int setContentById()
    {
        return R.layout.activity_deposit_user_add;
    }

    @Override
    protected void setContentViewAfter()
    {
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected void initData()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        todayDate = IntentTextHelper.formatNow(sdf);
        // The birthday picker allows dates from "1949-10-01" to today. The chosen value reaches
        // birthView through the show() callback in onClick.
        birthPicker = new DatePicker(this, getString(R.string.MineDataActivity_text1), value -> {
            Log.d("Debug-D", "选择时间：" + value);
            showLoding();
        }, "1949-10-01", todayDate, false);
        birthPicker.setShowTime(false);
        birthPicker.setShowDay(false);
        birthPicker.setShowMonth(false);
        birthPicker.setShowYear(false);
    }

    @Override
    protected void initView()
    {
        clubId = getIntent().getStringExtra("club_id");
        avatarView = viewUtils.findView(R.id.iv_header);
        sexView = viewUtils.findView(R.id.tv_sex);
        heightView = viewUtils.findView(R.id.tv_height);
        weightView = viewUtils.findView(R.id.tv_weight);
        birthView = viewUtils.findView(R.id.tv_birth);
        nameEdit = viewUtils.findView(R.id.et_person);
        phoneEdit = viewUtils.findView(R.id.et_phone);
        addressEdit = viewUtils.findView(R.id.et_address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        IntentTextHelper.logInfo(IntentTextHelper.concat("", requestCode, " | ", resultCode, "|"), 65283, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 65281:
                    // A gallery result without a data URI shows a failure toast and stops before
                    // cropping.
                    if (data.getData() == null) {
                        toast(getString(R.string.Picture_select_failure));
                        return;
                    }
                    // Both image sources are cropped with request code 65283, so the cropped
                    // result arrives at the upload case.
                    cropImageUri(data.getData(), 1, 1, 300, 300, 65283);
                    break;
                case 65282:
                    // The camera result uses photoUri rather than the returned intent, which is
                    // not read for this code.
                    cropImageUri(photoUri, 1, 1, 300, 300, 65283);
                    break;
                case 65283:
                    uploadAvatar();
                    break;
            }
            // Code 100 is handled outside the switch: the cached "username" value is written into
            // the name view.
            if (requestCode == 100) {
                IntentTextHelper.setCachedText("username", viewUtils, R.id.name);
                return;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.iv_header) {
            String[] dialogItemArray = {getResources().getStringArray(R.array.ImageSelect)[0],
                    getResources().getStringArray(R.array.ImageSelect)[1]};
            // Choice 0 opens the system gallery and choice 1 the camera; a camera error is shown
            // as a toast with its message.
            DialogHelper.getInstance().showSelectDialog(this, dialogItemArray, (ValueCallback2<Integer>) value -> {
                if (value == 0) {
                    systemPhoto();
                } else if (value == 1) {
                    cameraPhoto(throwable -> toast(throwable.getMessage()));
                }
            });
        } else if (id == R.id.tv_sex) {//选择性别
            String[] dialogItemArray = {getResources().getString(R.string.sex_male),
                    getResources().getString(R.string.sex_female)};
            DialogHelper.getInstance().showSelectDialog(this, dialogItemArray, (ValueCallback2<Integer>) value -> {
                if (value == 0) {//男
                    viewUtils.setText(R.id.tv_sex, "男");
                    sex = 1;
                } else if (value == 1) {//女
                    viewUtils.setText(R.id.tv_sex, "女");
                    sex = 2;
                }
            });
        } else if (id == R.id.tv_height) {//身高
            // The height picker opens at "170" and the weight picker at "60"; each writes the
            // chosen value back into its own text view.
            SinglePickerDialog heightPickerDialog = new SinglePickerDialog(DepositUserAddActivity.this, "170", PickerDataSource.getInstance().getHeights(), getString(R.string.MineDataActivity_text2),
                    value -> viewUtils.setText(R.id.tv_height, value));
            heightPickerDialog.show();
        } else if (id == R.id.tv_weight) {//体重
            SinglePickerDialog weightPickerDialog = new SinglePickerDialog(DepositUserAddActivity.this, "60", PickerDataSource.getInstance().getWeights(), getString(R.string.MineDataActivity_text3),
                    value -> viewUtils.setText(R.id.tv_weight, value));
            weightPickerDialog.show();
        } else if (id == R.id.tv_birth) {//生日
            birthPicker.show(todayDate, value -> birthView.setText(value));
        } else if (id == R.id.submit) {
            String height = heightView.getText().toString();
            String weight = weightView.getText().toString();
            String birthday = birthView.getText().toString();
            String name = nameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String address = addressEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(ProjectContext.instance, "请输入名字");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(ProjectContext.instance, "请输入手机号");
                return;
            }
            // The phone number must be non-empty and then pass isMobileNumber before the sex check
            // runs.
            if (!StringUtils.isMobileNumber((CharSequence) phone)) {
                ToastUtils.show(ProjectContext.instance, "请输入正确的手机号");
                return;
            }
            if (sex == 0) {
                ToastUtils.show(ProjectContext.instance, "请选择性别");
                return;
            }
            // An empty weight or height is sent as "0", so parseInt receives a number when nothing
            // was picked. Birthday and address are sent as they are, even when empty.
            if (TextUtils.isEmpty(weight)) {
                weight = "0";
            }
            if (TextUtils.isEmpty(height)) {
                height = "0";
            }

            ApiClient.getInstance().fetchAddClubUser("addClubuser", clubId, phone, name, sex, avatarPath, Integer.parseInt(weight), Integer.parseInt(height), birthday, address, "", "", "", "", response ->
                    ApiClient.getInstance().handleResponse(response, resultCode -> {
                        // The loading dialog is dismissed whatever the result. Only a success
                        // returns RESULT_OK and closes the screen.
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "添加成功!");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    }));
        }
    }

    private void uploadAvatar()
    {
        Log.e("开始上传", "开始上传");
        showLoding();
        // nextInt(9000) gives 0 to 8999, so the prefix is 1000 to 9999. For example, 4821 with
        // time 123456 gives the key "pic/4821123456.jpeg".
        int nextInt = new Random().nextInt(9000) + 1000;
        final String objectKey = "pic/" + nextInt + System.currentTimeMillis() + ".jpeg";
        OssManager.getInstance().upload(cropPath, objectKey, new OssUploader.UploadCallback()
        {
            @Override
            public void onProgress(int fraction, long current, long total)
            {
                // The loading dialog is closed by onProgress and onFailure; onSuccess only records
                // the key and posts to the handler.
                closeLoding();
            }

            @Override
            public void onSuccess(PutObjectResult result)
            {
                IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder(""), objectKey, "上传Success");
                // The key stored here is what submit sends as the avatar.
                avatarPath = objectKey;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String msg)
            {
                Log.d("Debug-D", "上传onFailure：" + msg);
                closeLoding();
            }
        });
    }



}
