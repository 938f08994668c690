package app.chat.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.chat.adapter.MessageAdapter;

import com.ralrolor.projectframe.util.FileUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.io.File;

/**
 * 小视频消息：视频和截图。The bubble shows the snapshot; a tap fetches the video into the cache,
 * after which a tap opens the preview.
 */
public class ChatView extends BaseMessage {

    public ChatView(TIMMessage message) {
        this.message = message;
    }

    private TIMVideoElem video() {
        return (TIMVideoElem) message.getElement(0);
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        bindHolder(viewHolder);
        if (handleRevoked(viewHolder)) {
            return;
        }
        TIMSnapshot snapshot = video().getSnapshotInfo();
        String snapshotPath = FileUtils.getCacheFilePath(snapshot.getUuid());
        if (new File(snapshotPath).exists()) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(BitmapFactory.decodeFile(snapshotPath));
            getContentLayout(viewHolder).addView(imageView);
        } else {
            snapshot.getImage(snapshotPath, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    refreshMessages();
                }
            });
        }
        String videoName = video().getVideoInfo().getUuid();
        if (new File(FileUtils.getCacheFilePath(videoName)).exists()) {
            getContentLayout(viewHolder).setOnClickListener(new PreviewClickListener(this, videoName, context));
        }
        showSendStatus(viewHolder);
    }

    /**
     * 重新绘制聊天列表
     */
    public void refreshMessages() {
        MessageEvent.getInstance().onNewMessage(null);
    }

    /**
     * Fetches the video; once it is in the cache the list is drawn again and a tap previews it.
     */
    @Override
    public void onClick() {
        TIMVideo video = video().getVideoInfo();
        video.getVideo(FileUtils.getCacheFilePath(video.getUuid()), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                refreshMessages();
            }
        });
    }

    @Override
    public String getSummary() {
        String userDefine = getCustomSummary();
        if (userDefine != null) {
            return userDefine;
        }
        return "[Video]";
    }
}
