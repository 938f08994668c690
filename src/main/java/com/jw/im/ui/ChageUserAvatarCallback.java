/*
 * Completion callback that, on success, decodes the cached file for avatarPath and shows it at
 * R.id.iv in the activity's view holder. Errors are ignored, so the image stays as it was.
 */
package com.jw.im.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.util.FileUtils;

class ChageUserAvatarCallback implements TIMCallBack{
	final ChageUserActivity activity;
	final String avatarPath;
	
	ChageUserAvatarCallback(ChageUserActivity activity, String avatarPath){
		this.activity = activity;
		this.avatarPath = avatarPath;
	}

	@Override
	public void onError(int arg0, String arg1) {

	}

	@Override
	public void onSuccess() {
		Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getCacheFilePath(avatarPath));
		activity.viewHolder.setImageBitmap(R.id.iv, bitmap);
	}

}
