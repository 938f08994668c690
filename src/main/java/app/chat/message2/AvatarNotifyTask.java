/*
 * Loads a user's avatar off the main thread and hands it, with a notification title and text, to
 * the conversation's handler as a message. UserProfileCallback creates it with the profile's face
 * URL and nickname, then starts it on a new thread because the image load blocks.
 */
package app.chat.message2;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.HashMap;

class AvatarNotifyTask implements java.lang.Runnable {

    final UserProfileCallback owner;
    final String url;
    final String title;
    final String content;

    AvatarNotifyTask(UserProfileCallback owner, String url, String title, String content) {
        this.owner = owner;
        this.url = url;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        // Stays null if loading fails; the message is still sent, so the receiver gets a null
        // bitmap rather than no message.
        Bitmap avatar = null;
        try {
            // load the image synchronously at 500x500
            BitmapTypeRequest<String> request = Glide.with(ProjectContext.instance).load(this.url).asBitmap();
            request.centerCrop();
            FutureTarget target = request.into(500, 500);
            // get() waits until the 500x500 request finishes, which is why this must not run on
            // the main thread.
            avatar = (Bitmap) ((RequestFutureTarget) target).get();
        } catch (Exception e) {
            Log.i("Debug-I", e.getMessage());
            e.printStackTrace();
            avatar = null;
        }
        HashMap< String, Object> info = new HashMap< String, Object>();
        info.put("title", title);
        info.put("content", content);
        info.put("bitmape", avatar);
        info.put("id", owner.session.getId());
        info.put("type", 0);

        // Message.obtain takes a pooled Message; sendMessage queues it on the handler's thread,
        // where the map is read.
        Message msg = Message.obtain();
        msg.obj = info;
        msg.what = 0;
        owner.conversation.handler.sendMessage(msg);
    }
}
