/*
 * Runs the membership purchase screen: the presenter loads payment types, help questions, the
 * user's space info and member privileges, and its callbacks fill the views. Choosing a tab calls
 * refreshPayContent, which rebuilds one radio button per payment content. Checking a button
 * records it, asks the presenter for coupons, and onGetMaxDiscountCoupon redraws the prices with
 * the best coupon. Selection state lives in the mSelect* fields, which every price text, dialog
 * and pay call reads, so a payment type must be chosen before any content button is drawn. While
 * the coupon has under a day left, a handler redraws the countdown every second.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebNoTitleActivity;
import com.ralrizo.base.baseproject.ui.widget.CustomDivider;
import com.ralrizo.base.baseproject.utils.SpanUtils;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.event.PaySuccessEvent;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.PaymentContentModel;
import com.ralrizo.ppm.pay.model.PaymentTypeModel;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;
import com.ralrizo.ppm.pay.mvp.MembershipP;
import com.ralrizo.ppm.pay.mvp.MembershipV;
import com.ralrizo.ppm.pay.ui.adapter.PrivilegeAdapter;
import com.ralrizo.ppm.pay.ui.adapter.QuestionAdapter;
import com.ralrizo.ppm.pay.ui.dialog.AvailableCouponDialog;
import com.ralrizo.ppm.pay.ui.dialog.DiscountDetailDialog;
import com.ralrizo.ppm.pay.ui.dialog.PayConfirmDialog;
import com.ralrizo.ppm.pay.ui.dialog.PayModeSelectDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MembershipActivity extends BaseMVPActivity<MembershipP> implements View.OnClickListener, MembershipV {

	private ImageView userLogoIv;
	private TextView userNameTv;
	private TextView validityPeriodTv;
	private TextView memberTypeTv;
	private CommonTabLayout payTypeTab;
	private RadioGroup payContentRg;
	private TextView couponInfoTv;
	private RecyclerView privilegeRv;
	private ImageView privilegeOpenIv;
	private RecyclerView questionRv;
	private CheckBox agreementCb;
	private View discountInfoLayout;
	private TextView discountInfoTv;
	private Button payBtn;

	private UserSpaceModel mSpaceModel;
	private List<PaymentTypeModel> mPaymentTypeModels;
	private List<CouponModel> mCanBeSelectCouponList; //可选优惠券列表
	/**
	 * The content button currently checked; it is the only one drawn with coupon prices, so it is
	 * reset to plain prices when another is checked.
	 */
	private RadioButton mSelectPayContentRb;
	private PaymentTypeModel mSelectPayType;
	private PaymentContentModel mSelectPayContent;
	private CouponModel mSelectCoupon;

	private PrivilegeAdapter mPrivilegeAdapter;
	private QuestionAdapter mQuestionAdapter;
	private ArrayList<MemberPrivilegeModel> mPrivilegeModels;
	/**
	 * How many privileges show while the grid is collapsed; with 4 grid columns this is one row.
	 */
	private final int mPrivilegeShowSize = 4;
	/**
	 * Index of the payment-type tab to open first, read from the extra written by start; it is
	 * used unchanged as a tab index.
	 */
	private int mSkipType;
	/**
	 * Each message redraws the coupon line; refreshCouponInfo posts the next message only while
	 * the coupon has less than a day left, so the countdown updates once per second and stops when
	 * it is removed.
	 */
	private Handler mExpireTimeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			refreshCouponInfo(mSelectCoupon);
			return false;
		}
	});


	public static void start(Context context, int skipType) {
		Intent intent = new Intent(context, MembershipActivity.class);
		intent.putExtra("extra_skip_type", skipType);
		context.startActivity(intent);
	}

	@Override
	public void setStatusBar() {
		BarUtils.transparentStatusBar(this);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_membership;
	}

	@Override
	public void initVariables(Bundle bundle) {
		// Bundle.getInt returns 0 when the extra is missing, so the first tab opens by default.
		mSkipType = bundle.getInt("extra_skip_type");
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		findViewById(R.id.back_iv).setOnClickListener(this::onClick);
		findViewById(R.id.user_coupon_iv).setOnClickListener(this::onClick);
		findViewById(R.id.consume_record_iv).setOnClickListener(this::onClick);

		userLogoIv = findViewById(R.id.user_logo_iv);
		userNameTv = findViewById(R.id.user_name_tv);
		validityPeriodTv = findViewById(R.id.validity_period_tv);
		memberTypeTv = findViewById(R.id.member_type_tv);

		payTypeTab = findViewById(R.id.data_tab);
		payTypeTab.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				refreshPayContent(mPaymentTypeModels, position, 0);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		payContentRg = findViewById(R.id.pay_content_rg);
		payContentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking the same button again fires no new coupon query.
				if (mSelectPayContentRb == group.findViewById(checkedId)) return;
				if (mSelectPayContentRb != null) {
					// Puts the old button back to plain prices so only the new selection shows a
					// coupon discount.
					refreshPaymentInfoStr(mSelectPayContentRb, null);
				}
				mSelectPayContentRb = group.findViewById(checkedId);
				mSelectPayContent = (PaymentContentModel) group.findViewById(checkedId).getTag();
				// The coupon list comes back through onGetMaxDiscountCoupon, which fills in
				// mSelectCoupon and redraws this button.
				mPresenter.queryCouponByChargeInfo(mSelectPayContent);
				payBtn.setEnabled(true);
			}
		});

		couponInfoTv = findViewById(R.id.coupon_info_tv);
		findViewById(R.id.coupon_info_layout).setOnClickListener(this::onClick);

		privilegeRv = findViewById(R.id.privilege_rv);
		mPrivilegeAdapter = new PrivilegeAdapter();
		privilegeRv.setLayoutManager(new GridLayoutManager(this, 4));
		privilegeRv.setAdapter(mPrivilegeAdapter);
		privilegeOpenIv = findViewById(R.id.privilege_open_iv);
		privilegeOpenIv.setOnClickListener(this::onClick);
		findViewById(R.id.rights_explain_tv).setOnClickListener(this::onClick);
		findViewById(R.id.more_question_tv).setOnClickListener(this::onClick);

		questionRv = findViewById(R.id.question_rv);
		questionRv.addItemDecoration(new CustomDivider(this, 0));
		mQuestionAdapter = new QuestionAdapter(R.layout.item_question);
		mQuestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				X5WebNoTitleActivity.start(MembershipActivity.this, UrlPath.HELP_DETAIL_URL + UrlPath.getWebParam() + "&id=" + mQuestionAdapter.getItem(position).getId());
			}
		});
		questionRv.setLayoutManager(new LinearLayoutManager(this));
		questionRv.setAdapter(mQuestionAdapter);

		agreementCb = findViewById(R.id.agreement_cb);
		discountInfoLayout = findViewById(R.id.discount_info_layout);
		discountInfoTv = findViewById(R.id.discount_info_tv);
		discountInfoTv.setOnClickListener(this::onClick);
		payBtn = findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this::onClick);

		CharSequence tipText = agreementCb.getText();
		// The clickable part runs from this character index to the end of the checkbox text, with
		// a different start for Chinese than for other languages; changing the string resource
		// means checking this offset.
		int linkStart = LanguageUtils.getAppContextLanguage().getLanguage().equalsIgnoreCase("zh") ? 6 : 14;
		CharSequence agreementSpan = SpanUtils.getInstance().toClickSpan(tipText, linkStart, tipText.length(), getResources().getColor(R.color.color_primary_normal), true, new SpanUtils.OnSpanClickListener() {
			@Override
			public void onClick(CharSequence text) {
				X5WebActivity.start(MembershipActivity.this, "", UrlPath.MEMBER_SERVICE_AGREEMENT);
			}
		});
		agreementCb.setMovementMethod(LinkMovementMethod.getInstance());
		agreementCb.setText(agreementSpan);

		UserModel currentUser = UserUtils.getInstance().getCurrentUser();
		if (currentUser != null) {
			GlideImgHelper.displayPersonLogo(this, currentUser.getAvatar(), userLogoIv, null);
			userNameTv.setText(currentUser.getAccount());
		}
	}

	@Override
	public void initData() {
		mPresenter.getPaymentType();
		mPresenter.getQuestionList();
		mPresenter.getUserSpaceInfo();
		mPresenter.getMemberPrivilege();
		// After any payment succeeds, membership info is fetched again so the validity period and
		// member type refresh.
		RxBus.getDefault().subscribe(this, new RxBus.Callback<PaySuccessEvent>() {
			@Override
			public void onEvent(PaySuccessEvent mEvent) {
				showToast(R.string.pay_success);
				mPresenter.getUserSpaceInfo();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The RxBus subscription and any pending countdown message are dropped so neither calls
		// back into a destroyed activity.
		RxBus.getDefault().unregister(this);
		mExpireTimeHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_iv) {
			finish();
		} else if (id == R.id.user_coupon_iv) { //优惠券
			CouponTypeActivity.start(this, REQUEST_COUPON);
		} else if (id == R.id.consume_record_iv) { //消费记录
			ActivityUtils.startActivity(ConsumptionRecordActivity.class);
		} else if (id == R.id.privilege_open_iv) { //展开/收起 会员权益
			// Does nothing until onGetMemberPrivilege has stored the list.
			if (mPrivilegeModels == null) return;
			// A shorter adapter list means the grid is collapsed, so this click expands it;
			// otherwise it collapses to the first four, and only when there are more than four to
			// hide.
			if (mPrivilegeAdapter.getData().size() < mPrivilegeModels.size()) {
				mPrivilegeAdapter.setNewData(mPrivilegeModels);
				privilegeOpenIv.setImageResource(R.drawable.ic_privilege_close);
			} else {
				if (mPrivilegeModels.size() > mPrivilegeShowSize) {
					mPrivilegeAdapter.setNewData(mPrivilegeModels.subList(0, mPrivilegeShowSize));
					privilegeOpenIv.setImageResource(R.drawable.ic_privilege_open);
				}
			}
		} else if (id == R.id.rights_explain_tv) { //会员权益说明
			X5WebActivity.start(this, getResources().getString(R.string.privilege_compare), UrlPath.MEMBER_PRIVILEGE_URL + UrlPath.getWebParam());
		} else if (id == R.id.more_question_tv) { //更多
			X5WebNoTitleActivity.start(this, UrlPath.HELP_URL + UrlPath.getWebParam() + "&userId=" + UserUtils.getInstance().getCurrentUser().getUser_id());
		} else if (id == R.id.coupon_info_layout) { //可用优惠列表
			if (ObjectUtils.isEmpty(mCanBeSelectCouponList)) return;
			AvailableCouponDialog availableCouponDialog = new AvailableCouponDialog(mCanBeSelectCouponList, new AvailableCouponDialog.UseListener() {
				@Override
				public void onUserCoupon(CouponModel couponModel) {
					// Picking the coupon already in use skips the redraw.
					if (mSelectCoupon == couponModel) return;
					mSelectCoupon = couponModel;
					refreshPaymentInfoStr(mSelectPayContentRb, mSelectCoupon);
				}
			});
			availableCouponDialog.show(getSupportFragmentManager(), "coupon_select");
		} else if (id == R.id.discount_info_tv) { //优惠金额详情
			DiscountDetailDialog detailDialog = new DiscountDetailDialog(mSelectPayType, mSelectPayContent, mSelectCoupon);
			detailDialog.show(getSupportFragmentManager(), "discount_detail");
		} else if (id == R.id.pay_btn) { //立即支付
			// No content is chosen, for example when the current tab has no contents.
			if (mSelectPayContent == null) return;
			if (!agreementCb.isChecked()) {
				// Unchecked agreement: the dialog only ticks the box on confirm, and the user must
				// press pay again to go on.
				PayConfirmDialog confirmDialog = new PayConfirmDialog(new PayConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						agreementCb.setChecked(true);
					}
				});
				confirmDialog.show(getSupportFragmentManager(), "pay_confirm");
			} else {
				//如果选中优惠券>= 支付金额,走无支付业务，直接下单
				if (mSelectCoupon != null && mSelectCoupon.getCouponQuota() >= mSelectPayContent.getPrice()) {
					// The coupon covers the whole price, so the order goes through the presenter's
					// noPayment with no payment dialog.
					mPresenter.noPayment(mSelectPayType, mSelectPayContent, mSelectCoupon);
				} else {
					// Amount still owed; for example price 30 with a coupon of 10 gives 20 after
					// decimalFormat, shown as "20.0"; with no coupon it is 30.0.
					double surplus = mSelectPayContent.getPrice();
					if (mSelectCoupon != null) {
						surplus = mSelectPayContent.getPrice() - mSelectCoupon.getCouponQuota();
						surplus = mPresenter.decimalFormat(surplus);
					}
					PayModeSelectDialog selectDialog = new PayModeSelectDialog(String.valueOf(surplus), new PayModeSelectDialog.PayModelListener() {
						@Override
						public void onPayModelSelect(int model) {
							if (model == 1) { //支付宝
								mPresenter.aliPay(MembershipActivity.this, mSelectPayType, mSelectPayContent, mSelectCoupon);
							} else if (model == 2) { //微信
								mPresenter.wxPay(mSelectPayType, mSelectPayContent, mSelectCoupon);
							}
						}
					});
					selectDialog.show(getSupportFragmentManager(), "pay_select");
				}
			}
		}
	}

	/**
	 * Request code for CouponTypeActivity, checked in onActivityResult.
	 */
	private final int REQUEST_COUPON = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_COUPON) {
			// Holds the id of a payment content that the chosen coupon applies to, or "-1".
			String selectId = data.getStringExtra("extra_coupon_charge_info_id");
			//特殊标识，不进行任何选择
			if (TextUtils.equals("-1", selectId)) {
				refreshPayContent(mPaymentTypeModels, 0, 0);
			} else {
				// Finds the tab and button index of the content with that id. selectContent is
				// reset for each tab so it counts inside the tab that matches. If no id matches,
				// selectTab ends equal to the list size and refreshPayContent returns without
				// changes.
				int selectTab = 0;
				int selectContent = 0;
				for (PaymentTypeModel paymentTypeModel : mPaymentTypeModels) { //tab
					boolean isFind = false;
					selectContent = 0;
					for (PaymentContentModel paymentContentModel : paymentTypeModel.getContentList()) { //content
						if (TextUtils.equals(selectId, paymentContentModel.getId())) {
							isFind = true;
							break;
						}
						selectContent++;
					}
					if (isFind) {
						break;
					}
					selectTab++;
				}
				refreshPayContent(mPaymentTypeModels, selectTab, selectContent);
			}
		}
	}

	@Override
	public void onGetUserSpaceInfo(UserSpaceModel spaceModel) {
		// Posts the model on RxBus so other subscribers of UserSpaceModel get the new values.
		RxBus.getDefault().post(spaceModel);
		mSpaceModel = spaceModel;
		memberTypeTv.setText(mSpaceModel.getMemberTypeStr(this));
		// Without a membership date the period shows just "-".
		if (StringUtils.isEmpty(mSpaceModel.getMemberDate())) {
			validityPeriodTv.setText("-");
		} else {
			validityPeriodTv.setText(getResources().getString(R.string.validity_period) + ":" + mSpaceModel.getMemberDate());
		}
	}

	@Override
	public void onGetMemberPrivilege(ArrayList<MemberPrivilegeModel> memberPrivilegeModels) {
		mPrivilegeModels = memberPrivilegeModels;
		// Four or fewer privileges are all shown; a longer list shows its first four until the
		// expand icon is tapped.
		if (mPrivilegeModels != null && mPrivilegeModels.size() <= mPrivilegeShowSize) {
			mPrivilegeAdapter.setNewData(mPrivilegeModels);
			// The toggle is hidden only when there are exactly four privileges.
			privilegeOpenIv.setVisibility(mPrivilegeModels.size() == mPrivilegeShowSize ? View.GONE : View.VISIBLE);
		} else {
			mPrivilegeAdapter.setNewData(mPrivilegeModels.subList(0, mPrivilegeShowSize));
		}
	}

	@Override
	public void onGetPaymentType(List<PaymentTypeModel> paymentTypeModels) {
		payTypeTab.setTabData(mPresenter.parsePaymentTabData(paymentTypeModels));
		// The tab is chosen again inside refreshPayContent; if mSkipType is past the last tab no
		// content is built.
		payTypeTab.setCurrentTab(mSkipType);
		mPaymentTypeModels = paymentTypeModels;
		// Starts with the first content of the chosen tab checked, which fires the group's
		// listener and the coupon query.
		refreshPayContent(mPaymentTypeModels, mSkipType, 0);
	}

	@Override
	public void onGetQuestionData(List<QuestionModel> questionModels) {
		mQuestionAdapter.setNewData(questionModels);
	}

	@Override
	public void onGetMaxDiscountCoupon(List<CouponModel> couponModels, CouponModel discountCoupon) {
		mCanBeSelectCouponList = couponModels;
		// The coupon the presenter picks is applied at once; the user can change it from the
		// coupon list dialog.
		mSelectCoupon = discountCoupon;
		refreshPaymentInfoStr(mSelectPayContentRb, discountCoupon);
	}

	@Override
	public void onNeedRefreshCouponData() {
		mPresenter.queryCouponByChargeInfo(mSelectPayContent);
	}

	/**
	 * Writes the coupon line as discount label plus amount, then either a countdown or an expiry
	 * date. A null coupon leaves the line and any pending countdown as they are.
	 */
	private void refreshCouponInfo(CouponModel discountCoupon) {
		if (discountCoupon == null) return;
		String highestDiscount = getString(discountCoupon.isHighestDiscount() ? R.string.highest_discount : R.string.discount);
		String valueText = highestDiscount + "￥" + discountCoupon.getCouponQuota();
		if (!TextUtils.isEmpty(discountCoupon.getExpireTime())) {
			// 如果小于一天省下时分秒
			long daysLeft = TimeUtils.getTimeSpan(discountCoupon.getExpireTime(), TimeUtils.getNowString(), 86400000);
			if (daysLeft < 1) {
				// Same span in milliseconds, parsed with the date-time pattern, and formatted by
				// the presenter with up to four units.
				long millisLeft = TimeUtils.getTimeSpan(discountCoupon.getExpireTime(), TimeUtils.getNowString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), 1);
				valueText += " | " + getString(R.string.remaining) + mPresenter.millis2FitTimeSpan(millisLeft, 4);

				//每秒刷新时分秒
				mExpireTimeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// One day or more: only the expiry date is shown, in year-month-day form, and the
				// countdown is stopped.
				valueText += " | " + getString(R.string.expire_date) + TimeUtils.getString(discountCoupon.getExpireTime(), new SimpleDateFormat("yyyy-MM-dd"), 0L, 86400000);

				//关闭定时刷新
				mExpireTimeHandler.removeMessages(0);
			}
		}
		couponInfoTv.setText(valueText);
	}

	/**
	 * Redraws the label of one content button: a first line by payment type (times, space with
	 * term, or term alone), then prices. With a coupon it shows the price to pay enlarged and the
	 * full price struck through, updates the coupon line and shows the discount bar; without one
	 * it shows only the full price and clears the coupon line and the bar. It reads
	 * mSelectPayType, so that field must be set first.
	 */
	private void refreshPaymentInfoStr(RadioButton payContent, CouponModel couponModel) {
		PaymentContentModel contentModel = (PaymentContentModel) payContent.getTag();
		String tipText = "";
		if (mSelectPayType.getType().equals("parsing")) { //解析时间次数充值
			tipText = contentModel.getParsingTimes() + " " + getResources().getString(R.string.times);
		} else if (mSelectPayType.getType().equals("expansion")) { //空间充值
			tipText = contentModel.getCapacity() + "GB " + contentModel.getTerm() + contentModel.getTermTypeStr(this);
		} else { //会员充值
			tipText = contentModel.getTerm() + contentModel.getTermTypeStr(this);
		}

		if (couponModel != null) {
			// Example: price 30 with a coupon of 10 gives 20; a coupon of 50 gives -20, which is
			// raised to 0.
			double payablePrice = mPresenter.decimalFormat(contentModel.getPrice() - couponModel.getCouponQuota());
			//出现负数就设置为0
			if (payablePrice < 0) payablePrice = 0;
			tipText = tipText + "\n￥" + payablePrice + "\n￥" + contentModel.getPrice();
			// Enlarges the text from after the first ￥ up to the second ￥, which is the price to
			// pay; the struck-through span then covers the second ￥ through the end, the original
			// price.
			CharSequence payInfoSb = SpanUtils.getInstance().toSizeSpan(tipText, tipText.indexOf("￥") + 1, tipText.lastIndexOf("￥"), 1.4f);
			payContent.setText(SpanUtils.getInstance().toStrikethroughSpan(payInfoSb, tipText.lastIndexOf("￥"), tipText.length()));
			refreshCouponInfo(couponModel);
			discountInfoLayout.setVisibility(View.VISIBLE);
			//已优惠xxx 大于0的情况下使用coupon的quota，等于0的情况下使用商品的价格
			double disCount = payablePrice == 0 ? contentModel.getPrice() : couponModel.getCouponQuota();
			String discountStr = "￥" + payablePrice + "\t\t" + getString(R.string.discounted_already) + "￥" + disCount;
			// Enlarges from after the leading ￥ up to the first tab, that is the amount to pay.
			CharSequence disCountSb = SpanUtils.getInstance().toSizeSpan(discountStr, 1, discountStr.indexOf("\t"), 1.4f);
			discountInfoTv.setText(disCountSb);
			discountInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_arrow_up_blue), null);
		} else {
			tipText = tipText + "\n￥" + contentModel.getPrice();
			couponInfoTv.setText(getString(R.string.no_available_coupon));
			CharSequence payInfoSb = SpanUtils.getInstance().toSizeSpan(tipText, tipText.indexOf("￥") + 1, tipText.length(), 1.4f);
			payContent.setText(payInfoSb);

			mExpireTimeHandler.removeMessages(0);
			discountInfoLayout.setVisibility(View.GONE);
		}
		// Asked again because the label text may change from one line of prices to two.
		payContent.requestLayout();
	}

	/**
	 * Shows the tab at selectTab and rebuilds its content buttons, checking the one at
	 * selectContent; an index past the last button leaves none checked. An empty type list or a
	 * tab index past the end changes nothing.
	 */
	private void refreshPayContent(List<PaymentTypeModel> payTypeModels, int selectTab, int selectContent) {
		if (ObjectUtils.isEmpty(payTypeModels) || payTypeModels.size() <= selectTab) return;
		payTypeTab.setCurrentTab(selectTab);
		mSelectPayType = payTypeModels.get(selectTab);
		List<PaymentContentModel> payContentModels = mSelectPayType.getContentList();
		// Old buttons are dropped before new ones are inflated so contents from the last tab do
		// not remain.
		payContentRg.removeAllViews();
		if (ObjectUtils.isEmpty(payContentModels)) {
			// A tab with no contents clears the selection and coupon state and disables paying.
			mSelectPayContent = null;
			mCanBeSelectCouponList = null;
			mSelectCoupon = null;
			couponInfoTv.setText(getString(R.string.no_available_coupon));
			mExpireTimeHandler.removeMessages(0);
			discountInfoLayout.setVisibility(View.GONE);
			payBtn.setEnabled(false);
		} else {
			for (int i = 0; i < payContentModels.size(); i++) {
				PaymentContentModel contentModel = payContentModels.get(i);
				RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.view_payment_rb, payContentRg, false);
				radioButton.setTag(contentModel);
				// Runs before the id is set and the button is added, so it uses mSelectPayType,
				// set above, for the plain label.
				refreshPaymentInfoStr(radioButton, null);
				//填充内容
				int id = View.generateViewId();
				radioButton.setId(id);
				payContentRg.addView(radioButton);
				if (i == selectContent) {
					// Checking after addView fires the group's listener, which stores this content
					// and starts the coupon query.
					payContentRg.check(id);
				}
			}
		}
	}
}
