/*
 * View callback that receives the discount records DiscountP unwraps from the server response.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.pay.model.DiscountModel;

import java.util.List;

public interface DiscountV extends IView{

    void onGetDiscount(List<DiscountModel> discountModelList);
}
