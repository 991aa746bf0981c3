/*
 * Runs app start-up: after BaseApplication's own setup it initialises utilcode, registers the
 * ARouter route tables by hand and then starts ARouter, configures the shared ApiClient and, on
 * Android 8.0 and later, creates the notification channel. The order matters, because the route
 * tables must be in place before ARouter.init. The client's interceptor reads the token from
 * SharedPrefUtils on each request, so a later login or logout takes effect without rebuilding the
 * client.
 */
package com.ralrizo.pimcenter;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$cloud;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$ezwalker;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$cloud;
import com.alibaba.android.arouter.routes.ARouter$$Root$$ezwalker;
import com.blankj.utilcode.util.Utils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.net.ApiClient;
import com.ralrizo.pimcenter.utils.NotificationUtils;

import java.lang.reflect.Method;

import okhttp3.Request;

/**
 * The app's Application: the context and database of BaseApplication, then utilcode, the routes
 * and the API client.
 */
public class OApplication extends BaseApplication {

    /** The header that carries the login token ("token_type access_token") that SharedPrefUtils keeps. */
    public static final String TOKEN_HEADER = "Blade-Auth";

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode is initialised first, so its helpers (ToastUtils, GsonUtils and others) work
        // everywhere after this point.
        Utils.init(this);
        registerRoutes();
        ARouter.init(this);
        // The base URL is read from SharedPrefUtils once, at this moment of start-up.
        ApiClient.getConfig()
                .setBaseUrl(SharedPrefUtils.getBaseUrl())
                .setMultiUrlEnable(true)
                .setProgressEnable(true)
                .setInterceptors(chain -> {
                    // This runs for every request and reads the token fresh each time, so a login
                    // or logout changes the header on the next call.
                    Request.Builder request = chain.request().newBuilder();
                    String token = SharedPrefUtils.getToken();
                    // No header is sent when the token is empty, for example after logoutAccount
                    // stores "".
                    if (!TextUtils.isEmpty(token)) {
                        request.header(TOKEN_HEADER, token);
                    }
                    return chain.proceed(request.build());
                });
        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createNotificationChannel(this);
        }
    }

    /**
     * What ARouter's register plugin adds to LogisticsCenter.loadRouterMap() at build time: there
     * is no dex to scan for the route tables otherwise. Must run before ARouter.init.
     */
    private static void registerRoutes() {
        try {
            // register is a private method of LogisticsCenter, so it is reached through reflection
            // and setAccessible.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (Class<?> routes : new Class<?>[]{
                    ARouter$$Root$$arouterapi.class, ARouter$$Providers$$arouterapi.class,
                    ARouter$$Root$$ezwalker.class, ARouter$$Providers$$ezwalker.class,
                    ARouter$$Root$$cloud.class, ARouter$$Providers$$cloud.class,
                    ARouter$$Root$$app.class}) {
                // Each table is registered by its class name, and register loads it from that
                // name.
                register.invoke(null, routes.getName());
            }
        } catch (ReflectiveOperationException e) {
            // Start-up fails outright rather than running with no routes.
            throw new IllegalStateException("ARouter route registration failed", e);
        }
    }
}
