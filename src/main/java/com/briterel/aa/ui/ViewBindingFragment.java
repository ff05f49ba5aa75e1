/*
 * Inflates the ViewBinding named as the fragment's type argument, by reflection in onCreateView.
 * It finds the declaration by walking up the class chain, and returns the binding's root as the
 * fragment view.
 */
package com.briterel.aa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import androidx.viewbinding.ViewBinding;

public abstract class ViewBindingFragment<T extends ViewBinding> extends BaseFragment {
    public T binding;

    /**
     * Climbs until the parent is ViewBindingFragment, so indirect subclasses also resolve the type
     * argument from the class that declared it.
     */
    public final ParameterizedType getBindingType() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != ViewBindingFragment.class) {
            clazz = clazz.getSuperclass();
        }
        return (ParameterizedType) clazz.getGenericSuperclass();
    }

    public final T getBinding() {
        return binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParameterizedType parameterizedType = getBindingType();
        Type[] types = parameterizedType.getActualTypeArguments();
        Class<?> type = (Class<?>) types[0];
        try {
            // the binding class exposes a static inflate(LayoutInflater, ViewGroup, boolean)
            for (Method method : type.getMethods()) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 3 && parameterTypes[0] == LayoutInflater.class
                        && parameterTypes[1] == ViewGroup.class && parameterTypes[2] == boolean.class) {
                    // attachToRoot is false because the fragment system attaches the returned view
                    // to the container itself.
                    binding = (T) method.invoke(null, inflater, container, false);
                    return binding.getRoot();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached only when no public method matches the three-parameter signature; reflection
        // failures are rethrown above instead.
        throw new RuntimeException(type.getName() + " not find inflate(LayoutInflater,ViewGroup,boolean) method");
    }
}
