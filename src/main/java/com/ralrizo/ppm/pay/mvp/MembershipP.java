/*
 * Drives the membership purchase screen: it loads the user's space, privileges, payment types and
 * common questions and hands each to the view. getPaymentModel turns a chosen payment type, price
 * option and optional coupon into a ParamPayModel. That model feeds one of three order paths:
 * wxPay copies the server's order fields into a WeChat PayReq, aliPay passes the server's order
 * string to the Alipay PayTask inside an Rx chain, and noPayment completes the purchase with no
 * payment step. Each path calls onNeedRefreshCouponData once the server accepts the order, and the
 * Alipay and no-payment paths announce completion by posting PaySuccessEvent on RxBus.
 */
package com.ralrizo.ppm.pay.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.constant.Constants;
import com.ralrizo.ppm.pay.event.PaySuccessEvent;
import com.ralrizo.ppm.pay.model.CouponModel;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.ParamPayModel;
import com.ralrizo.ppm.pay.model.PaymentContentModel;
import com.ralrizo.ppm.pay.model.PaymentTypeModel;
import com.ralrizo.ppm.pay.model.QuestionModel;
import com.ralrizo.ppm.pay.model.RecordListResp;
import com.ralrizo.ppm.pay.model.UserSpaceModel;
import com.ralrizo.ppm.pay.model.WxPayOrderModel;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MembershipP extends BasePresenter<MembershipV> {


    /**
     * 获取用户空间信息
     */
    public void getUserSpaceInfo() {
        subscribe(ApiManager.getApiService().queryUserSpaceInfo(), new ResponseListener<BaseModel<UserSpaceModel>>() {
            @Override
            public void onSuccess(BaseModel<UserSpaceModel> response) {
                getView().onGetUserSpaceInfo(response.getData());
            }

            // On error, none of the query methods in this class call the view, and each of their
            // handlers returns false.
            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 获取会员特权(列表)
     */

    public void getMemberPrivilege() {
        subscribe(ApiManager.getApiService().queryMemberPrivilege(), new ResponseListener<BaseModel<RecordListResp<MemberPrivilegeModel>>>() {
            @Override
            public void onSuccess(BaseModel<RecordListResp<MemberPrivilegeModel>> response) {
                // The view takes an ArrayList, so the server's records are copied into a new one,
                // keeping server order.
                ArrayList<MemberPrivilegeModel> privilegeModels = new ArrayList<>();
                privilegeModels.addAll(response.getData().getRecords());
                getView().onGetMemberPrivilege(privilegeModels);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 查询会员支付类型
     */

    public void getPaymentType() {
        subscribe(ApiManager.getApiService().queryPaymentList(), new ResponseListener<BaseModel<List<PaymentTypeModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<PaymentTypeModel>> response) {
                // The view receives the raw list; parsePaymentTabData can later turn the same list
                // into tabs in matching order.
                getView().onGetPaymentType(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Builds one tab entity per payment type, in list order, titled with that type's name. Both
     * icon getters return 0.
     */
    public ArrayList<CustomTabEntity> parsePaymentTabData(List<PaymentTypeModel> paymentTypeList) {
        final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // The final loop variable lets each anonymous entity capture its own model. Every tab
        // therefore reads its name when the title is asked for, not when the list is built.
        for (final PaymentTypeModel paymentTypeModel : paymentTypeList) {
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return paymentTypeModel.getName();
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        return mTabEntities;
    }


    /**
     * 获取常见问题列表
     */
    public void getQuestionList() {
        subscribe(ApiManager.getApiService().queryBreviaryData(6), new ResponseListener<BaseModel<List<QuestionModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<QuestionModel>> response) {
                getView().onGetQuestionData(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }


    /**
     * Builds the order request shared by wxPay, aliPay and noPayment. It fills in a body text, the
     * type as body type, the price option's id as charge id, and the money to charge, and it
     * attaches the coupon's id only when a coupon is given.
     */
    private ParamPayModel getPaymentModel(PaymentTypeModel paymentTypeModel, PaymentContentModel paymentContentModel, CouponModel couponModel) {
        ParamPayModel paramWxPayModel = new ParamPayModel();
        // The body text depends on the type. "parsing" gives the name plus the parsing times, e.g.
        // times 10 gives name(10次). "expansion" gives the name plus the capacity in GB, a space,
        // then the term and term-type text. Any other type gives the name plus the term and
        // term-type text.
        paramWxPayModel.setBody(paymentTypeModel.getType().equals("parsing")
                ? (paymentTypeModel.getName() + "(" + paymentContentModel.getParsingTimes() + "次)")
                : (paymentTypeModel.getType().equals("expansion")
                ? (paymentTypeModel.getName() + "(" + paymentContentModel.getCapacity() + "GB" + " " + paymentContentModel.getTerm() + paymentContentModel.getTermTypeStr(getContext()) + ")")
                : (paymentTypeModel.getName() + "(" + paymentContentModel.getTerm() + paymentContentModel.getTermTypeStr(getContext()) + ")")));
        paramWxPayModel.setBodyType(paymentTypeModel.getType());
        paramWxPayModel.setFkChargeId(paymentContentModel.getId());
        if (couponModel == null) {
            paramWxPayModel.setMoney(paymentContentModel.getPrice());
        } else {
            paramWxPayModel.setCouponId(couponModel.getId());
            // The difference is rounded to two places by decimalFormat, so a raw difference of
            // 9.899999999999999 is sent as 9.9.
            double amount = decimalFormat(paymentContentModel.getPrice() - couponModel.getCouponQuota());
            // A coupon worth more than the price would give a negative amount, so the amount is
            // clamped to zero. For example, price 30 with quota 50 charges 0.0.
            if (amount < 0) {
                paramWxPayModel.setMoney(0.00);
            } else {
                paramWxPayModel.setMoney(amount);
            }
        }
        return paramWxPayModel;
    }

    /**
     * 微信支付
     */
    public void wxPay(PaymentTypeModel paymentTypeModel, PaymentContentModel paymentContentModel, CouponModel couponModel) {

        // Without a payment type and a price option there is nothing to build an order from, so
        // the call returns without any request.
        if (paymentTypeModel == null || paymentContentModel == null) {
            return;
        }

        // The API object is created and registered under the configured app id before the checks
        // below. The success callback captures this same instance to send the payment request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), Constants.WX_PAY_APP_ID, true);
        iwxapi.registerApp(Constants.WX_PAY_APP_ID);
        //判断是否安装了微信客户端
        if (!iwxapi.isWXAppInstalled()) {
            getView().showToast("未安装微信");
        }

        //微信版本低于支持支付的最低版本
        if (iwxapi.getWXAppSupportAPI() < 570425345) {
            getView().showToast("请升级微信版本");
        }

        subscribe(ApiManager.getApiService().queryWxPayOrder(getPaymentModel(paymentTypeModel, paymentContentModel, couponModel)), new ResponseListener<BaseModel<WxPayOrderModel>>() {
            @Override
            public void onSuccess(BaseModel<WxPayOrderModel> response) {
                // This runs as soon as the server has created the order, before the WeChat SDK is
                // called.
                getView().onNeedRefreshCouponData();
                //执行微信sdk支付请求
                WxPayOrderModel wxPayOrderModel = response.getData();
                // Each PayReq field is copied one to one from the server's order response,
                // including the signature.
                PayReq payReq = new PayReq();
                payReq.appId = wxPayOrderModel.getAppid();
                payReq.partnerId = wxPayOrderModel.getPartnerid();
                payReq.prepayId = wxPayOrderModel.getPrepayid();
                payReq.packageValue = wxPayOrderModel.getPackageX();
                payReq.nonceStr = wxPayOrderModel.getNoncestr();
                payReq.timeStamp = wxPayOrderModel.getTimestamp();
                payReq.sign = wxPayOrderModel.getSign();
                // This class gets no payment result back from this call and posts no
                // PaySuccessEvent for WeChat.
                iwxapi.sendReq(payReq);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }


    /**
     * 阿里支付
     */
    public void aliPay(final Activity activity, PaymentTypeModel paymentTypeModel, PaymentContentModel paymentContentModel, CouponModel couponModel) {

        // The same guard as wxPay: with no type or price option, no order is requested.
        if (paymentTypeModel == null || paymentContentModel == null) {
            return;
        }

        subscribe(ApiManager.getApiService().queryAliPayOrder(getPaymentModel(paymentTypeModel, paymentContentModel, couponModel)), new ResponseListener<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> response) {
                // The coupon refresh happens once the order string is received, before the Alipay
                // SDK runs.
                getView().onNeedRefreshCouponData();
                String payStr = response.getData();
                // Calls the private overload, which is chosen by its String parameter and runs the
                // Alipay SDK.
                aliPay(activity, payStr);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }


    /**
     * Runs PayTask.payV2 inside an Rx map, so the SDK call is subject to whatever schedulers
     * SchedulerTransformer applies. The observer brackets the call with showLoading and
     * hideLoading and posts PaySuccessEvent only when the result status is "9000".
     */
    private void aliPay(final Activity activity, final String payStr) {

        Observable.just(payStr).map(new Function<String, Map<String, String>>() {
            @Override
            public Map<String, String> apply(String payStr) throws Exception {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // The SDK returns a map of result fields, of which only "resultStatus" is read
                // below.
                return alipay.payV2(payStr, true);
            }
        }).compose(new SchedulerTransformer<Map<String, String>>())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the disposable with the presenter and shows loading as soon as
                        // the chain subscribes.
                        addDisposable(d);
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(Map<String, String> resultMap) {
                        // Loading is hidden on both the result and the error paths. onComplete
                        // does nothing because onNext has already hidden it.
                        getView().hideLoading();
                        // Any other status, or a missing key (get returns null and
                        // TextUtils.equals is then false), ends without an event.
                        String resultStatus = resultMap.get("resultStatus");
                        if (TextUtils.equals("9000", resultStatus)) {
                            //支付成功
                            RxBus.getDefault().post(new PaySuccessEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 无支付再购买
     */
    public void noPayment(PaymentTypeModel paymentTypeModel, PaymentContentModel paymentContentModel, CouponModel couponModel) {

        // The payment type and price option must both be non-null, because getPaymentModel reads
        // them directly. A null coupon means full price.
        subscribe(ApiManager.getApiService().noPayment(getPaymentModel(paymentTypeModel, paymentContentModel, couponModel)), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().onNeedRefreshCouponData();
                // With no payment step, the server's success is itself the purchase, so the event
                // is posted right after the coupon refresh.
                RxBus.getDefault().post(new PaySuccessEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 查询与会员/扩容关联的优惠券列表
     * 取优惠最大的券
     */
    public void queryCouponByChargeInfo(PaymentContentModel paymentContentModel) {
        if (paymentContentModel == null) {
            return;
        }
        subscribe(ApiManager.getApiService().queryCouponByChargeInfo(paymentContentModel.getId()), new ResponseListener<BaseModel<List<CouponModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<CouponModel>> response) {
                // Picks the coupon with the largest quota. Only a strictly larger quota replaces
                // the current pick, so on ties the earliest coupon wins; e.g. quotas 5, 10, 10
                // select the second. When a new maximum appears, the previous pick's flag is
                // cleared, and coupons that were never picked keep the flag they arrived with. An
                // empty list leaves maxCoupon null.
                CouponModel maxCoupon = null;
                for (CouponModel couponModel : response.getData()) {
                    if (maxCoupon == null || maxCoupon.getCouponQuota() < couponModel.getCouponQuota()) {
                        if (maxCoupon != null) {
                            maxCoupon.setHighestDiscount(false);
                        }
                        couponModel.setHighestDiscount(true);
                        maxCoupon = couponModel;
                    }
                }
                // The full list, including the flagged coupon, goes to the view together with the
                // pick.
                getView().onGetMaxDiscountCoupon(response.getData(), maxCoupon);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Formats a duration as counts of days, hours, minutes, seconds and milliseconds, followed by
     * ":", ":", ":", " " and " " respectively. Precision sets how many leading units are
     * considered, capped at 5. Units with a zero count are skipped, so 3600000 ms at precision 3
     * gives "1:", and 90061001 ms at precision 4 gives "1:1:1:1 ".
     */
    public String millis2FitTimeSpan(long millis, int precision) {
        // A precision of zero or less returns null, not an empty string.
        if (precision <= 0) return null;
        precision = Math.min(precision, 5);
        String[] units = {":", ":", ":", " ", " "};
        // Zero takes the suffix of the last considered unit, e.g. precision 3 gives "0:". A
        // nonzero value smaller than every considered unit gives "" instead, e.g. 500 ms at
        // precision 3.
        if (millis == 0) return 0 + units[precision - 1];
        StringBuilder sb = new StringBuilder();
        // A negative duration is printed as a leading minus followed by its absolute value.
        if (millis < 0) {
            sb.append("-");
            millis = -millis;
        }
        // Milliseconds per day, hour, minute, second and millisecond, matching the units array by
        // index.
        int[] unitLen = {86400000, 3600000, 60000, 1000, 1};
        for (int i = 0; i < precision; i++) {
            if (millis >= unitLen[i]) {
                // Integer division takes the whole count of this unit, and the remainder carries
                // on to the next smaller unit.
                long unitCount = millis / unitLen[i];
                millis -= unitCount * unitLen[i];
                sb.append(unitCount).append(units[i]);
            }
        }
        return sb.toString();
    }

    public double decimalFormat(double a) {
        // new BigDecimal(double) keeps the double's exact binary value before rounding HALF_UP to
        // two places. So 9.899999999999999 becomes 9.9, and 2.675 becomes 2.67 because its binary
        // value lies just below 2.675.
        return new BigDecimal(a).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
