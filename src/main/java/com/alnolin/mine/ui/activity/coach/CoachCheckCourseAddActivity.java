/*
 * Form for creating a course type. It collects a name, length, category, ten rated training
 * targets, a radio choice, an uploaded cover image, a description and, in mode 0, head counts,
 * then sends them in one request. Both image results (from photoUri or from the returned data URI)
 * lead to a 1:1 crop, and the crop's result starts an upload. A successful upload stores the file
 * key and shows the image through the main-thread handler. Categories are fetched on the first tap
 * of the type field and reused after that. On success the screen finishes with RESULT_OK so the
 * list screen reloads.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.commonbase.ui.OssUploader;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CoachCheckCourseAddActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private LinearLayout    firstLayout;
    private LinearLayout    secondLayout;
    private LinearLayout    teamLayout;
    private RadioGroup      radioGroup;
    private TextView        courseTypeView;
    private EditText        courseNameEdit;
    private EditText        courseLengthEdit;
    private EditText        personCountEdit;
    private EditText        minPersonEdit;
    private EditText        contentEdit;
    private TextView        ratingLabel1;
    private TextView        ratingLabel2;
    private TextView        ratingLabel3;
    private TextView        ratingLabel4;
    private TextView        ratingLabel5;
    private TextView        ratingLabel6;
    private TextView        ratingLabel7;
    private TextView        ratingLabel8;
    private TextView        ratingLabel9;
    private TextView        ratingLabel10;
    private RatingBar       ratingBar1;
    private RatingBar       ratingBar2;
    private RatingBar       ratingBar3;
    private RatingBar       ratingBar4;
    private RatingBar       ratingBar5;
    private RatingBar       ratingBar6;
    private RatingBar       ratingBar7;
    private RatingBar       ratingBar8;
    private RatingBar       ratingBar9;
    private RatingBar       ratingBar10;
    /**
     * 0 shows the team section and makes the head counts mandatory. Other values hide that section
     * and send 0 for empty counts.
     */
    private int             mode = 0;
    /**
     * Cached category rows. Null or empty means the next tap on the type field fetches them again.
     */
    private List<Map<String, Object>> courseTypeList;
    /**
     * Parallel to courseTypeIds: the same index holds a category's display name and its id, which
     * the picker hands back together.
     */
    private ArrayList<String> courseTypeNames;
    private ArrayList<String> courseTypeIds;
    /**
     * Set only by the picker's selection. Submit stops with a toast while it is empty.
     */
    private String         courseTypeId;
    /**
     * Key of the uploaded cover, set only after an upload succeeds. Submit requires it.
     */
    private String imageKey;

    @Override
    protected void setContentViewAfter() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    private void uploadImage() {
        showLoding();
        // The new name is a number from 1000 to 9999 followed by the current milliseconds. For
        // example, 4821 and 123456 give 4821123456.jpeg.
        final String fileName = "" + (new Random().nextInt(9000) + 1000) + System.currentTimeMillis() + ".jpeg";
        Log.i("Debug-I", "url:" + fileName);
        OssManager.getInstance().upload(cropPath, fileName, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(PutObjectResult result) {
                Log.d("Debug-D", "PutObjectResult：onSucc");
                closeLoding();
                imageKey = fileName;
                // The handler was created with the activity, so posting to it runs the image-view
                // update on the main thread rather than on the callback's thread.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String error) {
                Log.d("Debug-D", "onFailure：" + error);
                // A failed upload only closes the loading dialog and leaves imageKey as it was, so
                // an earlier successful cover still counts.
                closeLoding();
            }

            @Override
            public void onProgress(int progress, long currentSize, long totalSize) {
            }
        });
    }

    // Shows the cropped cover once the upload has finished
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent, after a successful upload. The crop is decoded from
            // cropPath before delFile runs.
            if (msg.what == 0) {
                Bitmap bm = CommonUtils.decodeBitmap(cropPath);
                viewUtils.setImageBitmap(R.id.image_check, bm);
                delFile();
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_check_course_add;
    }

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra("intent_int", 0);
        IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder(""), mode, "courseType");
        // teamLayout is assigned in initView, so this relies on initView having run before
        // initData.
        if (mode == 0) {
            teamLayout.setVisibility(View.VISIBLE);
        } else {
            teamLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        firstLayout = viewUtils.getView(R.id.ll_01);
        secondLayout = viewUtils.getView(R.id.ll_02);
        teamLayout = viewUtils.getView(R.id.ll_team);
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        radioGroup = viewUtils.getView(R.id.radio_group1);
        radioGroup.setOnCheckedChangeListener(this);
        courseTypeView = viewUtils.getView(R.id.tv_course_type);
        courseNameEdit = viewUtils.getView(R.id.et_course_name);
        courseLengthEdit = viewUtils.getView(R.id.et_course_length);
        personCountEdit = viewUtils.getView(R.id.et_course_person);
        minPersonEdit = viewUtils.getView(R.id.et_course_person_min);
        contentEdit = viewUtils.getView(R.id.et_course_content);
        ratingLabel1 = viewUtils.getView(R.id.text_01);
        ratingLabel2 = viewUtils.getView(R.id.text_02);
        ratingLabel3 = viewUtils.getView(R.id.text_03);
        ratingLabel4 = viewUtils.getView(R.id.text_04);
        ratingLabel5 = viewUtils.getView(R.id.text_05);
        ratingLabel6 = viewUtils.getView(R.id.text_06);
        ratingLabel7 = viewUtils.getView(R.id.text_07);
        ratingLabel8 = viewUtils.getView(R.id.text_08);
        ratingLabel9 = viewUtils.getView(R.id.text_09);
        ratingLabel10 = viewUtils.getView(R.id.text_10);
        ratingBar1 = viewUtils.getView(R.id.rating_01);
        ratingBar2 = viewUtils.getView(R.id.rating_02);
        ratingBar3 = viewUtils.getView(R.id.rating_03);
        ratingBar4 = viewUtils.getView(R.id.rating_04);
        ratingBar5 = viewUtils.getView(R.id.rating_05);
        ratingBar6 = viewUtils.getView(R.id.rating_06);
        ratingBar7 = viewUtils.getView(R.id.rating_07);
        ratingBar8 = viewUtils.getView(R.id.rating_08);
        ratingBar9 = viewUtils.getView(R.id.rating_09);
        ratingBar10 = viewUtils.getView(R.id.rating_10);


        DensityUtil.hideKeyboard(courseNameEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. Both image sources request a 1:1 crop with a
        // 300 by 300 output, whose result comes back as 65283 and starts the upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 65282:
                    cropImageUri(photoUri, 1, 1, 300, 300, 65283);//裁剪单张
                    break;
                case 65281:
                    // A picker result without a data URI shows a toast instead of cropping.
                    if (data.getData() == null) {
                        toast(getString(R.string.Picture_select_failure));
                    } else {
                        cropImageUri(data.getData(), 1, 1, 300, 300, 65283);
                    }
                    break;
                case 65283:
                    uploadImage();
                    break;

            }
        }
    }

    /**
     * -1 until a radio button is checked. Submit rejects that value.
     */
    public int selectedRadioTag = -1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = viewUtils.getView(checkedId);
        // The checked button's tag must hold an integer as text, or parseInt throws
        // NumberFormatException.
        selectedRadioTag = Integer.parseInt(String.valueOf(rb.getTag()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_course_type) {
            DensityUtil.hideKeyboard(courseTypeView);
            // Categories are fetched only when none are cached. An empty response shows no picker
            // and leaves the cache empty, so the next tap fetches again.
            if (courseTypeList == null || courseTypeList.size() == 0) {
                ApiClient.getInstance().fetchClubTrainTypes("getClubFields", response ->
                        ApiClient.getInstance().handleResponse(response, resultCode -> {
                            DialogHelper.getInstance().dismiss();
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                courseTypeList = JsonMapUtils.getList(response.getResultMap(), "clubTraintypes");
                                if (courseTypeList != null && courseTypeList.size() != 0) {
                                    courseTypeNames = new ArrayList<>();
                                    courseTypeIds = new ArrayList<>();
                                    // Both lists are built in one pass so that each category's
                                    // name and id share an index.
                                    for (Map<String, Object> item : courseTypeList) {
                                        courseTypeNames.add(JsonMapUtils.getString(item, "coursetype_name"));
                                        courseTypeIds.add(JsonMapUtils.getString(item, "traintype_id"));
                                    }
                                    showCourseTypePicker();
                                }
                            } else {
                                ToastUtils.showException(resultCode);
                            }
                        }));
            } else {
                showCourseTypePicker();
            }

        } else if (id == R.id.image_check) {
            systemPhoto();
        } else if (id == R.id.submit) {
            String courseName = courseNameEdit.getText().toString();
            String courseLength = courseLengthEdit.getText().toString();
            String personCount = personCountEdit.getText().toString();
            String minPersonCount = minPersonEdit.getText().toString();
            String content = contentEdit.getText().toString();

            // The checks stop at the first failure with a toast, in this order: name, length,
            // category, radio choice, mode-0 counts, description, cover.
            if (TextUtils.isEmpty(courseName)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }

            // The comparison is on text, so only the literal 0 is caught here. The number itself
            // is parsed with parseInt when the request is built.
            if (TextUtils.isEmpty(courseLength) || "0".equals(courseLength)) {
                ToastUtils.show(ProjectContext.instance, "请输入课程时长");
                return;
            }

            if (TextUtils.isEmpty(courseTypeId)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }

            // Training target: each label followed by its rating
            StringBuilder intentBuilder = new StringBuilder();
            // Each rating is cast to int, which drops any fraction; for example, 3.5 stars becomes
            // 3. The tenth pair is finished by appendToString.
            IntentTextHelper.appendLabel(ratingLabel1, intentBuilder, "");
            intentBuilder.append((int) ratingBar1.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel2, intentBuilder, "");
            intentBuilder.append((int) ratingBar2.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel3, intentBuilder, "");
            intentBuilder.append((int) ratingBar3.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel4, intentBuilder, "");
            intentBuilder.append((int) ratingBar4.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel5, intentBuilder, "");
            intentBuilder.append((int) ratingBar5.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel6, intentBuilder, "");
            intentBuilder.append((int) ratingBar6.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel7, intentBuilder, "");
            intentBuilder.append((int) ratingBar7.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel8, intentBuilder, "");
            intentBuilder.append((int) ratingBar8.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel9, intentBuilder, "");
            intentBuilder.append((int) ratingBar9.getRating()).append("");
            IntentTextHelper.appendLabel(ratingLabel10, intentBuilder, "");
            final String trainTarget = IntentTextHelper.appendToString(intentBuilder, (int) ratingBar10.getRating(), "");
            IntentTextHelper.logDebug("", trainTarget, "target");

            if (selectedRadioTag == -1) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }

            if (mode == 0) {
                // Team mode needs both counts to be non-empty and not 0, and the minimum to be at
                // most the capacity. For example, a minimum of 5 with a capacity of 3 is rejected.
                if (TextUtils.isEmpty(personCount) || "0".equals(personCount)) {
                    ToastUtils.show(ProjectContext.instance, "请输入可约人数");
                    return;
                }

                if (TextUtils.isEmpty(minPersonCount) || "0".equals(minPersonCount)) {
                    ToastUtils.show(ProjectContext.instance, "请输入最小上课人数");
                    return;
                }

                if (Integer.parseInt(minPersonCount) > Integer.parseInt(personCount)) {
                    ToastUtils.show(ProjectContext.instance, "最小上课人数不能大于可约人数");
                    return;
                }
            }

            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }

            if (TextUtils.isEmpty(imageKey)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }

            // Outside mode 0 the counts may be empty and are sent as 0. Course length is parsed
            // directly because it was checked as non-empty above.
            ApiClient.getInstance().addTrainType("getClubFields", mode, courseName, imageKey, Integer.parseInt(courseLength), courseTypeId, trainTarget, selectedRadioTag,
                    TextUtils.isEmpty(personCount) ? 0 : Integer.parseInt(personCount),
                    TextUtils.isEmpty(minPersonCount) ? 0 : Integer.parseInt(minPersonCount), content, response ->
                    ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "");
                            // The list screen waits for RESULT_OK under request 1016 before
                            // clearing and reloading its grid.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );
        }
    }

    /**
     * Needs both name and id lists to be filled. It is called only after a fetch has built them or
     * while the cache is non-empty. Choosing an entry shows its name and stores its id for submit.
     */
    public void showCourseTypePicker() {
        StringPopup popup = new StringPopup();
        popup.showAtBottom(this,
                courseTypeView,
                "",
                courseTypeNames.toArray(new String[1]),
                courseTypeIds.toArray(new String[1]),
                new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(String content, String id) {
                        courseTypeView.setText(content);
                        courseTypeId = id;
                    }
                });
    }

}
