/*
 * Builds presenters for an Activity or Fragment by reflection, all during construction. The last
 * type argument of the host's direct generic superclass becomes the default presenter. Every field
 * declared in the host class whose first annotation is PresenterVariable receives a new instance
 * of its own field type. Both kinds are put into a PresenterStore keyed by class name. Callers use
 * inject, then read getDefaultPresenter or getPresenterStore.
 */
package com.ralrizo.base.baseproject.mvp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ObjectUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PresenterProviders {

    /**
     * The class being inspected; with both arguments given the fragment's class would win, but
     * each inject form passes only one.
     */
    private Class<?> mClass;
    private Activity mActivity;
    private Fragment mFragment;
    private BasePresenter mDefaultPresenter;
    private PresenterStore mPresenterStore = new PresenterStore();

    private PresenterProviders(Activity activity, Fragment fragment) {
        if (activity != null) {
            mActivity = activity;
            mClass = activity.getClass();
        }
        if (fragment != null) {
            mFragment = fragment;
            mClass = fragment.getClass();
        }

        resolveCreatePresenter();
        resolvePresenterVariable();
    }

    public static PresenterProviders inject(@NonNull Activity activity) {
        return new PresenterProviders(activity, null);
    }

    public static PresenterProviders inject(@NonNull Fragment fragment) {
        return new PresenterProviders(null, fragment);
    }

    private <P extends BasePresenter> PresenterProviders resolveCreatePresenter() {
        Class<?> superClass = null;

        // Only the direct superclass is read. For example, MainActivity extends
        // BaseActivity<MainPresenter> yields types [MainPresenter], so MainPresenter becomes the
        // default; a superclass that is not parameterized leaves the default null.
        Type type = mClass.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (!ObjectUtils.isEmpty(types)) {
                try {
                    // The last argument is used, so with two type parameters the presenter must
                    // come last. A type variable instead of a concrete class fails the cast, is
                    // printed, and leaves the default null.
                    superClass = (Class<?>) types[types.length - 1];
                    // Needs an accessible no-argument constructor; instantiation failures are
                    // printed and leave the default null.
                    mDefaultPresenter = (P) superClass.newInstance();
                    mPresenterStore.put(superClass.getName(), mDefaultPresenter);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    private <P extends BasePresenter> PresenterProviders resolvePresenterVariable() {
        Class<?> clazz = mClass;
        // getDeclaredFields covers only fields declared in the host class itself, not inherited
        // ones.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            Annotation[] annotations = field.getDeclaredAnnotations();
            // Only the first annotation is checked, so PresenterVariable must be listed first on
            // the field.
            if (annotations.length >= 1 && annotations[0] instanceof PresenterVariable) {
                Class<?> presenterClazz = field.getType();

                try {
                    // The field type must be a concrete BasePresenter subclass with a no-argument
                    // constructor.
                    BasePresenter presenter = (BasePresenter) presenterClazz.newInstance();
                    if (presenter != null) {
                        field.setAccessible(true);
                        // Fields are set on the fragment when one was given, otherwise on the
                        // activity.
                        Object object = mFragment == null ? mActivity : mFragment;
                        field.set(object, presenter);
                        mPresenterStore.put(presenterClazz.getName(), presenter);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * Unchecked cast to the type the caller expects; returns null when no default presenter was
     * resolved.
     */
    public <P extends BasePresenter> P getDefaultPresenter() {
        return (P) mDefaultPresenter;
    }

    public PresenterStore getPresenterStore() {
        return mPresenterStore;
    }
}
