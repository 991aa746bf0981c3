package com.ralrizo.pimcenter.main.model;

import android.text.TextUtils;

import com.ralrizo.base.baseproject.net.model.IModel;

/**
 * The server's RSA public key (base64 X.509) that passwords are encrypted with. The answer is not
 * wrapped in BaseModel: having a key is success.
 */
public class PublicKeyModel implements IModel<PublicKeyModel> {
    private String publicKey;
    private String msg;

    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public boolean isSuccess() {
        return !TextUtils.isEmpty(publicKey);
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
    public PublicKeyModel getData() {
        return this;
    }
}
