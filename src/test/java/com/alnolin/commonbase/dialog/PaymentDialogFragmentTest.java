package com.alnolin.commonbase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.alnolin.commonbase.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The payment picker: the amount it shows and the pay type codes it reports. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogFragmentTest {

    private final List<int[]> reported = new ArrayList<>();

    private Dialog show(Activity activity, int money) {
        PaymentDialogFragment picker = new PaymentDialogFragment();
        Bundle args = new Bundle();
        args.putString("name", "周末飞盘");
        args.putInt("money", money);
        picker.setArguments(args);
        picker.setListener((payType, amount) -> reported.add(new int[]{payType, amount}));
        picker.show(activity.getFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog pay, int layoutId) {
        pay.findViewById(R.id.payType).performClick();
        ShadowDialog.getLatestDialog().findViewById(layoutId).performClick();
    }

    @Test
    public void reportsBalanceZeroWeChatOneAlipayTwoWithTheAmountInCents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog pay = show(activity, 1999);
        assertEquals("19.99", ((TextView) pay.findViewById(R.id.moneyEt)).getText().toString());
        assertEquals("周末飞盘", ((TextView) pay.findViewById(R.id.nameTv)).getText().toString());
        pay.findViewById(R.id.payTv).performClick();
        assertFalse(pay.isShowing());

        pick(pay = show(activity, 1999), R.id.wechatLayout);
        pay.findViewById(R.id.payTv).performClick();
        pick(pay = show(activity, 1999), R.id.aliLayout);
        pay.findViewById(R.id.payTv).performClick();

        assertEquals(3, reported.size());
        assertEquals(0, reported.get(0)[0]);
        assertEquals(1, reported.get(1)[0]);
        assertEquals(2, reported.get(2)[0]);
        assertEquals(1999, reported.get(2)[1]);
    }

    @Test
    public void closingThePickerReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog pay = show(activity, 500);
        pay.findViewById(R.id.closeIv).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pay.isShowing());
        assertEquals(0, reported.size());
    }
}
