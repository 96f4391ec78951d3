/*
 * Lets the user pay a given amount for one of several kinds of goods using account balance, WeChat
 * Pay or Alipay, and reports the outcome. onCreate reads the goods and amount from the Intent
 * extras and fetches the balance in the background. Balance starts selected and is replaced by
 * WeChat Pay if the balance falls short of the amount. For balance, the pay button runs a
 * password, fingerprint or free-payment check, then posts a PayEvent carrying the entered password
 * and finishes. The two third-party paths instead ask the server for signed order data and hand it
 * to that SDK. WeChat results return as a WxpayEvent on EventBus and Alipay results through the
 * handler; success either posts a PayEvent or, for type 5, sets RESULT_OK, while failures switch
 * to an in-page failure view. The three item*Selected flags, bizNo and the goods fields are state
 * shared by all these paths.
 */
package com.kp5000.Main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.AccountAndSafetyAct;
import com.kp5000.Main.activity.me.PayResult;
import com.kp5000.Main.activity.me.payPassword.PayPsdService;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPasswordForgetAct;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPwdSettingAct;
import com.kp5000.Main.activity.me.payPassword.bean.AgreeUrlResult;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.event.WithOutPsdEvent;
import com.kp5000.Main.event.WxpayEvent;
import com.kp5000.Main.goods.GoodsEduPay;
import com.kp5000.Main.goods.GoodsPhonePay;
import com.kp5000.Main.goods.GoodsRedapcketPay;
import com.kp5000.Main.goods.GoodsWorshipPay;
import com.kp5000.Main.model.KpMerchant;
import com.kp5000.Main.model.KpProvider;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AlipayResult;
import com.kp5000.Main.retrofit.result.WxpayResult;
import com.kp5000.Main.retrofit.service.PayService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PayView;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.widget.other.ExpandablePanel;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 支付界面：余额、微信、支付宝
 */
public class PaymentsAct extends SwipeBackBaseActivity implements
		View.OnClickListener  {
	private ImageButton backButton;
	private RelativeLayout item0Layout, item1Layout, item2Layout;
	private ImageView choose0Image, choose1Image, arrowImage, choose2Image,typeIcon;
	/**
	 * Exactly one of the three flags is true at a time: item0 is account balance, item1 is Alipay
	 * and item2 is WeChat Pay, matching the dispatch in startPay. Balance starts selected.
	 */
	private boolean item0Selected = true;
	private boolean item1Selected = false;
	private boolean item2Selected = false;
	private Button saveButton;
	private ExpandablePanel expandPanel;
	private TextView moneyTitle,headMoneyText,kpMoneyText;
	/**
	 * Written on the background thread by getBalanceAsyncTask and read in its onPostExecute; stays
	 * 0 until that request succeeds.
	 */
	private double balance;
	/**
	 * Amount as the string from the "Money" extra. It is parsed with Double.valueOf for display
	 * and for the balance check, and sent unchanged as "amount" to the signing services.
	 */
	private String money;
	/**
	 * Holds the most recently shown password popup, so onPause, onKeyDown and the popup's own
	 * listeners can dismiss it.
	 */
	private PopupWindow passwordPopup;
	private TextView failureText,cancelText,kpBalanceText;
	private ScrollView scrollView;
	private RelativeLayout mainLayout;
	private int paymentsType; //1祭品 2话费 3/6红包 4亲子教育 5孝心钱包 7商家 8内供
	/**
	 * Order body and subject sent to the signing services. Types 7 and 8 take both from their
	 * goods object, the other types set only the body, and a blank subject falls back to "在线交易"
	 * when signing.
	 */
	private String payBody;
	private String paySubject;
	/**
	 * fastjson serialization of the goods object from the extras, sent as "goods" in the
	 * non-love-gift signing requests.
	 */
	private String goodsJson;
	private GoodsEduPay eduGoods;
	/**
	 * Business number from the last sign response; it stays empty for balance payments and is
	 * copied into PayEvent.message on success.
	 */
	private String bizNo = "";

	/**
	 * Read only when paymentsType is 5; these fill the love-gift signing requests in place of
	 * mbId, amount and goods.
	 */
	private int loveGiftId;
	private int happenType;
	private int giftType;
	private String giftContent;
	private String joinAmount;
	private String giftBody;
	private String giftSubject;

    /**
     * Goods for types 7 and 8, also attached as PayEvent.data when a payment of that type
     * succeeds.
     */
    private KpMerchant merchantGoods;

    private KpProvider providerGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check avoids a second registration, which EventBus rejects with an
		// exception.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// findViews must run before readIntentExtras, because readIntentExtras writes into the
		// header views.
		findViews();
		readIntentExtras();

		// The balance arrives later; if it is below the amount, onPostExecute moves the choice to
		// WeChat Pay.
		new getBalanceAsyncTask().execute();

		bindListeners();

		// Draws the initial tick state, with balance selected.
		refreshChoices();

	}

	private void bindListeners() {
		expandPanel
				.setOnExpandListener(new ExpandablePanel.OnExpandListener() {

					@Override
					public void onCollapse(View handle, View content) {
						arrowImage.setImageResource(R.drawable.arrow_down);
					}

					@Override
					public void onExpand(View handle, View content) {
						arrowImage.setImageResource(R.drawable.arrow_up);
					}
				});
		backButton.setOnClickListener(this);
		item0Layout.setOnClickListener(this);
		item2Layout.setOnClickListener(this);
		item1Layout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// The failure text returns to the payment options without leaving the screen; the cancel
		// text closes the activity.
		failureText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showFailureState(false);
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 读取Intent extras
	 */
	private void readIntentExtras() {

		// Assumes extras are present; every type reads "PaymentsType" and "Money", and each case
		// then reads its own goods key.
		Bundle bundle = getIntent().getExtras();

		paymentsType = bundle.getInt("PaymentsType");
		money = bundle.getString("Money");

		switch (paymentsType) {
		case 1:
			GoodsWorshipPay worshipGoods = (GoodsWorshipPay) bundle.getSerializable("goodsworship");
			typeIcon.setImageResource(R.drawable.pay_worship_head);
			moneyTitle.setText("祭品金额");
			payBody = "祭品金额";

			goodsJson = JSONObject.toJSONString(worshipGoods);
			break;
		case 2://话费充值
			GoodsPhonePay phoneGoods = (GoodsPhonePay) bundle.getSerializable("goodsPhone");
			String mName = bundle.getString("mName");
			String phoneNum = phoneGoods.getPhoneNum();
			String showPhoneNum = phoneNum;
			// Names longer than four characters are cut to their first four plus "...". For
			// example, a seven-character name becomes four characters and "...", shown in
			// parentheses after the number.
			if (StringUtils.isBlank(mName)) {
				showPhoneNum = phoneNum;
			} else {
				String showName = mName;
				if (mName.length() > 4) {
					showName = mName.substring(0, 4) + "...";
				}
				showPhoneNum = phoneNum + "(" + showName + ")";
			}

			typeIcon.setImageResource(R.drawable.pay_phone_head);
			moneyTitle.setText("充值号码：" + showPhoneNum);
			payBody = "亲情电话充值金额";
			goodsJson = JSONObject.toJSONString(phoneGoods);
			break;
		// Types 3 and 6 share the red-packet goods key and header.
		case 3:
		case 6:
			GoodsRedapcketPay redPacketGoods = (GoodsRedapcketPay) bundle.getSerializable("goodsRedpacket");
			typeIcon.setImageResource(R.drawable.pay_redpacket_head);
			moneyTitle.setText("红包金额");
			payBody = "红包金额";
			goodsJson = JSONObject.toJSONString(redPacketGoods);
			break;
		case 4:
			eduGoods = (GoodsEduPay) bundle.getSerializable("goodsEduPay");
			String pname = bundle.getString("pname");
			typeIcon.setImageResource(R.drawable.pay_mylovemyhome_head);
			if (StringUtils.isBlank(pname)) {
				moneyTitle.setText("亲子教育金额");
				payBody = "亲子教育金额";
			}else {
				String showName = pname;

				moneyTitle.setText(showName + "课件包金额");
				payBody = showName + "课件包金额";
			}
			goodsJson = JSONObject.toJSONString(eduGoods);
			break;
		// Type 5 builds no goods JSON or payBody; its fields feed the love-gift signing calls
		// directly.
		case 5:
			loveGiftId = bundle.getInt("loveGiftId", 0);
			happenType = bundle.getInt("happenType", 0);
			giftType = bundle.getInt("type", 1);
			giftContent = bundle.getString("content", "");
			joinAmount = bundle.getString("joinAmount", "");
			giftBody = bundle.getString("body", "孝心钱包贡献");
			giftSubject = bundle.getString("subject", "孝心钱包消费");
			typeIcon.setImageResource(R.drawable.pay_redpacket_head);
			moneyTitle.setText("红包金额");
            break;
        case 7:
            merchantGoods = (KpMerchant) bundle.getSerializable("merchant");
            // Without a merchant object the method returns here and skips the header amount
            // formatting below; type 8 does the same with a missing provider.
            if (merchantGoods != null) {
                payBody = merchantGoods.body;
                paySubject = merchantGoods.subject;
                if ("1".equals(merchantGoods.buytype)){
                    typeIcon.setImageResource(R.drawable.kpmerchant_vip);
                }else {
                    typeIcon.setImageResource(R.drawable.kpmerchant);
                }

                moneyTitle.setText("靠谱商家");
                goodsJson = JSONObject.toJSONString(merchantGoods);
            }else {
                return;
            }
            break;
        case 8:
            providerGoods = (KpProvider) bundle.getSerializable("kpProvider");
            if (providerGoods != null) {
                payBody = providerGoods.body;
                paySubject = providerGoods.subject;
                typeIcon.setImageResource(R.drawable.kpmerchant);
                moneyTitle.setText("靠谱内供");
                goodsJson = JSONObject.toJSONString(providerGoods);
            }else {
                return;
            }
            break;
		default:
			break;
		}

		// The pattern keeps at least one integer digit and exactly two decimals, so "8" shows as
		// 8.00 and "0.5" as 0.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		String amount = df.format(Double.valueOf(money));
		String balanceString = getResources().getString(R.string.payments_head_money, amount);
		headMoneyText.setText(balanceString);

	}



	/**
	 * 查找View
	 */

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		typeIcon = (ImageView) findViewById(R.id.iv_type_icon);
		moneyTitle = (TextView) findViewById(R.id.money_title);
		headMoneyText = (TextView) findViewById(R.id.tv_head_money);
		expandPanel = (ExpandablePanel) findViewById(R.id.expand_panel);
		item0Layout = (RelativeLayout) findViewById(R.id.info_item0);
		kpBalanceText = (TextView) findViewById(R.id.tv_kp_money);
		kpMoneyText = (TextView) findViewById(R.id.tv_payments_kp_money);
		choose0Image = (ImageView) findViewById(R.id.imageView_choose0);
		item2Layout = (RelativeLayout) findViewById(R.id.info_item2);
		choose2Image = (ImageView) findViewById(R.id.imageView_choose2);
		item1Layout = (RelativeLayout) findViewById(R.id.info_item1);
		choose1Image = (ImageView) findViewById(R.id.imageView_choose1);
		arrowImage = (ImageView) findViewById(R.id.iv_arraow);
		saveButton = (Button) findViewById(R.id.save_btn);
		mainLayout = (RelativeLayout) findViewById(R.id.relative);
		failureText = (TextView) findViewById(R.id.tv_failure);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
	}

	/**
	 * 刷新选项框状态
	 */
	private void refreshChoices() {
		// Each tick image mirrors its flag, so callers set the flags first and call this
		// afterwards.
		if (item0Selected) {
			choose0Image.setImageResource(R.drawable.recharge_choose);
		} else {
			choose0Image.setImageResource(R.drawable.recharge_default);
		}
		if (item2Selected) {
			choose2Image.setImageResource(R.drawable.recharge_choose);
		} else {
			choose2Image.setImageResource(R.drawable.recharge_default);
		}
		if (item1Selected) {
			choose1Image.setImageResource(R.drawable.recharge_choose);
		} else {
			choose1Image.setImageResource(R.drawable.recharge_default);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_payments;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops queued Alipay messages and any delayed startPay scheduled by updateFreePayment, so
		// neither runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.info_item0:
			// Selecting a row clears the other two flags; tapping the row that is already selected
			// does nothing.
			if (!item0Selected) {
				item0Selected = true;
				item2Selected = false;
				item1Selected = false;
				refreshChoices();
			}
			break;
		case R.id.info_item2:
			if (!item2Selected) {
				item0Selected = false;
				item2Selected = true;
				item1Selected = false;
				refreshChoices();
			}
			break;
		case R.id.info_item1:
			if (!item1Selected) {
				item0Selected = false;
				item2Selected = false;
				item1Selected = true;
				refreshChoices();
			}
			break;
		case R.id.save_btn:
			// ClickUtils.isClickAllowed gates repeated taps on the pay button.
			if (ClickUtils.isClickAllowed()) {
					// With balance chosen, free payment being on pays at once, whether or not a
					// password is set. A set password without free payment opens the popup, in
					// fingerprint mode when a fingerprint id is stored for the member. No password
					// and no free payment shows the setup dialog.
					if (item0Selected) {
						boolean isSetPwd = SharedPrefUtil.getInstance(PaymentsAct.this).getBoolean(
								"isSetPayPassword", false);
						boolean isWithoutPassword = SharedPrefUtil.getInstance(PaymentsAct.this)
								.getBoolean("isWithoutPassword", false);
						if (isSetPwd) {
							if (isWithoutPassword) {
								// 免密支付
								startPay("", 0);
							} else {
								boolean isFinger = SharedPrefUtil.getInstance(PaymentsAct.this)
										.containsFingerPayId(PaymentsAct.this, App.getMemberId());
								if (isFinger) {
									showPasswordPopup(true);
								} else {
									showPasswordPopup(false);
								}
							}
						} else {
							if (isWithoutPassword) {
								// 免密支付
								startPay("", 0);
							} else {
								// 去设置密码 开启免密支付 入口
								showSetPasswordDialog();
							}
						}
					} else {
						// The WeChat and Alipay options need no local password check.
						startPay("", 0);
					}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new full-screen popup on each call. A correct password pays with mode 0, a
	 * fingerprint success pays with an empty password and mode 1, and a lockout opens
	 * showPasswordLockedDialog.
	 */
	public void showPasswordPopup(boolean isFinger) {
		View parent = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
		View payPsdView = View.inflate(this, R.layout.password_pop_window, null);
		passwordPopup = new PopupWindow(payPsdView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		final PayView payInputView = (PayView) payPsdView
				.findViewById(R.id.pv_pop_win);


		passwordPopup.setAnimationStyle(R.style.Animation_Bottom_Dialog);
		passwordPopup.setBackgroundDrawable(new BitmapDrawable());
		passwordPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		passwordPopup.setOutsideTouchable(false);

		payInputView.setInputFinish(new PayView.OnPasswordInputFinish() {

			@Override
			public void checkPasswordSuccess(String password) {
				if (passwordPopup != null) {
					passwordPopup.dismiss();
				}
				startPay(password,0);
			}

			@Override
			public void onFinishInputTime() {
				if (passwordPopup != null) {
					passwordPopup.dismiss();
				}
				showPasswordLockedDialog();
			}

		});
		payInputView.setIndentifyListener(new PayView.onIndentifyListener() {

			@Override
			public void onIndentifySuccess() {
				if (passwordPopup != null) {
					passwordPopup.dismiss();
				}
				startPay("",1);
			}

			@Override
			public void onIndentifyFaild(int errorTimes) {
				// When errorTimes is zero or below, the view is switched to password entry (flag
				// 0).
				if(errorTimes <=0){
					payInputView.setFlag(0);
				}
			}
		});
		// 1 指纹，0 密码
		if (isFinger) {
			payInputView.setFlag(1);
		} else {
			payInputView.setFlag(0);
		}
		// Same two-decimal format as the header, shown on both the password panel and the
		// fingerprint panel.
		DecimalFormat df = new DecimalFormat("######0.00");
		String amount = df.format(Double.valueOf(money));
		payInputView.getTv_money().setText("¥" + amount);
		payInputView.getTv_money_fing().setText("¥" + amount);
		payInputView.getCancel().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordPopup.dismiss();
			}
		});

		payInputView.getForgetPsw().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a member whose cerfitication is 1 goes to PayPasswordForgetAct; otherwise,
				// including when no member row is found, the real-name dialog appears.
				if (ClickUtils.isClickAllowed()) {
					passwordPopup.dismiss();
					Member member = DAOFactory.getMemberDAO().get(
							App.getMemberId());
					if (member != null && member.cerfitication == 1) {
						Intent intent = new Intent(PaymentsAct.this,
								PayPasswordForgetAct.class);
						startActivity(intent);
					} else {
						showRealNameDialog();
					}
				}
			}
		});
        // Every dismissal path ends here, letting the PayView clear its pending messages and
        // release itself.
        passwordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (payInputView != null) {
                    payInputView.removeCleanMessage();
                    payInputView.release();
                }
            }
        });
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause also runs the release in the popup's dismiss listener.
		if(passwordPopup != null && passwordPopup.isShowing()){
			passwordPopup.dismiss();
		}
	}

	/**
	 * 密码错误次数达上限提示
	 */
	public void showPasswordLockedDialog() {
		// Offers password recovery with the same certification check as the forget-password link.
		new PublicPopupDialog.Builder(this)
				.setMessage(
						"今日输入密码错误次数已达上限,24:00后自动解锁,您也可以通过找回密码重置密码来解锁。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("找回密码",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								Member member = DAOFactory.getMemberDAO().get(
										App.getMemberId());
								if (member != null && member.cerfitication == 1) {
									Intent intent = new Intent(PaymentsAct.this,
											PayPasswordForgetAct.class);
									startActivity(intent);
								} else {
									showRealNameDialog();
								}
							}
						}).create().show();
	}

	/**
	 * Shown when the member is not certified; the positive button opens AccountAndSafetyAct.
	 */
	public void showRealNameDialog() {
		new PublicPopupDialog.Builder(this)
				.setMessage("为了确认是您本人的操作，请先进行实名认证")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("去认证",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								if (ClickUtils.isClickAllowed()) {
									dialog.dismiss();
									startActivityByClass(AccountAndSafetyAct.class);
								}
							}
						}).create().show();
	}

	/**
	 * Shown when balance is chosen with neither a payment password nor free payment. One button
	 * fetches the free-payment agreement; the other opens PayPwdSettingAct with action_type 0.
	 */
	public void showSetPasswordDialog() {
		new PublicPopupDialog.Builder(this)
				.setMessage("为了您账户的资金安全，建议您设置支付密码。")
				.setNegativeButton("开启免密支付",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								requestAgreement();
							}
						})
				.setPositiveButton("立即设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								Intent intent = new Intent(PaymentsAct.this,
										PayPwdSettingAct.class);
								intent.putExtra("action_type", 0);
								startActivity(intent);
							}
						}).create().show();
	}

	/**
	 * 免密支付协议接口
	 */
	public void requestAgreement() {
		// Fetches the free-payment agreement link; a failure only shows the message as a toast.
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		Call call = RetrofitFactory.createService(PayPsdService.class).getFreePayProtocol(CommonParamsUtils.buildRequestParams(params));
		new ApiRequest<AgreeUrlResult>(call).execute(this, new ApiRequest.ResponseListener<AgreeUrlResult>() {
			@Override
			public void onSuccess(AgreeUrlResult result) {
				handleAgreement(result);
			}

			@Override
			public void onFail(String msg) {
				AppToast.showShort("" + msg);
			}
		});
	}

	/**
	 * rstCode 100 opens the link in WebAct with agreement and accept flags, or shows a toast if
	 * the link is empty. 404 shows the server message, and a null or other code is ignored.
	 */
	protected void handleAgreement(AgreeUrlResult result) {
		if (result != null && result.getRstCode() != null) {
			switch (result.getRstCode()) {
				case 100:
					if (!TextUtils.isEmpty(result.linkUrl)) {
						Intent agreementIntent = new Intent(PaymentsAct.this, WebAct.class);
						agreementIntent.putExtra("title", TextUtils.isEmpty(result.protocalTitle) ? "" : result.protocalTitle);
						agreementIntent.putExtra("url", result.linkUrl);
						agreementIntent.putExtra("isShare", false);
						agreementIntent.putExtra("isKPagree", true);
						agreementIntent.putExtra("isShowAccept", true);
						startActivity(agreementIntent);
					} else {
						AppToast.showShort("访问地址错误");
					}
					break;
				case 404:
					AppToast.showShort("" + result.getRstMsg());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Balance payments post a PayEvent with code 0 and finish the activity. The third-party
	 * options start their own signing request instead.
	 */
	private void startPay(String payPwd, Integer validateMode) {
		if (item0Selected) {
			// 余额
			PayEvent payEvent = new PayEvent();
			payEvent.success = true;
			payEvent.code = 0;
			payEvent.message = bizNo;
			payEvent.type = paymentsType;
			// Types 4, 7 and 8 attach their goods object; other types leave data unset.
			if(paymentsType == 4){
				payEvent.data = eduGoods;
			}
            if(paymentsType == 7){
                payEvent.data = merchantGoods;
            }
            if(paymentsType == 8){
                payEvent.data = providerGoods;
            }
			// orderId carries the entered password, which is empty for free payment or
			// fingerprint. amount carries validateMode: 1 for fingerprint, 0 otherwise.
			payEvent.orderId = payPwd;
			payEvent.amount = validateMode;
			EventBus.getDefault().post(payEvent);
			finish();
		} else if (item2Selected) {
			payByWechat();
		} else if (item1Selected) {
			//支付宝
			payByAlipay();
		}
	}

	/**
	 * true hides the options and shows the failure layout, with the cancel text replacing the back
	 * button; false restores the options.
	 */
	private void showFailureState(boolean isShow) {
		if (isShow) {
			mainLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	private void payByWechat() {
		// WeChat must be installed and report a supported API level of at least 0x22000001 before
		// signing is requested; otherwise only a toast appears.
		if (!App.wxApi.isWXAppInstalled()) {
			AppToast.showShort("您还没有安装微信");
		} else if (App.wxApi.getWXAppSupportAPI() < 0x22000001) {
			AppToast.showShort("您安装的微信版本太低，请安装最新版本...");
		} else {
            Map<String, Object> params = CommonParamsUtils.getCommonParams();
            Call call;
            // Type 5 signs through the love-gift endpoint with the gift fields. Every other type
            // sends member id, amount, body, subject, goodsType and goods JSON.
            if(paymentsType == 5){
                params.put("loveGiftId", loveGiftId);
                params.put("happenType", happenType);
                params.put("joinAmount", joinAmount);
                params.put("resourceUrl", "");
                params.put("type", giftType);
                params.put("resourceLeng", "");
                params.put("content", giftContent);
                params.put("buyerId", "");
                params.put("body", giftBody);
                params.put("subject", giftSubject);
                call = RetrofitFactory.createService(PayService.class).signWxpayForLove(CommonParamsUtils.buildRequestParams(params));
            }else {
                params.put("mbId", App.getMemberId());
                params.put("amount", money);
                params.put("body", payBody);

                if (!StringUtils.isBlank(paySubject)) {
                    params.put("subject", paySubject);
                } else {
                    params.put("subject", "在线交易");
                }
                params.put("buyerId", "");
                params.put("goodsType", paymentsType);
                params.put("goods", goodsJson);
                call = RetrofitFactory.createService(PayService.class).signWxpay(CommonParamsUtils.buildRequestParams(params));
            }
			new ApiRequest<WxpayResult>(call).execute(this, new ApiRequest.ResponseListener<WxpayResult>() {
				@Override
				public void onSuccess(WxpayResult result) {
					handleWxpay(result);
				}

				@Override
				public void onFail(String msg) {
					AppToast.showShort(msg);
					// A signing failure shows the server message and then the failure view.
					showFailureState(true);
				}
			});
		}
	}

	/**
	 * Copies the server's signed fields into a PayReq and hands it to the WeChat API. The payment
	 * result arrives later as a WxpayEvent, and bizNo is kept for the success PayEvent.
	 */
	public void handleWxpay(WxpayResult result) {
		if (result != null) {
			PayReq req = new PayReq();
			req.appId = "YOUR_WX_APP_ID";
			req.partnerId = result.signData.partnerId;
			req.prepayId = result.signData.prepayId;
			req.packageValue = result.signData.packageValue;
			req.nonceStr = result.signData.nonceStr;
			req.timeStamp = result.signData.timeStamp;
			req.sign = result.signData.sign;

			App.wxApi.sendReq(req);

			bizNo = result.bizno;
		}
	}

	/**
	 * 微信支付结果回调
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void wxpayEvent(WxpayEvent event) {
		// -1 shows a failure toast and the failure view, while -2 and any other non-zero code show
		// the failure view with no toast. 0 completes the payment: type 5 returns RESULT_OK to the
		// caller, and every other type posts a PayEvent with code 1 and bizNo.
		if (event != null) {
			switch (event.resultCode) {
				case -2:
					saveButton.setEnabled(true);
					showFailureState(true);
					break;
				case -1:
					AppToast.showShort("微信支付失败，请尝试其他支付方式");
					saveButton.setEnabled(true);
					showFailureState(true);
					break;
				case 0:
					AppToast.showShort("微信支付成功");

					if (paymentsType == 5) {
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						PayEvent payEvent = new PayEvent();
						payEvent.success = true;
						payEvent.code = 1;
						payEvent.message = bizNo;
						payEvent.type = paymentsType;
						if(paymentsType == 4){
							payEvent.data = eduGoods;
						}
	                    if(paymentsType == 7){
	                        payEvent.data = merchantGoods;
	                    }
	                    if(paymentsType == 8){
	                        payEvent.data = providerGoods;
	                    }
						EventBus.getDefault().post(payEvent);
						finish();
					}
					break;
				default:
					showFailureState(true);
					saveButton.setEnabled(true);
					break;
			}
		}
	}

	/**
	 * Builds the same parameters as payByWechat, but calls the Alipay signing endpoints; it needs
	 * no app-install check.
	 */
	private void payByAlipay() {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
        Call call;
        if(paymentsType == 5){
            params.put("loveGiftId", loveGiftId);
            params.put("happenType", happenType);
            params.put("joinAmount", joinAmount);
            params.put("resourceUrl", "");
			params.put("type", giftType);
            params.put("resourceLeng", "");
			params.put("content", giftContent);
            params.put("buyerId", "");
            params.put("body", giftBody);
            params.put("subject", giftSubject);
            call = RetrofitFactory.createService(PayService.class).signAlipayForLove(CommonParamsUtils.buildRequestParams(params));
        }else {
            params.put("mbId", App.getMemberId());
            params.put("amount", money);
            params.put("body", payBody);

            if(!StringUtils.isBlank(paySubject)){
                params.put("subject", paySubject);
            }else {
                params.put("subject", "在线交易");
            }

            params.put("buyerId", "");
            params.put("goodsType", paymentsType);
            params.put("goods", goodsJson);
            call = RetrofitFactory.createService(PayService.class).signAlipay(CommonParamsUtils.buildRequestParams(params));
        }

		new ApiRequest<AlipayResult>(call).execute(this, new ApiRequest.ResponseListener<AlipayResult>() {
			@Override
			public void onSuccess(AlipayResult result) {
				handleAlipay(result);
			}

			@Override
			public void onFail(String msg) {
				AppToast.showShort(msg);
				saveButton.setEnabled(true);
				showFailureState(true);
			}
		});
	}

	/**
	 * Does nothing unless signData is non-blank. payV2 blocks until the Alipay flow returns, so it
	 * runs on a new thread and passes its result map back through handler as SDK_PAY_FLAG.
	 */
	public void handleAlipay(final AlipayResult result) {
		if (result != null && !StringUtils.isBlank(result.signData)) {
			bizNo = result.bizno;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(PaymentsAct.this);
					final String aliPayInfo = result.signData;
					Map<String, String> aliPayResult = alipay.payV2(aliPayInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = aliPayResult;
					handler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			// The button is re-enabled as soon as the thread starts, before the Alipay result is
			// known.
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Message code that marks an Alipay result map arriving from the pay thread.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created with the no-argument constructor while the activity is built, so it uses the main
	 * looper and its toasts and view changes run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// resultStatus 为“9000”代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// Success is not handled here: a short-lived thread sends message 3, which
						// then does the completion work on the main thread.
						Runnable testTaskThread = new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(3);
							}
						};
						Thread thread = new Thread(testTaskThread);
						thread.start();

					} else {
						// "8000"代表支付结果确认中，其余视为支付失败

						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PaymentsAct.this,
									"支付结果确认中", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(PaymentsAct.this,
									"支付失败", Toast.LENGTH_SHORT).show();
                            // Only a status other than "9000" or "8000" shows the failure view;
                            // "8000" shows a toast only.
                            showFailureState(true);
						}
					}
					break;
				}

				// Shows the check result carried in msg.obj.
				case 2: {
					Toast.makeText(PaymentsAct.this,
							"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// Same completion as a WeChat success: type 5 returns RESULT_OK, and other types
				// post a PayEvent with code 1, bizNo and the goods for types 4, 7 and 8.
				case 3:
					Toast.makeText(PaymentsAct.this,
							"支付成功!", Toast.LENGTH_SHORT)
							.show();
					if (paymentsType == 5) {
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						PayEvent event = new PayEvent();
						event.success = true;
						event.code = 1;
						event.message = bizNo;
						event.type = paymentsType;
						if(paymentsType == 4){
							event.data = eduGoods;
						}
						if (paymentsType == 7) {
							event.data = merchantGoods;
						}
						if (paymentsType == 8) {
							event.data = providerGoods;
						}
						EventBus.getDefault().post(event);
						finish();
					}
					break;
				// Explicit failure message followed by the failure view; unknown message codes
				// also show the failure view.
				case 4:
					Toast.makeText(PaymentsAct.this,
							"支付失败!", Toast.LENGTH_SHORT)
							.show();
                    showFailureState(true);
					break;
				default:
					showFailureState(true);
					break;
			}
		};
	};

	/**
	 * A successful WithOutPsdEvent turns free payment on through updateFreePayment, but only while
	 * balance is still the chosen option.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void withOutPsdEvent(WithOutPsdEvent event){
		if(event != null && event.success){
			if (item0Selected) {
				updateFreePayment(true, "");
			}
		}
	}

	/**
	 * 免密支付开关接口
	 */
	public void updateFreePayment(final boolean isWithoutPassword, String etPwdInput) {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		// freePayFlag is inverted: 0 turns free payment on and 1 turns it off.
		int fpf = isWithoutPassword ? 0 : 1;
		// The password is MD5-hashed and upper-cased; an empty input, as sent by withOutPsdEvent,
		// sends an empty payPass.
		params.put("payPass", TextUtils.isEmpty(etPwdInput) ? "" : ComomUtils.md5(etPwdInput).toUpperCase()); // 支付密码
		params.put("freePayFlag", fpf); // 开启关闭免密支付标记
		Call call = RetrofitFactory.createService(PayPsdService.class).setFreePay(CommonParamsUtils.buildRequestParams(params));
		new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				if (result != null && result.getRstCode() != null) {
					switch (result.getRstCode()) {
						case 100:
							// On rstCode 100 the preference checked by onClick is updated, and
							// startPay then runs after 2000 ms through handler, which onDestroy
							// clears.
							SharedPrefUtil.getInstance(PaymentsAct.this).putBoolean("isWithoutPassword", isWithoutPassword);
							AppToast.showShort(isWithoutPassword ? "免密支付已开启" : "免密支付已关闭");
							 handler.postDelayed(
							 new Runnable() {
							
							 @Override
							 public void run() {
							 startPay("", 0);
							 }
							 }, 2000);
							break;
						case 404:
							AppToast.showShort("" + result.getRstMsg());
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onFail(String msg) {
				AppToast.showShort("" + msg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes an open password popup; only without one does it reach the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && passwordPopup != null && passwordPopup.isShowing()) {
			passwordPopup.dismiss();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the account balance off the main thread and applies it to the balance row in
	 * onPostExecute.
	 */
	class getBalanceAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			InfoAPI.getBalanceResult result = InfoAPI.getBalance(PaymentsAct.this,
					App.getToken());
			// Returns null on success and the hint string on failure; onPostExecute picks its
			// branch from that.
			if (result.isSuccess()) {
				PaymentsAct.this.balance = result.balance;
				return null;
			} else {
				return PaymentsAct.this.getString(R.string.hint);
			}
		}

		@Override
		protected void onPostExecute(String aError) {
			// On failure the balance label is greyed and the amount cleared, but the balance row
			// stays selected and enabled.
			if (aError != null) {
				AppToast.showShort(aError);
                kpBalanceText.setTextColor(getResources().getColor(R.color.font_color_999999));
				kpMoneyText.setText("");
			} else {
				String kpBalanceString = getResources().getString(R.string.payments_kp_money, String.valueOf(balance));
				kpMoneyText.setText(kpBalanceString);
				double moneyI = balance;
				// Example: a balance of 5.0 with money "10" gives 5.0 < 10.0, so WeChat Pay is
				// selected and the balance row is greyed and disabled. An equal balance keeps
				// balance selected.
				if(moneyI < Double.valueOf(money)){
					item0Selected = false;
					item2Selected = true;
					item1Selected = false;

					kpBalanceText.setTextColor(getResources().getColor(R.color.font_color_999999));
					refreshChoices();
					item0Layout.setEnabled(false);
				}
			}
		}

	}
}
