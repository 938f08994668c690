/*
 * Handles a click by opening a PreviewDialog for the cached copy of a file. When the dialog
 * reports back through its callback, the owning chat view reloads its messages.
 */
package app.chat.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.redpacket.dialog.PreviewDialog;

import com.ralrolor.projectframe.util.FileUtils;

class PreviewClickListener implements View.OnClickListener {

    final ChatView owner;
    final String path;
    final Context context;

    PreviewClickListener(ChatView owner, String path, Context context) {
        this.owner = owner;
        this.path = path;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        final ChatView chatView = owner;
        // The stored path is mapped to its local cache location before being passed to the dialog
        // as the "path" argument.
        final String uri = FileUtils.getCacheFilePath(path);
        final Context context = this.context;
        if (context != null) {
            PreviewDialog previewDialog = new PreviewDialog();
            Bundle bundle = new Bundle();
            bundle.putString("path", uri);
            previewDialog.setArguments(bundle);
            previewDialog.setCallback(() -> {
                chatView.refreshMessages();
            });
            if (previewDialog.isAdded()) {
                previewDialog.dismiss();
            } else {
                // The context must be an Activity, because the dialog is shown through its
                // platform fragment manager, with an empty tag.
                previewDialog.show(((Activity) context).getFragmentManager(), "");
            }
        }
    }
}
