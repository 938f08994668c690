/*
 * Acts as the callback for a voice-message download. On success it plays the downloaded file
 * through the shared AudioPlayer and runs the speaker animation until playback stops. Failures in
 * onError and in onSuccess are swallowed, so nothing plays and the animation does not start.
 */
package app.chat.message;

import android.graphics.drawable.AnimationDrawable;

import app.chat.message2.AudioPlayer;

import com.tencent.imsdk.TIMCallBack;

import java.io.File;
import java.io.FileInputStream;

class PlayCallback implements TIMCallBack {

    final File file;
    final AnimationDrawable drawable;

    PlayCallback(VoiceMessage voiceMessage, File f, AnimationDrawable animationDrawable) {
        file = f;
        drawable = animationDrawable;
    }

    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onSuccess() {
        try {
            FileInputStream fis = new FileInputStream(file);
            AudioPlayer.getInstance().playStream(fis);
            // The animation starts only after playStream has accepted the stream, so a failure
            // there leaves the icon still.
            drawable.start();

            // The listener is set again on each playback, replacing the previous one. Selecting
            // frame 0 returns the icon to its idle frame after stop.
            AudioPlayer.getInstance().setStopListener(new AudioPlayer.StopListener() {
                @Override
                public void onStop() {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            });
        } catch (Exception e) {
        }
    }
}
