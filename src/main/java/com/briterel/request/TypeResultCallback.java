/*
 * Converts a 200 response into an object of the subclass's type argument T and delivers it on the
 * request's looper. The target Type comes from resolveType. It walks the generic superclass chain
 * from the concrete class up to this class and substitutes type variables, so generic intermediate
 * subclasses still yield a concrete type. Non-200 responses pass the error body text to onError. A
 * missing response or a failed conversion goes to onException. The dispatch methods post through
 * postIfAlive, so nothing is delivered once the owner is gone.
 */
package com.briterel.request;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LifecycleOwner;
import unnamed.Utils;

public abstract class TypeResultCallback<T> extends LifecycleResultCallback {

    public final Converter converter;

    public TypeResultCallback(Activity owner, Converter converter) {
        super(owner);
        this.converter = converter;
    }

    public TypeResultCallback(LifecycleOwner owner, Converter converter) {
        super(owner);
        this.converter = converter;
    }

    private void invokeSuccess(int requestCode, T result) {
        onSuccess(requestCode, result);
    }

    private void invokeError(int requestCode, int code, String message) {
        onError(requestCode, code, message);
    }

    private void invokeException(int requestCode, Throwable exception) {
        onException(requestCode, exception);
    }

    public abstract void onSuccess(int requestCode, T result);

    public void onError(int requestCode, int code, String message) {
    }

    public void onException(int requestCode, Throwable exception) {
    }

    @Override
    public void onLiveResponse(int requestCode, HttpResponse response, Throwable exception) throws IOException {
        // The looper comes from the options of the request registered under this code.
        final Looper looper = getRequest(requestCode).getOptions().getLooper();
        if (response == null) {
            dispatchException(looper, requestCode, exception);
        } else {
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                final Type type = resolveType();
                T result;
                try {
                    // Any converter exception is reported through onException and ends handling
                    // here, so onSuccess never runs for that response.
                    result = converter.convert(type, new Converter.Response(response));
                } catch (Exception e) {
                    dispatchException(looper, requestCode, e);
                    return;
                }
                dispatchSuccess(looper, requestCode, result);
            } else {
                // A failure reading the error body is only printed; onError still runs, with a
                // null message.
                String message = null;
                try {
                    message = Utils.readString(response.errorBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchError(looper, requestCode, response.statusCode, message);
            }
        }
    }

    public void dispatchSuccess(Looper looper, final int requestCode, final T result) {
        postIfAlive(looper, () -> invokeSuccess(requestCode, result));
    }

    public void dispatchError(Looper looper, final int requestCode, final int resultCode, final String errorDetail) {
        postIfAlive(looper, () -> invokeError(requestCode, resultCode, errorDetail));
    }

    public void dispatchException(Looper looper, final int requestCode, final Throwable exception) {
        postIfAlive(looper, () -> invokeException(requestCode, exception));
    }

    public final Type resolveType() {
        // Collects classes from the runtime class upward; the loop stops after adding the class
        // whose superclass is TypeResultCallback.
        final List<Class> typeList = new ArrayList<>(5);
        Class superClass;
        Class clazz = getClass();
        do {
            typeList.add(clazz);
            superClass = clazz.getSuperclass();
            clazz = superClass;
        } while (superClass != TypeResultCallback.class);

        Type[] type = new Type[0];
        Type[] bakTypes; // 实际类型
        Class[] serialTypes = typeList.toArray(new Class[0]); // 从子类到父类
        String symbol;
        // The walk goes from subclass to parent. Example: with Concrete extends Mid<String> and
        // Mid<X> extends TypeResultCallback<List<X>>, the first pass sets type to [String]. The
        // second pass replaces X in List<X>, giving [List<String>].
        for (Class clz : serialTypes) {
            Type gp = clz.getGenericSuperclass();
            // A raw superclass clears the arguments gathered so far, so nothing from below carries
            // past it.
            if (!(gp instanceof ParameterizedType)) {
                type = new Type[0];
                continue;
            }
            bakTypes = ((ParameterizedType) gp).getActualTypeArguments();
            // The first parameterized link takes its arguments as they stand.
            if (type.length == 0)
                type = bakTypes;
            else {
                final Type[] types = new Type[bakTypes.length];
                final TypeVariable[] temp = clz.getTypeParameters(); // 占位符
                for (int i = 0; i < bakTypes.length; i++) {
                    Type b = bakTypes[i];
                    // Each type variable of the class is replaced by the argument at its own index.
                    for (int j = 0; j < temp.length; j++) {
                        symbol = temp[j].getName();
                        b = resolveTypeVariable(b, type[j], symbol);
                    }
                    types[i] = b;
                }
                type = types;
            }
        }
        // The first argument is taken as T. An empty array throws ArrayIndexOutOfBoundsException
        // here, for example when the class directly below TypeResultCallback extends it raw.
        return type[0];
    }

    /**
     * Replaces the named variable inside origType with replace, recursing into the arguments of
     * parameterized types. Other types, such as wildcards or generic arrays, come back unchanged.
     */
    public final Type resolveTypeVariable(Type origType, Type replace, String symbol) {
        // Matching uses toString, which for a TypeVariable is its name, for example "X".
        if (origType.toString().equals(symbol))
            return replace;
        else if (origType instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) origType;
            final Type rawType = parameterizedType.getRawType();
            final Type[] typeArgs = parameterizedType.getActualTypeArguments();
            // With no arguments, the raw type is returned on its own.
            if (typeArgs.length == 0)
                return rawType;
            final Type[] types = new Type[typeArgs.length];
            for (int i = 0, len = typeArgs.length; i < len; i++) {
                final Type type = typeArgs[i];
                if (type instanceof TypeVariable && ((TypeVariable) type).getName().equals(symbol))
                    types[i] = replace;
                else
                    types[i] = resolveTypeVariable(type, replace, symbol);
            }
            // Builds a new parameterized type from the raw type and the substituted arguments,
            // leaving the input untouched.
            return new Utils.ParameterizedTypeImpl(null, rawType, types);
        } else
            return origType;
    }
}
