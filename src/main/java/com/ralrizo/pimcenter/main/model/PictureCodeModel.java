package com.ralrizo.pimcenter.main.model;

import android.text.TextUtils;

import com.ralrizo.base.baseproject.net.model.IModel;

/**
 * A picture code: the image (base64 data URL) and the key to send back with what it shows. The
 * answer is not wrapped in BaseModel: having a key is success.
 */
public class PictureCodeModel implements IModel<PictureCodeModel> {
    private String key;
    private String image;
    private String msg;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    @Override
    public boolean isSuccess() {
        return !TextUtils.isEmpty(key);
    }

    @Override
    public int getCode() {
        return 200;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public PictureCodeModel getData() {
        return this;
    }
}
