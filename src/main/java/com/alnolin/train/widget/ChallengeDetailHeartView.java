/*
 * Fills a challenge detail header from a map of loosely typed server fields, switching which
 * sub-layouts are visible according to the "status", "isattend", "challenge_fail" and
 * "challenge_type" values. Every constructor inflates the layout into this view through initViews
 * and caches the countdown and gauge children, so setData can be called at any point afterwards.
 * Each setData call rewrites texts and visibility from scratch. When status is "1", it also
 * configures the countdown and starts it half a second later.
 */
package com.alnolin.train.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.widget.CountDownTextView;
import com.alnolin.commonbase.widget.InstrumentView;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.IntentTextHelper;

import java.util.HashMap;

public class ChallengeDetailHeartView extends RelativeLayout {
    private Context context;

    private CommonViewHolder viewHolder;

    private InstrumentView instrumentView;

    private CountDownTextView countDownView;

    public ChallengeDetailHeartView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ChallengeDetailHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ChallengeDetailHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The layout is inflated with this view as its parent, and the two child views that setData
     * reconfigures beyond plain text are looked up once here.
     */
    private void initViews() {
        viewHolder = CommonViewHolder.createWithParent(context, R.layout.layout_challenge_detail_head, this);
        countDownView = (CountDownTextView) viewHolder.findView(R.id.countdown_tv);
        instrumentView = (InstrumentView) viewHolder.findView(R.id.instrumentView);
    }

    public void setData(HashMap<String, Object> data) {
        // The in-progress layout with the calorie gauge appears only for status "2" together with
        // isattend "1"; every other combination shows otherLayout instead. Comparing from the
        // literal side means a missing value simply fails the test.
        if ("2".equals(JsonMapUtils.getString(data, "status"))
                && "1".equals(JsonMapUtils.getString(data, "isattend"))) {
            instrumentView.setMaxProgress(StringUtils.toInt(JsonMapUtils.getString(data, "target_calorie")));
            viewHolder.setVisible(R.id.otherLayout, false);
            viewHolder.setVisible(R.id.ingLayout, true);
            // Today's calorie text and the gauge progress come from the cached "today_calorie"
            // value rather than from the data map, so they show whatever was cached last.
            IntentTextHelper.setCachedText("today_calorie", viewHolder, R.id.myKcalTv);
            viewHolder.setText(R.id.dayTv, IntentTextHelper.newBuilder("第")
                    .append(JsonMapUtils.getString(data, "days_sort")).append("天").toString());
            instrumentView.setProgress(StringUtils.toInt(AuthManager.getInstance().getCacheValue("today_calorie")));
            viewHolder.setText(R.id.targetTv, IntentTextHelper.newBuilder("日目标:")
                    .append(JsonMapUtils.getString(data, "target_calorie")).toString());
            // Only challenge_fail "0" shows startLayout; any other value, including an absent one,
            // shows noStartTv.
            if ("0".equals(JsonMapUtils.getString(data, "challenge_fail"))) {
                viewHolder.setVisible(R.id.startLayout, true);
                viewHolder.setVisible(R.id.noStartTv, false);
            } else {
                viewHolder.setVisible(R.id.startLayout, false);
                viewHolder.setVisible(R.id.noStartTv, true);
            }
        } else {
            viewHolder.setVisible(R.id.otherLayout, true);
            viewHolder.setVisible(R.id.ingLayout, false);
        }
        viewHolder.setVisible(R.id.perpeoTv, true);
        // Type "1" is a money challenge whose amounts are divided by 100 before formatting, so a
        // total_amount of "12345" becomes 123.45. Other types show the credit fields exactly as
        // received.
        if ("1".equals(JsonMapUtils.getString(data, "challenge_type"))) {
            viewHolder.setText(R.id.typeName, "当前奖金池");
            viewHolder.setText(R.id.typeNum, StringUtils.formatFloat(StringUtils.toFloat(JsonMapUtils.getString(data, "total_amount")) / 100));
            viewHolder.setText(R.id.momeyTv, IntentTextHelper.newBuilder("挑战契约金：")
                    .append(StringUtils.formatFloat(StringUtils.toFloat(JsonMapUtils.getString(data, "challenge_amount")) / 100))
                    .append("元").toString());
        } else {
            viewHolder.setText(R.id.typeName, "当前积分池");
            viewHolder.setText(R.id.typeNum, JsonMapUtils.getString(data, "total_credit"));
            viewHolder.setText(R.id.momeyTv, IntentTextHelper.newBuilder("挑战契约积分：")
                    .append(JsonMapUtils.getString(data, "challenge_credit")).append("积分").toString());
        }
        viewHolder.setText(R.id.timeTv, IntentTextHelper.newBuilder("挑战时间：")
                .append(JsonMapUtils.getString(data, "begin_time")).append(" 至 ")
                .append(JsonMapUtils.getString(data, "end_time")).toString());
        viewHolder.setText(R.id.numTv, IntentTextHelper.newBuilder("参与人数：").append(JsonMapUtils.getString(data, "total_attender")).toString());
        // The description is parsed as HTML, so its markup is rendered rather than shown as text.
        viewHolder.setText(R.id.descriptionTv, Html.fromHtml(JsonMapUtils.getString(data, "description")));
        // Status "1" counts down to the start, status "2" shows the challenge as running, and any
        // other status shows it as ended.
        if ("1".equals(JsonMapUtils.getString(data, "status"))) {
            viewHolder.setVisible(R.id.downTv, true);
            countDownView.setPrefixText("");
            countDownView.displayMode = 0;
            countDownView.setShowDay(false);
            countDownView.setShowHour(true);
            countDownView.setShowMinute(true);
            countDownView.setOnTickListener(new CountDownTextView.TickListener() {
                @Override
                public void onTick(long totalRemain, String showTime, CountDownTextView countDownTextView) {
                    Log.i("Debug-I", "showTime:" + showTime);
                    // Each tick rebuilds the text, highlighting the character positions that
                    // getTimeIndexes reports for the time fields.
                    countDownTextView.setText(StringUtils.highlight("" + showTime, countDownTextView.getTimeIndexes(), true));

                }
            });
            countDownView.setOnFinishListener(() -> {
                ChallengeDetailHeartView.this.countDownView.setText("报名已结束");
            });
            // The Handler binds to the calling thread's looper. The map is read only when the
            // runnable fires, so it must still hold begin_remain_time 500 ms later. Each call that
            // takes this branch posts another start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDownView.start(StringUtils.toFloat(JsonMapUtils.getString(data, "begin_remain_time")));
                }
            }, 500);


        } else if ("2".equals(JsonMapUtils.getString(data, "status"))) {
            viewHolder.setVisible(R.id.downTv, false);
            countDownView.setText("挑战进行中");
        } else {
            viewHolder.setVisible(R.id.downTv, false);
            countDownView.setText("挑战已结束");
        }
    }
}
