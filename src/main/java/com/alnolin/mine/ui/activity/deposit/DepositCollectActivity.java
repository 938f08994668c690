/*
 * Records a deposit for a club member. The screen loads the club's deposit types from the server,
 * and the user picks a type, a receipt date, a valid-until date, a member, a payment method and
 * pictures, then submits. On submit, pictures go to OSS one at a time. Each success adds its
 * object key to uploadedPaths and posts to the handler, which uploads the next picture (what 1)
 * or, after the last one, sends the form with the keys as a JSON array (what 0). pictureIndex and
 * uploadedPaths are shared by onClick, uploadPicture and the handler, so submit resets both before
 * starting the chain.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.alnolin.commonbase.bean.PictureItem;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.util.ImageCompressor;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.commonbase.ui.OssUploader;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DatePicker;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.PictureGridAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.FileUtils;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class DepositCollectActivity extends BaseActivity
{
    private TextView depositTypeView;
    private TextView receiptDateView;
    private TextView validDateView;
    private TextView memberView;
    private TextView payMethodView;
    private EditText nameEdit;
    private EditText amountEdit;
    private EditText remarkEdit;
    private DatePicker datePicker;
    private PictureGridAdapter gridAdapter;

    /**
     * Parallel arrays filled from the deposit-type response, so depositTypeNames[i] labels
     * depositTypeIds[i]. They stay null until that response arrives, and also when the server
     * returns an empty list.
     */
    private String[] depositTypeNames ;
    private String[] depositTypeIds ;
    private String todayDate;
    private String clubId;
    private String username;
    /**
     * Set from the deposit-type popup; submit refuses to proceed while it is empty.
     */
    private String depositTypeId;
    private String payMethodId;
    private String receiptDate;
    private String validDate;
    private String remark;
    /**
     * Member key taken from the member search result (request 1021); submit requires it.
     */
    private String clubUid;

    public Uri cameraUri;
    /**
     * The capture target for the camera. It is kept across recreation through the saved instance
     * state, because the camera result reads it after the activity may have been rebuilt.
     */
    private File cameraFile;
    /**
     * Counts camera shots and numbers each new camera picture, so the first shot gets position 1.
     */
    private int picturePosition;

    private List<PictureItem> pictureList = new ArrayList<>();
    /**
     * OSS keys of pictures uploaded during the current submit, in upload order. Paths containing
     * "mp4" are uploaded but never added here.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Index into pictureList of the picture being uploaded now; onSuccess advances it before
     * posting message 1.
     */
    private int pictureIndex = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this activity. Upload
     * callbacks post here so that submitting, uploading the next picture or showing a toast runs
     * on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Submits with the keys collected so far. The local TempImage folder is cleared
                // once the server accepts the deposit.
                addDeposit(clubUid, depositTypeId, payMethodId, receiptDate, validDate, remark, getUploadedPics().toString());
            } else if (msg.what == 1) {
                // pictureIndex has already been advanced by onSuccess, so this reads the next
                // picture in the list.
                String uri = pictureList.get(pictureIndex).getPicture();
                uploadPicture(uri);
            } else if (msg.what == 2) {
                // Upload failure ends the chain: the toast is shown, the loading dialog is closed
                // and no deposit is sent.
                ToastUtils.show(ProjectContext.instance, "上传附件失败!");
                closeLoding();
            }
        }
    };



    @Override
    protected int setContentById()
    {
        return R.layout.activity_deposit_collect;
    }

    @Override
    protected void setContentViewAfter()
    {
        // Adds the translucent status bar flag to the window after the content view is set.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected void initData()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        todayDate = IntentTextHelper.formatNow(sdf);
        // The picker allows dates from "1949-10-01" up to today. Dates for the two fields come
        // from the callbacks passed to show() in onClick, not from this constructor callback.
        datePicker = new DatePicker(this, getString(R.string.MineDataActivity_text1), value -> {
            Log.d("Debug-D", "选择时间：" + value);
            showLoding();
        }, "1949-10-01", todayDate, true);
        datePicker.setShowTime(false);
        datePicker.setShowDay(false);
        datePicker.setShowMonth(false);
        datePicker.setShowYear(false);
    }

    @Override
    protected void initView()
    {
        // Club id from the launching intent. It is used for the deposit-type request and passed on
        // to the member search screen.
        clubId = getIntent().getStringExtra("club_id");
        depositTypeView = viewUtils.findView(R.id.tv_01);
        receiptDateView = viewUtils.findView(R.id.tv_02);
        validDateView = viewUtils.findView(R.id.tv_03);
        memberView = viewUtils.findView(R.id.tv_04);
        payMethodView = viewUtils.findView(R.id.tv_05);
        nameEdit = viewUtils.findView(R.id.et_01);
        amountEdit = viewUtils.findView(R.id.et_02);
        remarkEdit = viewUtils.findView(R.id.et_03);

        gridAdapter = new PictureGridAdapter(this, item -> {});
        viewUtils.setAdapter2(R.id.gridView, gridAdapter);

        ApiClient.getInstance().fetchClubDepositTypes("getClubDepositTypes", clubId, -2, response ->
                ApiClient.getInstance().handleResponse(response, resultCode -> {
                    DialogHelper.getInstance().dismissLoading();
                    // The loading dialog is dismissed before the result code is checked, so it
                    // closes on success and on error alike.
                    if (resultCode == ResultCode.SUCCESS) {
                        List<Map<String,Object>> clubDepositTypes= JsonMapUtils.getArrayList(response.getResultMap(),"clubDepositTypes");
                        // An empty or missing list leaves both arrays untouched.
                        if (clubDepositTypes!=null && clubDepositTypes.size()!=0){
                            depositTypeNames = new String[clubDepositTypes.size()];
                            depositTypeIds = new String[clubDepositTypes.size()];

                            for (int i = 0; i < clubDepositTypes.size(); i++) {
                                Log.e("AAAA", IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(clubDepositTypes.get(i),"deposit_amount")).toString());
                                String deposit_type = JsonMapUtils.getString(clubDepositTypes.get(i), "deposit_type");
                                // Builds the popup label from the type code and the amount divided
                                // by 100. For example, deposit_type "1" with deposit_amount 5000
                                // gives 50.0, formatted and labelled "会员卡定金: ... 元". Codes other
                                // than "1" and "2" are labelled "未知类型". The (int) cast requires
                                // the map to hold the amount as an Integer.
                                depositTypeNames[i] = ("1".equals(deposit_type)
                                        ? "会员卡定金"
                                        : ("2".equals(deposit_type) ? "课程定金" : "未知类型")) +": "+
                                        DensityUtil.formatDecimal(((int)clubDepositTypes.get(i).get("deposit_amount"))/100F)
                                        +" 元";
                                depositTypeIds[i] = JsonMapUtils.getString(clubDepositTypes.get(i), "deposit_type_id");
                            }
                        }

                    }else {
                        ToastUtils.showException(resultCode);
                    }
                }));
    }

    /**
     * Restores cameraFile before the base class sets up the views, so a camera result that arrives
     * after recreation still finds the captured file.
     */
    @Override
    public void initView(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        super.initView(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Camera result: the single captured file is compressed, and the compressed path is
            // added as a new picture after the existing ones.
            if (requestCode == 65282) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(cameraFile.getPath());
                Log.i("Debug-I", "CAMERA_INTENT_REQUEST: " + cameraFile.getPath());
                new ImageCompressor().compress(this, pathList, picUriList -> {
                    picturePosition++;
                    PictureItem item = new PictureItem();
                    item.setAddBtn(false);
                    item.setPicture(picUriList.get(0));
                    pictureList.add(item);
                    item.setPosition(picturePosition);
                    gridAdapter.setData(pictureList);
                });
            } else if (requestCode == 273) {
                if (data == null)
                    return;
                // Gallery-management result: the returned list replaces pictureList as a whole
                // rather than being merged with it.
                pictureList = (List<PictureItem>) data.getSerializableExtra("intent_bean");
                Log.d("Debug-D", IntentTextHelper.newBuilder("listSize:").append(pictureList.size()).toString());
                gridAdapter.setData(pictureList);
            } else if (requestCode == 1021) {
                // Member search result: the "data" extra holds the chosen user's map. Its username
                // is shown, and its club_uid is kept for submit.
                Map<String,Object> userMap= (Map<String, Object>) data.getSerializableExtra("data");
                username = JsonMapUtils.getString(userMap, "username");
                clubUid = JsonMapUtils.getString(userMap, "club_uid");
                IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("").append(username).append("|"),clubUid,"AAAA");
                IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), username, memberView);
            } else if (requestCode == 1022 && data != null) {
                // Picked paths are appended with positions 0 to n-1 taken from their index in the
                // returned list. Positions therefore restart at 0 for each batch and can repeat
                // across camera shots and earlier picks.
                ArrayList<String> selectedPaths = (ArrayList<String>) data.getSerializableExtra("intent_bean");
                for (int i = 0; i < selectedPaths.size(); i++) {
                    PictureItem item = new PictureItem();
                    item.setAddBtn(false);
                    item.setPicture(selectedPaths.get(i));
                    item.setPosition(i);
                    pictureList.add(item);
                }
                gridAdapter.setData(pictureList);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_01) {//定金种类选择
            // The chosen id is stored in depositTypeId and the label in depositTypeView. The
            // arrays are those filled by the deposit-type request.
            new StringPopup().showAtBottom(this, payMethodView, "定金种类", depositTypeNames, depositTypeIds, new StringPopup.OnStringSelectedListener()
            {
                @Override
                public void onSelected(String title, String value)
                {
                    depositTypeView.setText("" + title);
                    depositTypeId = value;
                }
            });
        } else if (id == R.id.tv_02) {//日期选择
            // Both date fields open the picker at today's date, and each callback writes only to
            // its own view.
            datePicker.show(todayDate, value -> receiptDateView.setText(value));
        }  else if (id == R.id.tv_03) {//有效日期选择
            datePicker.show(todayDate, value -> validDateView.setText(value));
        } else if (id == R.id.tv_04) {//会员选择
            startActivityForResult(new Intent(this, SeachDepositUserActivity.class).putExtra("club_id", clubId), 1021);
        }else if (id == R.id.tv_05) {//支付方式选择
            final String[] payMethodNames = new String[]{"用户余额支付","直接收银冲账","二维码收银冲账","线上支付宝支付","线上微信支付",
            "线下现金支付","线下刷卡支付","线下转账支付"};

             // The ids are the array positions as strings, so payMethodIds[i] pairs with
             // payMethodNames[i]; for example, "线下现金支付" sends "5".
             final String[] payMethodIds = new String[]{"0","1","2","3","4","5","6","7"};

            new StringPopup().showAtBottom(this, payMethodView, "支付方式", payMethodNames, payMethodIds, new StringPopup.OnStringSelectedListener()
            {
                @Override
                public void onSelected(String title, String value)
                {
                    payMethodView.setText("" + title);
                    payMethodId = value;
                }
            });
        } else if (id == R.id.submit) {
            // Fields are checked in a fixed order, and the first missing one shows its toast and
            // aborts submit.
            receiptDate = receiptDateView.getText().toString();
            validDate = validDateView.getText().toString();
            remark = remarkEdit.getText().toString();

            if (TextUtils.isEmpty(depositTypeId)) {
                ToastUtils.show(ProjectContext.instance, "请选择定金种类");
                return;
            }
            if (TextUtils.isEmpty(receiptDate)) {
                ToastUtils.show(ProjectContext.instance, "请选择收款日期");
                return;
            }

            if (TextUtils.isEmpty(validDate)) {
                ToastUtils.show(ProjectContext.instance, "请选择有效日期");
                return;
            }

            if (TextUtils.isEmpty(clubUid)) {
                ToastUtils.show(ProjectContext.instance, "请选择会员");
                return;
            }

            if (TextUtils.isEmpty(payMethodId)) {
                ToastUtils.show(ProjectContext.instance, "请选择支付方式");
                return;
            }

            // Starts the upload chain at the first picture. Each success triggers the next upload
            // through the handler, until message 0 submits.
            pictureIndex = 0;
            uploadedPaths.clear();
            // The loading dialog is shown only when uploads start. With no pictures, the deposit
            // is sent at once with "[]", the text of an empty JSONArray.
            if (pictureList.size() > 0) {//上传图片
                showLoding();
                uploadPicture(pictureList.get(pictureIndex).getPicture());
            } else {
                addDeposit(clubUid, depositTypeId, payMethodId, receiptDate, validDate, remark, getUploadedPics().toString());
            }
        }
    }

    /**
     * Returns the text after the last '/', so "/a/TempImage/123.jpg" gives "123.jpg". A path with
     * no '/' returns null.
     */
    public static String getFileName(String pathAndName){
        int start=pathAndName.lastIndexOf("/");
        if(start!=-1){
            return pathAndName.substring(start+1);
        }else{
            return null;
        }
    }

    /**
     * Copies the uploaded keys, in upload order, into a JSONArray whose string form is sent as the
     * pics field.
     */
    public JSONArray getUploadedPics()
    {
        JSONArray pics = new JSONArray();
        for (int j = 0, count = uploadedPaths.size(); j < count; j++) {
            pics.put(uploadedPaths.get(j));
        }
        Log.d("Debug-D", IntentTextHelper.newBuilder("pics   ").append(pics.toString()).toString());
        return pics;
    }


    public Uri createCameraUri()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraFile = FileUtils.createFile("TempImage", System.currentTimeMillis() + ".jpg");
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Log.i("Debug-I", IntentTextHelper.newBuilder("cameraUri: ").append(cameraUri.getPath()).toString());
        } else {
            cameraFile = FileUtils.createFile("TempImage", System.currentTimeMillis() + ".jpg");
            cameraUri = Uri.fromFile(cameraFile);
        }
        return cameraUri;
    }

    /**
     * The object key is "Android/", then "pic/" or "video/" (when the path contains "mp4"), then
     * the cached user_id, "/" and the file name. For example, "/a/123.jpg" with user_id 42 becomes
     * "Android/pic/42/123.jpg". The same key is rebuilt in onSuccess for pictures.
     */
    public  void uploadPicture(final String picturePath) {
        Log.d("Debug-D", IntentTextHelper.newBuilder("url:    Android/").append(picturePath.contains("mp4") ? "video/" : "pic/").append(AuthManager.getInstance().getCacheValue("user_id")).append("/").append(getFileName(picturePath)).toString());
        OssManager.getInstance().upload(picturePath, IntentTextHelper.newBuilder("Android/").append(!picturePath.contains("mp4") ? "pic/" : "video/").append(AuthManager.getInstance().getCacheValue("user_id")).append("/").append(DepositCollectActivity.getFileName(picturePath)).toString(), new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(PutObjectResult result) {
                if (!picturePath.contains("mp4")) {
                    uploadedPaths.add(IntentTextHelper.newBuilder("Android/pic/").append(AuthManager.getInstance().getCacheValue("user_id")).append("/").append(DepositCollectActivity.getFileName(picturePath)).toString());
                }
                // With three pictures, success at index 2 posts 0 to submit; success at index 0 or
                // 1 advances the index and posts 1.
                if (pictureIndex == pictureList.size() - 1) {//图片全部上传完毕
                    handler.sendEmptyMessage(0);
                } else {
                    pictureIndex++;
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d("Debug-D", "onFailure：" + msg);
                // Resets the index so that a new submit starts at the first picture. uploadedPaths
                // is cleared by submit, not here.
                pictureIndex = 0;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(int fraction, long current, long total) {
            }
        });
    }

    /**
     * Sends the deposit with the pics JSON text. On success it shows a toast, deletes and rescans
     * the TempImage folder, returns RESULT_OK and closes. On error it shows the exception and
     * keeps the form open, so the user can submit again.
     */
    public void addDeposit( String clubUid, String depositTypeId, String payMethodId, String receiptDate, String validDate, String remark, String pics){
        ApiClient.getInstance().addClubDeposit("addClubDeposit", clubUid, depositTypeId, payMethodId,  receiptDate, validDate, remark,pics, response ->
                ApiClient.getInstance().handleResponse(response, resultCode -> {
                    DialogHelper.getInstance().dismissLoading();
                    if (resultCode == ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "定金收取成功!");
                        FileUtils.deleteDirectory(FileUtils.getOrCreateExternalDir("TempImage").getAbsolutePath());
                        Log.d("Debug-D", "删除文件夹："+FileUtils.getOrCreateExternalDir("TempImage").getAbsolutePath());
                        // Asks the media scanner to rescan the TempImage folder's file URI after
                        // the deletion.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(FileUtils.getOrCreateExternalDir("TempImage"))));
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtils.showException(resultCode);
                    }
                }));
    }


}
