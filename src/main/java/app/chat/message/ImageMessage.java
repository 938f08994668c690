package app.chat.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.chat.adapter.MessageAdapter;

import com.jw.im.ui.ImageViewActivity;
import com.ralrolor.projectframe.util.FileUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.io.File;

/**
 * 图片消息：一个图片元素。The picture is fetched into the cache under its uuid; the bubble shows
 * it small, a tap opens it full screen.
 */
public class ImageMessage extends BaseMessage {

    /** The longest side of the picture in the bubble, in pixels. */
    private static final int THUMB_SIZE = 360;

    boolean downloading;
    private Context context;

    //包装已有的消息
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    //通过本地图片构造
    public ImageMessage(String path) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    private TIMImage image() {
        return ((TIMImageElem) message.getElement(0)).getImageList().get(0);
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        this.context = context;
        bindHolder(viewHolder);
        if (handleRevoked(viewHolder)) {
            return;
        }
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        if (elem.getImageList().isEmpty()) {
            // 发送中：图片还未上传，直接显示本地图片
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(thumbnail(elem.getPath()));
            getContentLayout(viewHolder).addView(imageView);
            showSendStatus(viewHolder);
            return;
        }
        TIMImage image = image();
        File cached = new File(FileUtils.getCacheFilePath(image.getUuid()));
        if (cached.exists()) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(thumbnail(cached.getAbsolutePath()));
            getContentLayout(viewHolder).addView(imageView);
        } else {
            // 先下载到缓存，再刷新列表显示
            image.getImage(cached.getAbsolutePath(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    MessageEvent.getInstance().onNewMessage(null);
                }
            });
        }
        showSendStatus(viewHolder);
    }

    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A picture in the cache opens in the viewer. Otherwise it is fetched first; the callback
     * then shows it in a dialog whose tap comes back here. A picture still being sent opens nothing.
     */
    @Override
    public void onClick() {
        if (((TIMImageElem) message.getElement(0)).getImageList().isEmpty()) {
            return;
        }
        TIMImage image = image();
        String path = FileUtils.getCacheFilePath(image.getUuid());
        if (new File(path).exists()) {
            context.startActivity(new Intent(context, ImageViewActivity.class).putExtra("filename", image.getUuid()));
        } else if (!downloading) {
            downloading = true;
            image.getImage(path, new ImageDownloadCallback(this, context, image));
        }
    }

    @Override
    public String getSummary() {
        String userDefine = getCustomSummary();
        if (userDefine != null) {
            return userDefine;
        }
        return "[Image]";
    }
}
