/*
 * Activity base for the MVP layer. It creates the presenters, binds this activity to them as their
 * view, and forwards save-state and destroy events to them. Presenters are set up before the
 * parent onCreate runs, because that call reaches initView and initData, which may use mPresenter.
 * It also implements the IView loading and error callbacks, mapping each network error type to a
 * toast.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.baseproject.mvp.PresenterDispatch;
import com.ralrizo.base.baseproject.mvp.PresenterProviders;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.utils.LoadingUtil;

/**
 * <p>描述：MVP Activity基类</p>
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseTitleActivity implements IView {
    /**
     * Set from the providers' default presenter during onCreate, and typed by this class's P.
     */
    protected P mPresenter;
    private PresenterProviders mPresenterProviders;
    private PresenterDispatch mPresenterDispatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Providers are built for this activity and then wrapped in a dispatch, which forwards the
        // attach, create, save and detach calls below to them.
        mPresenterProviders = PresenterProviders.inject(this);
        mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(this, this);
        mPresenterDispatch.onCreatePresenter(savedInstanceState);
        // This must come before super.onCreate, which runs initView and initData through
        // BaseActivity.
        mPresenter = mPresenterProviders.getDefaultPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state is written after the parent has saved its own, into the same bundle.
        mPresenterDispatch.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mPresenterDispatch.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // The no-message variant passes a null message through to LoadingUtil.
        showLoading(null);
    }

    @Override
    public void showLoading(String msg) {
        LoadingUtil.getInstance().showLoading(this,msg);

    }

    @Override
    public void hideLoading() {
        LoadingUtil.getInstance().hideLoading(this);
    }

    @Override
    public void showError(NetError error) {
        // UN_LOGIN_ERROR and any unlisted type show nothing. BUSINESS_ERROR shows the server
        // message unless it is empty or contains "ActivateMembership"; OTHER_ERROR shows it as is.
        switch (error.getErrorType()) {
            case NetError.CONNECT_ERROR:
                showToast(R.string.net_error_connection);
                break;
            case NetError.PARSE_ERROR:
                showToast(R.string.net_error_parse_data);
                break;
            case NetError.BUSINESS_ERROR:
                // 需要激活会员的错误不提示
                if (!TextUtils.isEmpty(error.getMessage()) && !error.getMessage().contains("ActivateMembership")) {
                    showToast(error.getMessage());
                }
                break;
            case NetError.AUTH_ERROR:
                showToast(R.string.net_error_auth);
                break;
            case NetError.SERVER_ERROR:
                showToast(R.string.net_error_server);
                break;
            case NetError.OTHER_ERROR:
                showToast(error.getMessage());
                break;
            default:
                break;
        }
    }

}
