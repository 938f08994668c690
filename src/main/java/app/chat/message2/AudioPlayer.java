/*
 * Plays one audio file at a time through a single shared MediaPlayer in a process-wide singleton,
 * and while it plays, switches output between earpiece and speaker from the proximity sensor.
 * playStream registers this object as a sensor listener, then resets, loads and starts the player.
 * Both the completion listener installed by setStopListener and stop() release the proximity wake
 * lock and unregister the sensor, so each playback ends by undoing that registration.
 * onSensorChanged turns the screen off and routes to the earpiece when the phone is held close,
 * and restores speaker mode otherwise. loadUri stands apart and only measures a file's duration.
 */
package app.chat.message2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.ralrolor.projectframe.base.ProjectContext;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer implements SensorEventListener{

    /**
     * Created eagerly when the class loads, so ProjectContext.instance must already be usable
     * before any code touches AudioPlayer, because the constructor calls getSystemService on it.
     */
    private static AudioPlayer instance = new AudioPlayer();

    //播放器
    private MediaPlayer player = null;
    //距离传感器服务
    private SensorManager deviceSensorManager;
    //距离传感器
    private Sensor proximitySensor;
    //音频管理
    private AudioManager audioManager;
    //贴近时息屏的唤醒锁
    private PowerManager.WakeLock mWakeLock;
    //停止播放的监听
    private StopListener stopListener;

    private AudioPlayer() {
        player = new MediaPlayer();
        audioManager = (AudioManager) ProjectContext.instance.getSystemService(Context.AUDIO_SERVICE);
        deviceSensorManager = (SensorManager) ProjectContext.instance.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = deviceSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager powerManager = (PowerManager) ProjectContext.instance.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, AudioPlayer.class.getName());
        // With reference counting off, a single release() drops the lock however many acquire()
        // calls came before it, so the release paths below need no matching count.
        mWakeLock.setReferenceCounted(false);							//不使用引用计数
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (its != null) {
                // Only an exact reading of 0.0 counts as near; any other distance, for example
                // 5.0, takes the far branch and restores the speaker.
                if (its[0] == 0.0) { // 贴近手机
                    // Checking isHeld first keeps repeated near readings from acquiring the lock
                    // again.
                    if (!mWakeLock.isHeld()) {				//这里先检查是否held
                        mWakeLock.acquire();
                    }
                    Log.i("Debug-I", "听筒模式");
                    // Speakerphone is turned off before switching to communication mode so the
                    // sound goes to the earpiece; the far branch undoes the two steps in reverse
                    // order.
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);// 听筒播放
                } else { // 远离手机
                    if (mWakeLock.isHeld()) {
                        mWakeLock.setReferenceCounted(false);	//不使用引用计数
                        mWakeLock.release();
                    }
                    Log.i("Debug-I", "正常模式");
                    audioManager.setMode(AudioManager.MODE_NORMAL);// 手机模式
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
    }

    public static AudioPlayer getInstance(){
        return instance;
    }

    /**
     * Each call replaces the player's completion listener. On natural completion it notifies the
     * listener, releases the wake lock and unregisters the sensor. The listener is also kept in
     * stopListener so that playStream can notify it before starting a new stream.
     */
    public void setStopListener(final StopListener listener) {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i("Debug-I", "getCurrentPosition:" + mp.getCurrentPosition() + "   " + player.getDuration());
                    listener.onStop();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    if (deviceSensorManager != null) {
                        deviceSensorManager.unregisterListener(AudioPlayer.this);
                    }
                }
            });
        }
        this.stopListener = listener;
    }

    /**
     * 播放流
     * */
    public void playStream(FileInputStream flows){
        // Registration happens before the try block, and the catch block undoes it, so a file that
        // fails to load does not leave the sensor listening.
        deviceSensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        try {
            // Whatever was bound to the previous playback is told it has ended before the player
            // is reset for the new stream.
            if (stopListener!=null){
                stopListener.onStop();
            }
            // reset() returns the player to the idle state that setDataSource requires, whatever
            // state the last playback left it in.
            player.reset();
            // The caller keeps ownership of the stream; this method reads its descriptor and never
            // closes it.
            player.setDataSource(flows.getFD());
            // prepare() is synchronous, so the calling thread blocks until the file is ready to
            // play.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("MediaUtil", "play error:"+e);
            deviceSensorManager.unregisterListener(this);
        }
    }



    public void stop(){
        // The isPlaying check keeps stop() from being called on a player that was never started;
        // unlike playStream, this path does not notify stopListener.
        if (player!=null && player.isPlaying()){
            player.stop();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        deviceSensorManager.unregisterListener(this);
    }



    public long loadUri(String uri){
        // Creates a temporary player, releases it and returns its duration in milliseconds.
        MediaPlayer tempPlayer = MediaPlayer.create(ProjectContext.instance,Uri.parse(uri));
        long duration = tempPlayer.getDuration();
        tempPlayer.release();
        return duration;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * onStop fires when a stream completes and when playStream starts a new one, but not from
     * stop().
     */
    public interface StopListener{
        void onStop();
    }

}
