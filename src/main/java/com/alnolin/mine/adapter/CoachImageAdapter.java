/*
 * Shows a list of banner images and, on tap, opens a full-screen photo viewer that zooms out of
 * the tapped thumbnail. The click handler builds a dialog from the shared photoview layout and
 * records the thumbnail's on-screen geometry with PhotoView.getImageViewInfo. It then animates the
 * PhotoView from that geometry while fading in the background view. The same geometry goes to
 * DialogHelper.dismissPhotoDialog when the photo is tapped again.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.common.ConvertAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class CoachImageAdapter extends ConvertAdapter {
    private Activity activity;
    public CoachImageAdapter(Activity activity) {
        super(activity, R.layout.adapter_coach_image);
        this.activity = activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj,  int position) {
        final  Map<String, Object> item = (Map<String, Object>) obj;
        ImageLoader.loadDefaultImage(activity, JsonMapUtils.getString(item,"banner_pic"), (ImageView) holder.findView(R.id.iv));
        holder.setOnClickListener2(R.id.iv, view -> {
            DialogHelper dialogHelper = DialogHelper.getInstance();
            ImageView imageView = (ImageView) holder.findView(R.id.iv);
            String url = JsonMapUtils.getString(item,"banner_pic");
            CommonViewHolder dialogHolder = CommonViewHolder.create(activity,
                    com.alnolin.commonbase.R.layout.show_photoview_layout);
            Dialog dialog = dialogHelper.createDialog(activity, dialogHolder.getItemView(), com.alnolin.commonbase.R.style.BaseDialog, 0.8F);
            // Width and height are set to the display's pixel size, so the viewer covers the whole
            // screen.
            dialog.getWindow().getAttributes().width = activity.getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().getAttributes().height = activity.getResources().getDisplayMetrics().heightPixels;
            FrameLayout parentView = (FrameLayout) dialogHolder.findView(com.alnolin.commonbase.R.id.parent_view);
            View bgView = dialogHolder.findView(com.alnolin.commonbase.R.id.bg_view);
            PhotoView photoView = (PhotoView) dialogHolder.findView(com.alnolin.commonbase.R.id.photo_view);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            // Both fades last 260 ms. The fade-in runs on the background view when the viewer
            // opens, and the fade-out is held for the dismiss call.
            fadeIn.setDuration(260L);
            Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
            fadeOut.setDuration(260L);
            // Captured before the dialog shows, while the thumbnail still sits in the list.
            // animaFrom and dismissPhotoDialog both use this one snapshot.
            Info info = PhotoView.getImageViewInfo(imageView);
            if (url != null) {
                // load the full image shortly after the dialog opens
                new Handler().postDelayed(() -> ImageLoader.loadDefaultImage(activity, url, photoView), 200L);
            } else {
                // Without a URL the viewer reuses the thumbnail's bitmap, which requires the
                // thumbnail drawable to be a BitmapDrawable.
                photoView.setImageBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
            }
            parentView.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.VISIBLE);
            photoView.enable();
            bgView.startAnimation(fadeIn);
            photoView.animaFrom(info);
            // The listener hands the fade-out animation, the recorded geometry, the dialog and the
            // views to dismissPhotoDialog.
            photoView.setOnClickListener(clickedView -> dialogHelper.dismissPhotoDialog(bgView, fadeOut, dialog, photoView, info, parentView, clickedView));
            dialog.getWindow().setWindowAnimations(com.alnolin.commonbase.R.style.noAnimation);
            dialog.show();
        });
    }
}
