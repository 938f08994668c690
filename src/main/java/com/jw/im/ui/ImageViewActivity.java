/*
 * Full-screen viewer that loads the cached image named by the "filename" extra and subsamples it
 * by a power of two toward half the screen's width or height. It then rotates the image by its
 * EXIF orientation and shows it in a zoomable PhotoView. A tap on the image closes the activity.
 */
package com.jw.im.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.util.FileUtils;

import java.io.IOException;

public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        final String filename = getIntent().getStringExtra("filename");
        PhotoView photoView = (PhotoView) findViewById(R.id.image);
        photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = FileUtils.getCacheFilePath(filename);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only fills opts with the image dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts); 
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        //缩放到与原图维持长宽比的小图
        int value = 1;
        int width = 1;
        int height = 1;
        //目标尺寸取屏幕宽或高的一半
        if(imageWidth > imageHeight){
        	// Landscape: the width target is half the display width, and the height keeps the
        	// aspect ratio. For example, a 4000x3000 image on a 1080-wide display gives 540x405.
        	width = getWindowManager().getDefaultDisplay().getWidth()/2;
        	height = (imageHeight*width)/imageWidth;
        }else{
        	// Portrait or square: the height target is half the display height, and the width
        	// follows the aspect ratio.
        	height = getWindowManager().getDefaultDisplay().getHeight()/2;
        	width = (imageWidth*height)/imageHeight;
        }
        if (imageHeight > height || imageWidth > width) {
            // value doubles while both halved sides divided by it stay above the target, so the
            // decoded image stays at or above the target size. For 4000x3000 toward 540x405, the
            // halves are 2000x1500, value reaches 4 because 1500/4=375 is not above 405, and the
            // image decodes at 1000x750.
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;
            while ((halfHeight / value) > height &&
                    (halfWidth / value) > width) {
                value *= 2;
            }
        }
        Bitmap bitmap = null;
        try {
        	opts.inSampleSize = value;
        	opts.inJustDecodeBounds = false;
        	Matrix mtx = new Matrix();
        	Bitmap srcBitmap = BitmapFactory.decodeFile(path, opts);
        	// A null decode means the file is missing or not decodable. The toast is shown and no
        	// image is set.
        	if(srcBitmap == null) Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
        	else{
        		//解析方向
            	ExifInterface exif = new ExifInterface(path); 
            	int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL); 
            	// Only the 180, 90 and 270 degree EXIF orientations are applied; other values leave the
            	// matrix as identity.
            	switch(orientation){
    				case ExifInterface.ORIENTATION_ROTATE_180: mtx.postRotate(180); break;
    				case ExifInterface.ORIENTATION_ROTATE_270: mtx.postRotate(270); break;
    				case ExifInterface.ORIENTATION_ROTATE_90: mtx.postRotate(90); break;
    				case ExifInterface.ORIENTATION_NORMAL: break;
            	}
            	// The filter flag smooths the rotated copy.
            	bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), mtx, true);
        	}
        } catch (IOException e) {
        }       
        // bitmap is still null when decoding failed or reading the EXIF data threw an IOException,
        // so nothing is set on the view.
        if(bitmap != null) photoView.setImageBitmap(bitmap);
        // enable() turns on PhotoView's zoom gestures.
        photoView.enable();
    }
}
