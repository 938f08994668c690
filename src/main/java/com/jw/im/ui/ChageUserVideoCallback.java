/*
 * Completion callback that, on success, decodes the cached file keyed by the video element's
 * snapshot UUID and shows it at R.id.iv in the activity's view holder. Errors leave the view
 * unchanged.
 */
package com.jw.im.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.util.FileUtils;

class ChageUserVideoCallback implements TIMCallBack{
	final ChageUserActivity activity;
	final TIMVideoElem videoElem;
	
	ChageUserVideoCallback(ChageUserActivity activity, TIMVideoElem videoElem){
		this.activity = activity;
		this.videoElem = videoElem;
	}

	@Override
	public void onError(int arg0, String arg1) {

	}

	@Override
	public void onSuccess() {
		// Default options, so the snapshot is decoded at full size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getCacheFilePath(videoElem.getSnapshotInfo().getUuid()), options);
		activity.viewHolder.setImageBitmap(R.id.iv, bitmap);
	}

}
