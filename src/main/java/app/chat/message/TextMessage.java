/*
 * Builds, renders and summarises chat text messages that mix plain text with emoji face elements.
 * The Editable constructor splits the input at each ImageSpan into text and face elements.
 * buildSpannable does the reverse: each face becomes its index digits, covered by an enlarged
 * bitmap loaded from the GIF assets. showMessage puts that spannable into a new TextView and makes
 * it open a browser when the whole text is a URL. getSummary flattens the elements to plain text,
 * writing each face as its stored label.
 */
package app.chat.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import app.chat.adapter.MessageAdapter;
import app.chat.message2.EmojiTable;

import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextMessage extends BaseMessage {

    //通过带表情的可编辑文本构造
    public TextMessage(Editable editable) {
        message = new TIMMessage();
        int startIndex = 0;
        // getSpans does not return spans in position order, so they are copied into a list and
        // sorted by start before the gaps between them are cut.
        ImageSpan[] imageSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
        ArrayList<ImageSpan> placesList = new ArrayList<ImageSpan>();
        for (ImageSpan span : imageSpans) {
            placesList.add(span);
        }
        //按照位置从前往后排序
        Collections.sort(placesList, new SpanComparator(this, editable));
        // For example, "hi12yo" with a span over "12" at positions 2 to 4 gives the text element
        // "hi", then face 12, then the text element "yo" after the loop.
        for (ImageSpan span : placesList) {
            int beginIndex = editable.getSpanStart(span);
            int endIndex = editable.getSpanEnd(span);
            if (startIndex < beginIndex) {
                //将span之间的内容作为文本元素加入到消息中
                TIMTextElem textElem = new TIMTextElem();
                String text = editable.subSequence(startIndex, beginIndex).toString();
                textElem.setText(text);
                message.addElement(textElem);
            }

            //将表情作为表情元素加入到消息中
            TIMFaceElem elem = new TIMFaceElem();
            String text = editable.subSequence(beginIndex, endIndex).toString();
            // The spanned characters must be decimal digits, as buildSpannable writes them;
            // anything else throws NumberFormatException.
            int index = Integer.parseInt(text);
            elem.setIndex(index);
            // An index past the end of emojiLabels still becomes a face element, but with no data,
            // so getSummary later leaves it out.
            if (index < EmojiTable.emojiLabels.length) {
                String name = EmojiTable.emojiLabels[index];
                elem.setData(name.getBytes(Charset.forName("UTF-8")));
            }
            message.addElement(elem);

            startIndex = endIndex;

        }
        if (startIndex < editable.length()) {
            //将span之间的内容作为文本元素加入到消息中
            TIMTextElem textElem = new TIMTextElem();
            String text = editable.subSequence(startIndex, editable.length()).toString();
            textElem.setText(text);
            message.addElement(textElem);
        }
    }

    //包装已有的消息
    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    //通过消息草稿构造
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    //通过文本构造
    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
    }


    /**
     * Text elements are appended as they are. Face elements are drawn from the asset
     * "emoticon/<index>.gif", and any other element type adds nothing. If the asset cannot be
     * opened, the IOException is swallowed and that face is dropped from the result.
     */
    public static SpannableStringBuilder buildSpannable(List<TIMElem> elems, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); ++i) {
            TIMElemType elemType = elems.get(i).getType();
            switch (elemType) {
                case Text:
                    ssb.append(((TIMTextElem) (elems.get(i))).getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elems.get(i);
                    int startIndex = ssb.length();
                    AssetManager assetManager = context.getAssets();
                    try {
                        InputStream inputStream = assetManager.open("emoticon/" + String.valueOf(faceElem.getIndex()) + ".gif");
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            Matrix matrix = new Matrix();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Doubles both sides of the decoded bitmap; for example, a 24×24 GIF
                            // frame becomes 48×48.
                            matrix.postScale(2.0f, 2.0f);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                            // The index digits are the text that the span covers; for example,
                            // index 12 appends "12" and spans 2 characters. The Editable
                            // constructor parses these digits back.
                            ssb.append(String.valueOf(faceElem.getIndex()));
                            ssb.setSpan(imageSpan, startIndex, startIndex + String.valueOf(faceElem.getIndex()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
            }
        }
        return ssb;
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        bindHolder(viewHolder);
        if (handleRevoked(viewHolder)) {
            return;
        }

        // A new TextView is made on each bind: white text for messages you sent, black3b for
        // received ones.
        TextView textView = new TextView(ProjectContext.instance);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int resid = isSelf() ? R.color.white : R.color.black3b;
        textView.setTextColor(ProjectContext.instance.getResources().getColor(resid));
        List<TIMElem> elems = new ArrayList<>();
        boolean hasTextElement = false;
        // Records whether any Text element exists; the emoji-only case gets a leading space below.
        for (int i = 0; i < message.getElementCount(); ++i) {
            elems.add(message.getElement(i));
            if (message.getElement(i).getType() == TIMElemType.Text) {
                hasTextElement = true;
            }
        }
        //表情解析
        SpannableStringBuilder spannable = buildSpannable(elems, context);
        // The URL test runs before the leading space is inserted, so the browser receives the
        // exact message text. The activity on top of the stack at click time starts the browser.
        if (StringUtils.isUrl(spannable.toString())) {
            textView.setOnClickListener(v -> {
                ActivityStack.getInstance().getTopActivity().startActivity(new Intent(ActivityStack.getInstance().getTopActivity(), BrowserActivity.class).putExtra("intent_string", spannable.toString()));
            });
        }
        if (!hasTextElement) {//没有文本元素时在开头补一个空格
            spannable.insert(0, " ");
        }
        textView.setText(spannable);

        getContentLayout(viewHolder).addView(textView);

        showSendStatus(viewHolder);
    }

    @Override
    public void onClick() {
    }

    /**
     * A custom summary wins if one is set. Otherwise the text of Text elements is joined with the
     * UTF-8 labels of Face elements, in message order. Faces without data and other element types
     * add nothing.
     */
    @Override
    public String getSummary() {
        String userDefine = getCustomSummary();
        if (userDefine != null) {
            return userDefine;
        }
        StringBuilder summary = new StringBuilder();
        for (int index = 0; index < message.getElementCount(); index++) {
            TIMElem elem = message.getElement(index);
            switch (elem.getType()) {
                case Text:
                    TIMTextElem e = (TIMTextElem) elem;
                    summary.append(e.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    byte[] faceByte = faceElem.getData();
                    if (faceByte != null) {
                        summary.append(new String(faceByte, Charset.forName("UTF-8")));
                    }
                    break;
            }
        }
        return summary.toString();
    }

}
