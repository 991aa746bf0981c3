/*
 * Maps failures into NetError. One overload works on a model the server returned but marked
 * unsuccessful. The other classifies any Throwable from the Rx stream by type and HTTP status.
 * ApiTransformer throws results of the first, and ApiObserver passes every error through the
 * second, so a NetError thrown upstream reaches it unchanged.
 */
package com.ralrizo.base.baseproject.net.error;

import com.ralrizo.base.baseproject.net.model.IModel;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;

public class NetErrorProvider {

    /**
     * provide net error
     *
     * @param entity
     * @param <T>
     * @return
     */
    public static <T extends IModel> NetError provide(T entity) {
        // For BaseModel, getCode yields only 401, 403 or 200: 401 means not logged in, 403 means
        // no permission, and anything else counts as a business error carrying the server's msg;
        // e.g. code "S0001" becomes 401 and then UN_LOGIN_ERROR.
        if (entity.getCode() == 401) {
            return new NetError(entity.getMsg(), NetError.UN_LOGIN_ERROR, entity.getCode());
        } else if (entity.getCode() == 403) {
            return new NetError(entity.getMsg(), NetError.AUTH_ERROR, entity.getCode());
        } else if (entity.getCode() == 200) {
            return new NetError(entity.getMsg(), NetError.BUSINESS_ERROR, entity.getCode());
        }
        return new NetError(entity.getMsg(), NetError.BUSINESS_ERROR, entity.getCode());
    }

    /**
     * provide net error
     *
     * @param e
     * @return
     */
    public static NetError provide(Throwable e) {
        NetError netError;
        // Checked first, so errors already built by ApiTransformer keep their type, code and
        // message.
        if (e instanceof NetError) {
            netError = (NetError) e;
        } else if (e instanceof JSONException || e instanceof JsonParseException) {
            netError = new NetError(e, NetError.PARSE_ERROR);
        } else if (e instanceof IOException) {
            netError = new NetError(e, NetError.CONNECT_ERROR);
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            //http status error
            if (httpException.code() == 401) {
                netError = new NetError(e, NetError.UN_LOGIN_ERROR);
            } else if (httpException.code() == 403) {
                netError = new NetError(e, NetError.AUTH_ERROR);
            } else if (httpException.code() >= 500 && httpException.code() <= 599) {
                netError = new NetError(e, NetError.SERVER_ERROR);
            } else {
                netError = new NetError(httpException, NetError.OTHER_ERROR);
            }
        } else {
            netError = new NetError(e, NetError.OTHER_ERROR);
        }
        return netError;
    }
}
