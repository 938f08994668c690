/*
 * Deletes the stored files for a named entry wherever the recorded version differs from the one to
 * keep, and is meant to run on a background thread. It queries ServiceRecord rows matching the
 * name through a RequestSender built from DeviceInfo.getDbConfig, and passes each non-matching
 * record's path to FileHelper.deleteFile. Errors are printed and reported through ErrorReporter
 * when an instance exists.
 */
package app.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class UnsuitableFileCleaner implements java.lang.Runnable {

    final Context context;
    final String name;
    /**
     * Version string to keep; compared case-insensitively against each record's version.
     */
    final String ignoreName;

    @Override
    public final void run() {
        try {
            RequestSender sender = new RequestSender(context, DeviceInfo.getDbConfig());
            String name = this.name;
            HashMap< String, String> conditions = new HashMap< String, String>();
            conditions.put("sname", name);
            // The condition selects only records whose sname equals name.
            String data = RequestSender.buildCondition(conditions);
            List< ServiceRecord> list = sender.query(data, ServiceRecord.class);
            // A null or empty result deletes nothing.
            if (list != null && list.size() > 0) {
                Iterator< ServiceRecord> it = list.iterator();
                while (it.hasNext()) {
                    ServiceRecord service = it.next();
                    String version = service.getVersion();
                    // remove every stored entry except the one to keep
                    if (!ignoreName.equalsIgnoreCase(version)) {
                        String path = service.getPath();
                        FileHelper.deleteFile(context, sender, path);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter reporter = ErrorReporter.instance;
            if (reporter != null) {
                reporter.report(e, 1, "FileManager", "clearUnSuitableV");
            }
        }
    }

    UnsuitableFileCleaner(Context context, String name, String ignoreName) {
        this.context = context;
        this.name = name;
        this.ignoreName = ignoreName;
    }
}
