/*
 * Fragment base that wires an MVP presenter to the view lifecycle and supplies the IView feedback
 * methods: toasts, a shared loading dialog, and network errors mapped to messages. In
 * onViewCreated the presenters are injected, attached and created before the superclass runs
 * initData and the lazy load, so mPresenter is usable from those hooks. onDestroyView detaches
 * them before the view is torn down. requestScan asks for camera and image-read permissions that
 * depend on the platform level, and starts a barcode scan once they are granted.
 */
package com.ralrizo.base.baseproject.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.baseproject.mvp.PresenterDispatch;
import com.ralrizo.base.baseproject.mvp.PresenterProviders;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.utils.LoadingUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public abstract class BaseMVPFragment<P extends BasePresenter> extends BaseFragment implements IView {

    private PresenterProviders mPresenterProviders;

    protected P mPresenter;

    private PresenterDispatch mPresenterDispatch;

    /**
     * Request code passed to ScanUtil.startScan together with the activity given to requestScan.
     */
    public static final int REQUEST_CODE_SCAN_ONE = 1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Presenter setup must come before super.onViewCreated, which calls initData and may call
        // onLazyLoad; moving super first would leave mPresenter null there.
        mPresenterProviders = PresenterProviders.inject(this);
        this.mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(getActivity(), this);
        mPresenterDispatch.onCreatePresenter(savedInstanceState);
        // Unchecked cast: the default presenter supplied by the providers must be of type P.
        mPresenter = (P) mPresenterProviders.getDefaultPresenter();
        super.onViewCreated(view, savedInstanceState);
    }

    public void requestScan(final Activity activity) {
        String[] perms;
        // The permission set follows the platform level. UPSIDE_DOWN_CAKE and above add partial
        // photo access, TIRAMISU uses the granular image permission, and earlier levels use
        // external-storage read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES};

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        PermissionUtils.permission(perms)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        ScanUtil.startScan(activity, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().create());
                    }

                    @Override
                    public void onDenied() {
                        // On newer levels the user may grant only selected photos, which leaves
                        // READ_MEDIA_IMAGES denied; with camera and partial access granted, the
                        // scan still starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                            ScanUtil.startScan(activity, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().create());
                        }
                    }
                })
                .request();

    }

    @Override
    public void onDestroyView() {
        // Detaches the presenters from this view before the superclass destroys it.
        mPresenterDispatch.detachView();
        super.onDestroyView();
    }

    @Override
    public void showToast(CharSequence msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showToast(int stringResId) {
        if (stringResId > 0) {
            ToastUtils.showShort(getResources().getString(stringResId));
        }
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is shown for the host activity through the LoadingUtil singleton; hideLoading
        // passes the same activity to dismiss it.
        LoadingUtil.getInstance().showLoading(getActivity(), msg);
    }

    @Override
    public void hideLoading() {
        LoadingUtil.getInstance().hideLoading(getActivity());
    }

    @Override
    public void showError(@NonNull NetError error) {
        // An error type matching no case shows nothing, since there is no default branch.
        switch (error.getErrorType()) {
            case NetError.AUTH_ERROR: {
                showToast(R.string.net_error_auth);
                break;
            }
            case NetError.BUSINESS_ERROR: {
                // Business errors show the server message, except when it is empty or contains
                // ActivateMembership, which is suppressed here.
                if (!TextUtils.isEmpty(error.getMessage()) && !error.getMessage().contains("ActivateMembership")) {
                    showToast(error.getMessage());
                }
                break;
            }
            case NetError.PARSE_ERROR: {
                showToast(R.string.net_error_parse_data);
                break;
            }
            case NetError.CONNECT_ERROR: {
                showToast(R.string.net_error_connection);
                break;
            }
            case NetError.SERVER_ERROR: {
                showToast(R.string.net_error_server);
                break;
            }
            case NetError.OTHER_ERROR: {
                // OTHER_ERROR shows the message as given.
                showToast(error.getMessage());
                break;
            }
        }
    }
}
