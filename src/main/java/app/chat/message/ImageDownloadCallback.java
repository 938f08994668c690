/*
 * Handles the result of an image download for an ImageMessage. On failure it logs the SDK code and
 * message and shows a short download-failed toast. On success it passes the image UUID to the
 * shared dialog helper, whose completion callback runs the message's click handling again. Both
 * paths clear the message's downloading flag.
 */
package app.chat.message;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alnolin.commonbase.ui.DialogHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;

class ImageDownloadCallback implements TIMCallBack {


    final ImageMessage imageMessage;
    final Context context;
    final TIMImage image;

    ImageDownloadCallback(ImageMessage imageMessage, Context context, TIMImage image) {
        this.imageMessage = imageMessage;
        this.context = context;
        this.image = image;
    }

    @Override
    public void onError(int i, final String s) {
        Log.e("ImageMessage", "getImage failed. code: " + i + " errmsg: " + s);
        Toast.makeText(context, ProjectContext.instance.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        imageMessage.downloading = false;
    }

    @Override
    public void onSuccess() {
        imageMessage.downloading = false;
        // The context must be an Activity for this cast to succeed.
        DialogHelper.getInstance().downloadImage((Activity) context, image.getUuid(), false, null, (s) -> imageMessage.onClick());
    }
}
