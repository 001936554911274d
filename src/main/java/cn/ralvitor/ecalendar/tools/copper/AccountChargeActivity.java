package cn.ralvitor.ecalendar.tools.copper;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar.tools.copper.bean.RechargeItem;
import cn.ralvitor.ecalendar.tools.copper.bean.RechargeOptions;
import cn.ralvitor.ecalendar.tools.copper.event.IntHolder;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;
import cn.ralvitor.ecalendar.tools.copper.view.CopperPayMoneyBgView;
import cn.ralvitor.ecalendar.tools.pay.wechat.WxPayHelper;
import cn.ralvitor.ecalendar.tools.pull.HeaderFooterGridView;
import cn.ralvitor.ecalendar2.R;

/**
 * "我的账户－猿币充值"页面
 */
public class AccountChargeActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * 标题栏返回按钮
     */
    private Button backButton;

    /**
     * 标题栏加载进度
     */
    LoadingView loadingView;

    /**
     * 列表数据请求时的空白界面（加载或加载错误）
     */
    LinearLayout emptyLayout;

    /**
     * 猿币充值列表
     */
    private HeaderFooterGridView gridView;

    /**
     * 猿币充值列表底部布局
     */
    private View footView;

    /**
     * 支付按钮
     */
    private TextView chargeButton;

    /**
     * 微信支付按钮
     */
    private LinearLayout wxLayout;

    /**
     * 微信选中状态
     */
    private ImageView wxCheck;

    /**
     * 微信选中背景
     */
    private ImageView wxBgImage;

    /**
     * 微信选中背景
     */
    private CustomCircleView wxCircle;

    /**
     * 支付宝支付按钮
     */
    private LinearLayout aliLayout;

    /**
     * 支付宝选中状态
     */
    private ImageView aliCheck;

    /**
     * 支付宝选中背景
     */
    private ImageView aliBgImage;

    /**
     * 支付宝选中背景
     */
    private CustomCircleView aliCircle;

    /**
     * 支付金额
     */
    private TextView moneyText;

    /**
     * 支付描述
     */
    private TextView moneyDescText;

    /**
     * 等待微信支付回调标识
     */
    private boolean paying = false;

    /**
     * 猿币管理器
     */
    private CopperService copperManager;

    /**
     * 微信支付管理器
     */
    private WxPayHelper payManager;

    /**
     * 猿币充值列表数据
     */
    RechargeOptions chargeData;

    /**
     * 用户选中的充值项目，可能为网络获取的充值选项，也可能为自定义充值
     */
    private RechargeItem selectedItem;

    /**
     * 充值时返回的支付信息
     */
    OrderResult chargeInfo;

    /**
     * 列表适配器
     */
    private ChargeAdapter adapter;

    /**
     * 自定义充值时返回的editText
     */
    private EditText otherMoneyEdit;

    /**
     * 网络请求标识，并发保护只允许一个请求
     */
    boolean requesting = false;

    /**
     * 当前Activity
     */
    Activity activity;

    /**
     * Created on first error and reused, so the title is set once while the message and button are
     * replaced on every call.
     */
    ConfirmDialog dialog;

    /**
     * 1 marks WeChat and 2 marks Alipay, matching switchPayType and the pay button in onClick.
     */
    private int payType = 1;

    Handler handler = new AccountChargeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_account_charge);
        copperManager = CopperService.getInstance(activity);
        initViews();
        // Paired with the call in onDestroy; between the two, onEvent(IntHolder) receives pay
        // results.
        EventBus.getDefault().register(this);
        loadChargeData();
    }

    /**
     * Binds the title bar, list and footer views and their click listeners.
     */
    private void initViews() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_root);
        setTheme(root);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyLayout.setOnClickListener(this);
        gridView = (HeaderFooterGridView) findViewById(R.id.gridView);
        // Guards against adding the footer to the grid a second time if this runs again.
        if (footView == null) {
            footView = LayoutInflater.from(activity).inflate(R.layout.account_charge_foot_view, null);
            gridView.addFooterView(footView);
        }
        chargeButton = (TextView) footView.findViewById(R.id.tv_tb_charge);
        AppUtils.setThemeBackground(chargeButton);
        chargeButton.setOnClickListener(this);
        moneyText = (TextView) footView.findViewById(R.id.text_money);
        moneyDescText = (TextView) footView.findViewById(R.id.text_money_desc);
        wxLayout = (LinearLayout) footView.findViewById(R.id.ll_pay_wx);
        wxLayout.setOnClickListener(this);
        aliLayout = (LinearLayout) footView.findViewById(R.id.ll_pay_ali);
        aliLayout.setOnClickListener(this);
        aliCheck = (ImageView) footView.findViewById(R.id.image_pay_ali);
        wxCheck = (ImageView) footView.findViewById(R.id.image_pay_wx);
        wxBgImage = (ImageView) footView.findViewById(R.id.image_wx_bg);
        aliBgImage = (ImageView) footView.findViewById(R.id.image_ali_bg);
        wxCircle = (CustomCircleView) footView.findViewById(R.id.circle_wx);
        wxCircle.setRoundColor(AppConstants.themeColorPrimary);
        aliCircle = (CustomCircleView) footView.findViewById(R.id.circle_ali);
        aliCircle.setRoundColor(AppConstants.themeColorPrimary);
    }

    /**
     * 加载充值列表数据
     */
    private void loadChargeData() {
        // 1003 is posted before the request; ChargeLoadCallback then answers with 1002 carrying
        // the options, or 1001.
        handler.sendEmptyMessage(1003);
        copperManager.loadPayMethods(new ChargeLoadCallback(AccountChargeActivity.this));
    }

    /**
     * 发起支付/充值请求
     */
    private void startPay(int payType) {
        // Needs a chosen item with a non-negative itemId.
        if (selectedItem == null || selectedItem.itemId < 0)
            return;
        // Only one order request at a time; nothing in this method clears requesting again.
        if (requesting)
            return;
        requesting = true;
        handler.sendEmptyMessage(1003);
        // Fixed packages are ordered as quantity 1; a custom item sends the typed coin count as
        // the quantity instead.
        int number = 1;
        if (selectedItem.freeItem)
            number = selectedItem.rechargeNum;
        copperManager.createOrder(new ChargePayCallback(this), selectedItem.itemId, number, payType);
    }

    /**
     * 查询支付结果
     */
    final void queryOrder(int stayTime) {
        // Needs the order returned by createOrder; without one no query is sent and 1003 is not
        // posted.
        if (chargeInfo == null || chargeInfo.order == null)
            return;
        handler.sendEmptyMessage(1003);
        copperManager.queryOrderStatus(chargeInfo.order.id, stayTime, new ChargeProgressCallback(this));
    }

    /**
     * 展示支付错误的弹窗
     */
    final void showPayError(int resultCode) {
        if (dialog == null) {
            dialog = new ConfirmDialog(activity);
            dialog.setTitleText(getResources().getString(R.string.charge_dialog_title));
        }
        // Code 2 offers a retry listener; every other code falls back to the generic error text
        // with ChargePayListener.
        if (resultCode == 2) {
            dialog.setMessage(getResources().getString(R.string.charge_message_nopay));
            dialog.setPositiveButton(getResources().getString(R.string.charge_button_nopay), new ChargeRetryListener(this));
        } else {
            dialog.setMessage(getResources().getString(R.string.charge_message_error));
            dialog.setPositiveButton(getResources().getString(R.string.charge_button_error), new ChargePayListener(this));
        }
        dialog.show();
    }

    /**
     * 根据服务器下发的支付信息，发起微信支付
     */
    final void payAlipay() {
        // Sends a WeChat request, and only when payType is 1; any other value does nothing.
        if (payType != 2 && payType == 1) {
            // The helper is created on first use, before the order checks.
            if (payManager == null)
                payManager = new WxPayHelper(activity);
            if (chargeInfo == null || chargeInfo.order == null || chargeInfo.payment == null)
                return;
            // 设置paying=true表示正在等待微信支付结果
            paying = true;
            // paying was set first so onResume can query the order if no result event arrives.
            payManager.sendPayRequest(chargeInfo.payment.appId, chargeInfo.payment.partnerId,
                    chargeInfo.payment.prepayId, chargeInfo.payment.nonceStr, chargeInfo.payment.timestamp,
                    chargeInfo.payment.wxPackage, chargeInfo.payment.sign);
        }
    }

    /**
     * 标记用户选中的充值项目
     */
    private void selectItem(int index) {
        // firstItem works as the selection flag: exactly the item at index is set, and an index
        // out of range clears them all.
        int size = chargeData.rechargeItems.size();
        for (int i = 0; i < size; i++) {
            if (i == index) {
                chargeData.rechargeItems.get(i).firstItem = true;
            } else {
                chargeData.rechargeItems.get(i).firstItem = false;
            }
        }
    }

    /**
     * 更新列表
     */
    final void refreshChargeList() {
        // The first call creates the adapter and attaches it to the grid; later calls only notify
        // it.
        if (adapter == null) {
            adapter = new ChargeAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新支付信息
     */
    void showChargeItem(RechargeItem item) {
        this.selectedItem = item;
        // A count of zero or less greys out the pay button and removes its listener, so no order
        // can start.
        if (item.rechargeNum <= 0) {
            chargeButton.setBackgroundColor(getResources().getColor(R.color.gray3));
            chargeButton.setOnClickListener(null);
        } else {
            AppUtils.setThemeBackground(chargeButton);
            chargeButton.setOnClickListener(this);
        }
        // For a custom item, price is per coin and the amount is count times price, e.g. 30 coins
        // at 1 gives 30; for a package, price is the total and the tip shows price divided by the
        // coin count.
        if (item.freeItem) {
            moneyText.setText("" + item.rechargeNum * item.price);
            moneyDescText.setText(String.format(getResources().getString(R.string.charge_tb_tip1), Double.valueOf(item.price)));
        } else {
            moneyText.setText("" + item.price);
            moneyDescText.setText(String.format(getResources().getString(R.string.charge_tb_tip1), Double.valueOf(item.price
                    / item.rechargeNum)));
        }
    }

    private void switchPayType(int type) {
        // Re-selecting the current type is a no-op; types other than 1 and 2 change payType but
        // leave the views untouched.
        if (payType == type)
            return;
        payType = type;
        if (payType == 1) {
            wxBgImage.setVisibility(View.GONE);
            wxCircle.setVisibility(View.VISIBLE);
            wxCheck.setVisibility(View.VISIBLE);
            aliBgImage.setVisibility(View.VISIBLE);
            aliCircle.setVisibility(View.GONE);
            aliCheck.setVisibility(View.GONE);
        } else if (payType == 2) {
            wxBgImage.setVisibility(View.VISIBLE);
            wxCircle.setVisibility(View.GONE);
            wxCheck.setVisibility(View.GONE);
            aliBgImage.setVisibility(View.GONE);
            aliCircle.setVisibility(View.VISIBLE);
            aliCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 充值数据列表适配器
     */
    class ChargeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chargeData == null ? 0 : chargeData.rechargeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return chargeData == null ? null : chargeData.rechargeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Holds whichever row was bound last; click listeners capture their own holder instead of
         * reading this field.
         */
        private ChargeItemHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ChargeItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.recharge_adapter_item, null);
                holder.moneyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_money);
                holder.markText = (TextView) convertView.findViewById(R.id.text_mark);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
                holder.selfLayout = (RelativeLayout) convertView.findViewById(R.id.rl_self);
                holder.selfText = (TextView) convertView.findViewById(R.id.text_self);
                holder.otherEdit = (EditText) convertView.findViewById(R.id.ed_moneyOther);
                holder.bgView = (CopperPayMoneyBgView) convertView.findViewById(R.id.money_bg_view);
                // otherMoneyEdit ends up as the edit box of the most recently inflated row.
                otherMoneyEdit = holder.otherEdit;
                convertView.setTag(holder);
            } else {
                holder = (ChargeItemHolder) convertView.getTag();
            }

            RechargeItem item = chargeData.rechargeItems.get(position);

            // The selected row is drawn with background type 1 and white text; the others use type
            // 2 and gray text.
            if (item.firstItem) {
                holder.bgView.setType(1);
                holder.moneyText.setTextColor(getResources().getColor(R.color.white));
                holder.markText.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.bgView.setType(2);
                holder.moneyText.setTextColor(getResources().getColor(R.color.gray2));
                holder.markText.setTextColor(getResources().getColor(R.color.gray2));
            }

            if (item.freeItem) {
                holder.moneyLayout.setVisibility(View.GONE);
                holder.selfLayout.setVisibility(View.VISIBLE);

                // Only the selected custom row shows the input box and takes focus; unselected it
                // shows the plain label.
                if (item.firstItem) {
                    holder.selfText.setVisibility(View.GONE);
                    holder.otherEdit.setVisibility(View.VISIBLE);
                    holder.otherEdit.addTextChangedListener(new AmountWatcher(position));
                    holder.otherEdit.requestFocus();
                } else {
                    holder.selfText.setVisibility(View.VISIBLE);
                    holder.otherEdit.setVisibility(View.GONE);
                }
            } else {
                holder.selfLayout.setVisibility(View.GONE);
                holder.moneyLayout.setVisibility(View.VISIBLE);
                holder.moneyText.setText("" + item.rechargeNum);
            }
            holder.moneyLayout.setOnClickListener(new ChargeItemClickListener(holder, position));
            holder.selfLayout.setOnClickListener(new ChargeItemClickListener(holder, position));
            return convertView;
        }

        class AmountWatcher implements TextWatcher {

            private int position;

            public AmountWatcher(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, non-numeric text or a value beyond int range all leave the count at
                // 0, which disables paying.
                if (!TextUtils.isEmpty(s.toString())) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(s.toString().trim());
                    } catch (Exception e) {
                    }
                    chargeData.rechargeItems.get(position).rechargeNum = num;
                    showChargeItem(chargeData.rechargeItems.get(position));
                } else {
                    chargeData.rechargeItems.get(position).rechargeNum = 0;
                    showChargeItem(chargeData.rechargeItems.get(position));
                }
            }
        }

        class ChargeItemClickListener implements View.OnClickListener {

            private ChargeItemHolder holder;
            private int position;

            public ChargeItemClickListener(ChargeItemHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Each branch updates the footer before marking the row, then redraws; a fixed
                // package hides the keyboard, while the custom row shows it after the redraw.
                if (v == holder.moneyLayout) {
                    showChargeItem(chargeData.rechargeItems.get(position));
                    selectItem(position);
                    holder.otherEdit.clearFocus();
                    AppUtils.hideKeyboard(holder.otherEdit);
                    refreshChargeList();
                } else if (v == holder.selfLayout) {
                    showChargeItem(chargeData.rechargeItems.get(position));
                    selectItem(position);
                    refreshChargeList();
                    holder.otherEdit.requestFocus();
                    AppUtils.showKeyboard(holder.otherEdit);
                }
            }
        }

        class ChargeItemHolder {
            RelativeLayout moneyLayout;
            TextView markText;
            TextView moneyText;
            EditText otherEdit;
            RelativeLayout selfLayout;
            TextView selfText;
            CopperPayMoneyBgView bgView;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == chargeButton) {
            if (otherMoneyEdit != null)
                AppUtils.hideKeyboard(otherMoneyEdit);
            // Alipay only shows a notice; WeChat orders are created with type 3, not with the
            // payType value.
            if (payType == 2)
                AppUtils.showToast(activity, "支付宝支付暂未开通");
            else if (payType == 1)
                startPay(3);
        } else if (v == emptyLayout) {
            loadChargeData();
        } else if (v == wxLayout) {
            switchPayType(1);
        } else if (v == aliLayout) {
            switchPayType(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(IntHolder holder) {
        if (holder != null) {
            // Cleared before any branch so onResume does not query the same order again.
            paying = false;
            if (holder.value == 0) {
                // 0：支付被取消了
                AppUtils.showToast(activity, getResources().getString(R.string.charge_wx_cancel));
            } else if (holder.value == 2) {
                // 2：查询支付结果
                queryOrder(3);
            } else if (holder.value == 3) {
                AppUtils.showToast((Context) activity, R.string.WXNotInstalled);
            } else {
                // 其他：微信支付失败
                AppUtils.showToast(activity, getResources().getString(R.string.charge_wx_failed));
            }
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        if (otherMoneyEdit != null)
            AppUtils.hideKeyboard(otherMoneyEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 仍在等待微信支付结果时，回到页面后查询订单状态
        if (paying) {
            // Cleared first so returning to the page triggers only one status query per payment.
            paying = false;
            queryOrder(3);
        }
        StatisticsUtils.logEvent("page_view", -2, 17, 0, "", "");
    }
}
