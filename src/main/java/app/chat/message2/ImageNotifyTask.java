/*
 * Builds the image for a push notification off the main thread and hands the result back through a
 * Handler. run() blocks on a Glide future for a 500x500 center-cropped bitmap and uses a null
 * bitmap on any failure. It then packs title, content, bitmap, session id and type 1 into a map
 * and posts it with what 0 to the handler reached through owner. The map keys match the ones
 * NotificationHelper's handler reads.
 */
package app.chat.message2;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestFutureTarget;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.HashMap;

/**
 * 图像任务请求（推送消息）
 */
class ImageNotifyTask implements Runnable {
    //所属回调
    final GroupDetailCallback owner;
    //图片URL
    final String imageUrl;
    //标题
    final String title;
    //内容
    final String content;

    ImageNotifyTask(GroupDetailCallback owner, String url, String title, String content) {
        this.owner = owner;
        this.imageUrl = url;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            BitmapTypeRequest<String> requestBuilder = Glide.with(ProjectContext.instance).load(imageUrl).asBitmap();
            requestBuilder.centerCrop();
            final RequestFutureTarget target = (RequestFutureTarget) requestBuilder.into(500, 500);
            // get() blocks until Glide finishes loading, which is why this must run on a
            // background thread.
            bitmap = (Bitmap) target.get();
        } catch (Exception e) {
            Log.i("Debug-I", e.getMessage());
            e.printStackTrace();
            bitmap = null;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("title", title);
        data.put("content", content);
        // The key is spelled "bitmape" on both the writing and reading sides; changing one side
        // alone gives the notification a null image.
        data.put("bitmape", bitmap);
        data.put("id", owner.session.getId());
        // Type 1 sends showMessageNotify to its non-zero branch, which opens the message screen
        // with intent_int 3.
        data.put("type", 1);
        //线程间通信
        Message message = Message.obtain();
        message.obj = data;
        message.what = 0;
        owner.conversation.handler.sendMessage(message);
    }
}
