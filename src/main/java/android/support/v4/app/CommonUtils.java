package android.support.v4.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.alnolin.commonbase.bean.ByteData;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The app's own helpers kept in this package (not part of the support library).
 */
public class CommonUtils {

    /** Bytes per piece written to the Bluetooth connection. */
    private static final int PACKET_SIZE = 20;

    /**
     * True for a valid mobile number.
     */
    public static boolean isValidPhone(String phone) {
        return StringUtils.isMobileNumber(phone);
    }

    /**
     * Checks the register form: a valid phone number and a password of 6 to 16 characters.
     * The first failure is shown as a toast.
     */
    public static boolean checkRegisterForm(String phone, String password) {
        String problem = !isValidPhone(phone) ? "请输入正确的手机号"
                : password == null || password.length() < 6 || password.length() > 16 ? "请输入6-16位密码" : null;
        if (problem != null) {
            ToastUtils.show(ProjectContext.instance, problem);
        }
        return problem == null;
    }

    /**
     * The image file at path as a Bitmap; null when it is not one.
     */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The fixed path a saved picture is written to, in the shared Pictures folder; saving again
     * replaces it.
     */
    public static String getShareImagePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "share_image.png").getAbsolutePath();
    }

    /**
     * The bytes as upper-case hex pairs joined by separator.
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes.length; k++) {
            sb.append(k > 0 ? separator : "").append(String.format("%02X", bytes[k] & 0xff));
        }
        return sb.toString();
    }

    /**
     * The data cut into pieces of at most 20 bytes, in order, for sending one by one.
     */
    public static Queue<ByteData> splitIntoPackets(byte[] data) {
        Queue<ByteData> queue = new LinkedList<>();
        for (int start = 0; start < data.length; start += PACKET_SIZE) {
            byte[] piece = new byte[Math.min(PACKET_SIZE, data.length - start)];
            System.arraycopy(data, start, piece, 0, piece.length);
            ByteData unit = new ByteData();
            unit.setData(piece);
            queue.add(unit);
        }
        return queue;
    }

    /**
     * The power of ten of a chart's largest value: floor(log10(value)).
     */
    public static double floorLog10(float value) {
        return Math.floor(Math.log10(value));
    }

    /**
     * The axis step for a value scaled to 1..10: the next of 1, 2, 5 and 10 that is not smaller.
     */
    public static double axisStep(float scaled) {
        return scaled <= 1 ? 1 : scaled <= 2 ? 2 : scaled <= 5 ? 5 : 10;
    }
}
