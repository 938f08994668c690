package app.location;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;

import java.io.File;
import java.util.HashMap;

/**
 * File operations on the stored service files.
 */
final class FileHelper {

    private FileHelper() {
    }

    /** Deletes the file at path and the records that point to it. */
    static void deleteFile(Context context, RequestSender sender, String path) throws JSONException {
        if (TextUtils.isEmpty(path)) {
            // No file to delete, and an empty condition would match every record.
            return;
        }
        new File(path).delete();
        HashMap<String, String> conditions = new HashMap<String, String>();
        conditions.put("path", path);
        sender.delete(RequestSender.buildCondition(conditions));
    }
}
