/*
 * Creates and shows voice chat messages, either from a recorded file path and duration or by
 * wrapping an existing message. showMessage builds a row of a speaker icon and a duration label,
 * in mirrored order for sent and received messages. It shows an unread dot on received messages
 * until they are played. Tapping the bubble downloads the sound to a temp file and plays it
 * through PlayCallback. It then marks the message played with custom int 1 and posts a refresh
 * event so the list redraws without the dot.
 */
package app.chat.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.adapter.MessageAdapter;
import app.chat.message2.MediaType;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.FileUtils;

import java.io.File;

public class VoiceMessage extends BaseMessage {

    //通过录音文件和时长构造
    public VoiceMessage(long duration,String audioPath) {
        message = new TIMMessage();
        TIMSoundElem voiceElem = new TIMSoundElem();
        voiceElem.setPath(audioPath);
        voiceElem.setDuration(duration);
        message.addElement(voiceElem);
    }

    //包装已有的消息
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        if (handleRevoked(viewHolder)) {
            return;
        }

        LinearLayout voiceLayout = new LinearLayout(ProjectContext.instance);
        voiceLayout.setOrientation(LinearLayout.HORIZONTAL);
        voiceLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(ProjectContext.instance);
        imageView.setBackgroundResource(message.isSelf()?R.drawable.right_voice:R.drawable.left_voice);
        // right_voice and left_voice must be animation drawables, or this cast throws
        // ClassCastException. PlayCallback starts and stops this same drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();

        // Assumes the first element is a sound element, as both constructors create.
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView voiceText = new TextView(ProjectContext.instance);
        voiceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int resid = isSelf() ? R.color.white : R.color.black3b;
        voiceText.setTextColor(ProjectContext.instance.getResources().getColor(resid));
        // The label is the duration followed by a right single quote mark; for example, 5 shows as
        // 5’.
        voiceText.setText(String.valueOf(elem.getDuration()) + "\u2019");
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        int hidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams textViewPar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon is 14 dp wide and 16 dp tall, because the arguments are given as (hidth,
        // width). At a density of 3 this is 42 × 48 px.
        LinearLayout.LayoutParams imgViewPar = new LinearLayout.LayoutParams(hidth, width);
        // Sent messages put the duration before the icon; received messages put the icon first.
        // The margins are raw pixels, not dp.
        if(message.isSelf()) {
            voiceLayout.addView(voiceText);
            imgViewPar.setMargins(10,0,5,0);
            imageView.setLayoutParams(imgViewPar);
            voiceLayout.addView(imageView);
            viewHolder.unreadIcon.setVisibility(View.GONE);
        }else {
            imageView.setLayoutParams(imgViewPar);
            voiceLayout.addView(imageView);
            textViewPar.setMargins(10,0,5,0);
            voiceText.setLayoutParams(textViewPar);
            voiceLayout.addView(voiceText);
        }
        bindHolder(viewHolder);

        // Custom int 1 means played. A received message with any other value shows the unread
        // icon, and messages you sent never do.
        if(isSelf()){
            viewHolder.unreadIcon.setVisibility(View.GONE);
        } else if(new TIMMessageExt(message).getCustomInt() != 1){
            viewHolder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unreadIcon.setVisibility(View.GONE);
        }

        getContentLayout(viewHolder).addView(voiceLayout);

        getContentLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TIMSoundElem e = (TIMSoundElem) message.getElement(0);
                MediaType type = MediaType.AUDIO;
                // If no temp file can be created, nothing is downloaded or played, but the message
                // is still marked played below.
                File f = FileUtils.createTempFile(type.toString());
                if (f != null) {
                    e.getSoundToFile(f.getAbsolutePath(), new PlayCallback(VoiceMessage.this,f,animationDrawable));
                }
                // The message is marked played when tapped, before the download finishes. The null
                // event then triggers a list refresh that hides the unread icon.
                new TIMMessageExt(message).setCustomInt(1);
                //界面刷新
                MessageEvent.getInstance().onNewMessage(null);
            }
        });

        showSendStatus(viewHolder);
    }

    /**
     * A custom summary wins if set; otherwise the fixed summary_voice string is used.
     */
    @Override
    public String getSummary() {
        String userDefine = getCustomSummary();
        if (userDefine != null) {
            return userDefine;
        }
        return ProjectContext.instance.getString(R.string.summary_voice);
    }
}
