/*
 * Wraps a file-element IM message: one constructor builds an outgoing message from a local path,
 * the other wraps a received one. showMessage inflates a right or left file bubble depending on
 * isSelf, fills in the name and a size label, and adds it to the holder's content layout. onClick
 * downloads the file through the SDK unless a file with the same name already exists in the app's
 * external Downloads directory.
 */
package app.chat.message;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.adapter.MessageAdapter.MessageViewHolder;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.FileUtils;

import java.io.File;

/**
 * 文件消息
 */
public class FileMessage extends BaseMessage{

    public FileMessage(String filePath){
        message = new TIMMessage();
        TIMFileElem fileElem = new TIMFileElem();
        fileElem.setPath(filePath);
        // The name is the text after the last '/'; with no slash, lastIndexOf gives -1 and the
        // whole path becomes the name.
        fileElem.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(fileElem);
    }

    public FileMessage(TIMMessage message){
        this.message = message;
    }

    @Override
    public void showMessage(MessageViewHolder holder, Context context) {
        bindHolder(holder);
        // Revoked messages are drawn by handleRevoked and stop here.
        if(handleRevoked(holder)) return;
        TIMFileElem fileElem = (TIMFileElem) message.getElement(0);

        View view = null;
        if (isSelf()){
            view = LayoutInflater.from(ProjectContext.instance).inflate(R.layout.layout_file_right_message, null);
        }else {
            view = LayoutInflater.from(ProjectContext.instance).inflate(R.layout.layout_file_message, null);
        }
        TextView fileNameTv = (TextView) view.findViewById(R.id.text);
        TextView fileSizeTv = (TextView) view.findViewById(R.id.textSize);
        fileNameTv.setTextColor(ProjectContext.instance.getResources().getColor(isSelf()?R.color.white:R.color.black));
        fileSizeTv.setTextColor(ProjectContext.instance.getResources().getColor(isSelf()?R.color.white:R.color.black));
        fileNameTv.setText(fileElem.getFileName());
        long size = fileElem.getFileSize();
        StringBuilder builder = new StringBuilder();
        // Integer division truncates: 1023 gives "1023B", 1536 gives "1Kb", and 5,000,000 gives
        // 4882 KB and then "4M".
        if( size < 1024){
            builder.append(size).append("B");
        }else if( size < 1024 * 1024){
            builder.append(size/1024).append("Kb");
        }else {
            builder.append(size / 1024 / 1024).append("M");
        }
        fileSizeTv.setText(builder.toString());
        getContentLayout(holder).addView(view);
        showSendStatus(holder);
    }

    @Override
    public String getSummary() {
        // A non-null custom summary takes priority over the generic file summary string.
        String summary = getCustomSummary();
        if( summary != null) return summary;
        return ProjectContext.instance.getString(R.string.summary_file);
    }

    @Override
    public void onClick() {
        if( message == null) return;
        TIMFileElem fileElem = (TIMFileElem) message.getElement(0);
        // Splitting on '/' and keeping the last piece reduces a stored name that contains a path
        // to its base name; a name without a slash is kept whole.
        String[] names = fileElem.getFileName().split("/");
        final String fileName = names[names.length - 1];
        boolean exist = false;
        final String downloadType = Environment.DIRECTORY_DOWNLOADS;
        // If the card check fails or the directory is null, exist stays false and the download
        // goes ahead.
        if (FileUtils.checkSdCard()){
            File dstDir = ProjectContext.instance.getExternalFilesDir(downloadType);
            if (dstDir != null){
                File file = new File(dstDir, fileName);
                exist = file.exists();
            }
        }
        if (exist){
            Toast.makeText(ProjectContext.instance, ProjectContext.instance.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is written to FileUtils.getCacheFilePath(fileName); both callbacks only show a
        // toast, and the success toast includes that path.
        fileElem.getToFile(FileUtils.getCacheFilePath(fileName), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(ProjectContext.instance, ProjectContext.instance.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(ProjectContext.instance, ProjectContext.instance.getString(R.string.save_succ)+"path : "+ FileUtils.getCacheFilePath(fileName), Toast.LENGTH_SHORT).show();

            }
        });

    }
}
