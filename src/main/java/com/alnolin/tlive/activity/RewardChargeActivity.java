/*
 * Lets the user buy points: a three-column grid of preset amounts fills the input field, and the
 * charge button validates the entered value, converts it to money and opens a payment-method
 * dialog. The chosen method goes to convert, which creates the order on the server. For points
 * payment it finishes directly; otherwise it hands the server response to PayManager for WeChat or
 * Alipay, closing the screen after success.
 */
package com.alnolin.tlive.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.redpacket.dialog.RewardPayDialog;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.tlive.R;
import com.alnolin.tlive.adapter.RewardChargeAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 打赏礼物充值
 */
public class RewardChargeActivity extends BaseActivity implements RewardChargeAdapter.AppClickListener {
	public static final String TAG = RewardChargeActivity.class.getName();
	protected RecyclerView mRecyclerView;
	protected CommonNavBar navBar;
	private EditText et_input;

	@Override
	protected int setContentById() {
    return R.layout.activity_recycleview;
	}

	@Override
	protected void initView() {

    navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
    navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
    navBar.setTitle("积分充值");

    et_input = (EditText) viewUtils.findView(R.id.et_input);
    View tv_charge = viewUtils.findView(R.id.tv_charge);
    tv_charge.setOnClickListener(this);
    mRecyclerView = (RecyclerView) viewUtils.findView(R.id.Common_LV);

    // Vertical grid of three columns; orientation value 1 is RecyclerView's VERTICAL constant.
    LinearLayoutManager manager = new GridLayoutManager(this, 3);
    manager.setOrientation(1);
    mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setFocusableInTouchMode(false);
	}

	@Override
	protected void initData() {

		//设置adapter
		RewardChargeAdapter adapter = new RewardChargeAdapter(this);
		mRecyclerView.setAdapter(adapter);
		// The adapter calls back onClickTv with the tapped amount, which only writes it into
		// et_input; charging still needs the button.
		adapter.setAppTvListener(this);

		et_input.clearFocus();
		// Clearing focus and hiding the keyboard keeps the input from opening the soft keyboard
		// when the screen appears.
		DensityUtil.hideKeyboard(et_input);
	}

	@Override
	public void onClick(View view) {
    if (view.getId() == R.id.tv_charge) {//充值
      String coins = et_input.getText().toString();
      if (TextUtils.isEmpty(coins)) {
        ToastUtils.show(ProjectContext.instance, "请选择或输入充值积分!");
        return;
      } else if (Float.parseFloat(coins) < 20) {
        ToastUtils.show(ProjectContext.instance, "最小充值积分为20积分!");
        return;
      }
      // Example: 50 points gives money 2.5 and coins_cent 250. These become the dialog's displayed
      // amount and the amount in cents later sent by convert.
      float money = Float.parseFloat(coins) / 20;//换算成金额
      int coins_cent = (int) (money * 100);
      setPopPay(money + "", coins_cent + "");
    }
	}


  @Override
  public void onClickTv(int coins, int position) {
    et_input.setText(coins + "");
  }

  /**
   * @param payType 0积分 1微信 其余支付宝
   * @param amount  金额（分）
   */
  public void convert(String payType, String amount) {
    /**************************打开支付api界面**********************************/
    DialogHelper.getInstance().showLoading(this, false);
    ApiClient.getInstance().convertCreditByType("convertCredit", 2, payType, amount, s -> ApiClient.getInstance().handleResponse(s, resultCode -> {
      DialogHelper.getInstance().hideLoading();
      if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
        if ("0".equals(payType)) {//积分
          DialogHelper.getInstance().showConfirmDialog(this, "充值成功!", "确定", view -> finish());
        } else {
          // Any payType other than "0" and "1" is treated as Alipay, as the javadoc's remaining
          // case says.
          PayManager.PayType payType1 = "1".equals(payType) ? PayManager.PayType.WECHAT : PayManager.PayType.ALI;
          // The full server response s is handed to PayManager along with the chosen method.
          PayManager.getInstance().pay(this, payType1, s, resultCode1 -> {
            if (resultCode1 == NetCacheConfig.ResultCode.SUCCESS) {
              DialogHelper.getInstance().showConfirmDialog(this, "充值成功!", "确定", view -> finish());
            } else {
              ToastUtils.showException(resultCode1);
            }
          });
        }
      } else {
        ToastUtils.showException(resultCode);
      }
    }));
  }


  public void setPopPay(String money, String coins) {
    RewardPayDialog popPay = new RewardPayDialog();
    Bundle bundle = new Bundle();
    bundle.putString("name", "充值积分");
    bundle.putString("money", money);
    popPay.setArguments(bundle);
    // The dialog reports the chosen method as a number, which is turned into the string convert
    // expects, together with the cents amount captured from onClick.
    popPay.setPayListener(payType -> convert("" + payType, coins));
    // Not cancelable, so it closes only through its own controls.
    popPay.setCancelable(false);
    if (popPay.isAdded()) {
      popPay.dismiss();
    } else {
      popPay.show(getFragmentManager(), "");
    }
  }
}
