/*
 * Turns an OkHttp response body into an object of type T with the shared Gson from GsonUtils, as
 * an OkGo converter; the target type comes from whichever constructor was used.
 */
package com.ralrizo.ppm.transfer.convert;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**<pre>
 *     desc   : json解析器
 * </pre>
 */
public class GsonConvert<T> implements Converter<T> {
    /**
     * Each constructor sets at most one of mType and mClass; mType is checked first, and when
     * neither is set the type is read from the subclass.
     */
    private Type mType;
    private Class<T> mClass;

    public GsonConvert() {
    }

    public GsonConvert(Type type) {
        mType = type;
    }

    public GsonConvert(Class<T> claz) {
        mClass = claz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        JsonReader jsonReader = new JsonReader(body.charStream());
        try {
            if (mType != null) {
                return GsonUtils.getGson().fromJson(jsonReader,mType);
            } else if (mClass != null) {
                return GsonUtils.getGson().fromJson(jsonReader,mClass);
            } else {
                // This needs a subclass that fixes T, e.g. new GsonConvert<List<Foo>>(){} parses
                // as List<Foo>; on a plain instance the cast throws and is caught.
                Type superClass = getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0]; //获取第一个类型参数的真实类型
                return GsonUtils.getGson().fromJson(jsonReader,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The body is closed on every path, and a caught exception falls through to return
            // null.
            body.close();
        }
        return null;
    }
}
