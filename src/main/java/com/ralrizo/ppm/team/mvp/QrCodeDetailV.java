/*
 * Callbacks QrCodeDetailP uses: one read callback per link type, whose names differ only in case,
 * and one after a reset completes.
 */
package com.ralrizo.ppm.team.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.team.model.ScanDetailModel;
import com.ralrizo.ppm.team.model.ScanProjectDetailModel;

public interface QrCodeDetailV extends IView {
    void onGetQRCodeInfoSuccess(ScanDetailModel scanDetailData);
    void onGetQrCodeInfoSuccess(ScanProjectDetailModel scanProjectDetailModel);
    void onQrCodeInfoUpdated();
}
