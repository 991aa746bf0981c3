package com.ralrizo.base.baseproject.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.img.LoadCallback;
import com.ralrizo.base.baseproject.img.LoaderFactory;
import com.ralrizo.base.baseproject.img.LoaderOptions;
import com.github.chrisbanes.photoview.PhotoView;

public class ImgDetailFragment extends BaseFragment {

    PhotoView photoView;

    ProgressBar loadingPb;

    private String mImgUrl;

    public static ImgDetailFragment newInstance(String imgUrl) {
        ImgDetailFragment fragment = new ImgDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in initVariables.
        bundle.putString("extra_img_url", imgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_img_detail;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // The bundle here is the arguments that BaseFragment passes, despite the parameter name.
        mImgUrl = savedInstanceState.getString("extra_img_url");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        photoView = (PhotoView) mRootView.findViewById(R.id.photo_view);
        loadingPb = (ProgressBar) mRootView.findViewById(R.id.loading_pb);
        // With an empty url nothing is loaded and the progress bar keeps the visibility set in the
        // layout.
        if (!TextUtils.isEmpty(mImgUrl)) {
            loadingPb.setVisibility(View.VISIBLE);
            // Remote loads report back through LoadCallback, so the bar stays visible until the
            // image is ready or has failed.
            if (!mImgUrl.contains("file://")) {
                LoaderFactory.getLoader().loadWithCallback(getContext(), mImgUrl, new LoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        loadingPb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadReady(Drawable drawable) {
                        photoView.setImageDrawable(drawable);
                        loadingPb.setVisibility(View.GONE);
                    }
                }, new LoaderOptions.Builder().setLoadErrorResDrawable(getContext().getDrawable(R.drawable.ic_place_holder_empty))
                        .setLoadErrorResDrawable(getContext().getDrawable(R.drawable.ic_place_holder_empty))
                        .build());
            } else {
                // Local files are displayed straight into the view with no callback, so the bar is
                // hidden as soon as the call returns, not when the image appears.
                LoaderFactory.getLoader().displayImg(getContext(), mImgUrl, photoView, new LoaderOptions.Builder().setLoadErrorResDrawable(getContext().getDrawable(R.drawable.ic_place_holder_empty))
                        .setLoadErrorResDrawable(getContext().getDrawable(R.drawable.ic_place_holder_empty))
                        .build());
                loadingPb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }
}
