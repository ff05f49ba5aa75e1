/*
 * Inflates the ViewBinding named as the activity's type argument, by reflection in onCreate, and
 * sets its root as the content view.
 */
package com.briterel.aa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import androidx.viewbinding.ViewBinding;

public abstract class ViewBindingActivity<T extends ViewBinding> extends BaseActivity {
    public T binding;

    public final T getBinding() {
        return binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the concrete class extends ViewBindingActivity directly with a concrete
        // type argument; an extra subclass level makes the ParameterizedType cast fail.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] types = parameterizedType.getActualTypeArguments();
        Class<?> type = (Class<?>) types[0];
        try {
            // the binding class exposes a static inflate(LayoutInflater)
            for (Method method : type.getMethods()) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0] == LayoutInflater.class) {
                    // The target is null because the method is static. The first public method
                    // with a single LayoutInflater parameter is the one used.
                    binding = (T) method.invoke(null, getLayoutInflater());
                    setContentView(binding.getRoot());
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
