package com.briterel.request;

import android.os.Looper;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.Utils;

/**
 * Builds on the text callback: once a 200 body has been read as a string, onSuccess converts it
 * into T and passes it to onResult. dispatchSuccess posts the text step to the looper of the
 * thread handling the response, not the request's looper, so the conversion runs there.
 * dispatchResult then posts the converted value to the request's looper. The target type comes
 * from resolveType, which repeats TypeResultCallback's walk but stops at this class.
 */
public abstract class TypeResultCallback2<T> extends TextResultCallback {

    /**
     * Public and not final. If it is left null, each conversion throws inside onSuccess's try and
     * is reported through onException.
     */
    public Converter converter;

    private void invokeResult(int requestCode, T result) {
        onResult(requestCode, result);
    }

    /**
     * Rebuilds a Response from the stored status and headers, with the given text reader as body
     * and no error body. It relies on the entry that onLiveResponse stored before dispatching.
     */
    public T convert(int requestCode, Type actualType, Reader body) throws IOException {
        HttpResponse response = getResponse(requestCode);
        return converter.convert(actualType, new Converter.Response(response.statusCode, response.headers, body, null));
    }


    public abstract void onResult(int requestCode, T result);

    @Override
    public final void onSuccess(int requestCode, String result) {
        // Error and exception delivery still use the request's looper, as does the result posted
        // from here.
        final Looper looper = getRequest(requestCode).getOptions().getLooper();
        T array;
        try {
            final Type type = resolveType();
            array = convert(requestCode, type, new StringReader(result));
        } catch (Exception e) {
            dispatchException(looper, requestCode, e);
            return;
        }
        // A null conversion result throws NullPointerException at this point, outside the try, so
        // it is not routed to onException.
        Objects.requireNonNull(array, "convert not return null.");
        dispatchResult(looper, requestCode, array);
    }

    public void dispatchResult(Looper looper, final int requestCode, final T result) {
        postIfAlive(looper, () -> invokeResult(requestCode, result));
    }

    @Override
    public final void dispatchSuccess(Looper looper, int requestCode, String result) {
        // Replaces the request's looper with the calling thread's, so onSuccess and its conversion
        // are posted there.
        super.dispatchSuccess(Looper.myLooper(), requestCode, result);
    }

    /**
     * For Concrete extends Mid<Item> and Mid<X> extends TypeResultCallback2<List<X>>, this returns
     * List<Item>.
     */
    public final Type resolveType() {
        final List<Class> typeList = new ArrayList<>(5);
        Class superClass;
        Class clazz = getClass();
        do {
            typeList.add(clazz);
            superClass = clazz.getSuperclass();
            clazz = superClass;
        } while (superClass != TypeResultCallback2.class);

        Type[] type = new Type[0];
        Type[] bakTypes; // 实际类型
        Class[] serialTypes = typeList.toArray(new Class[0]); // 从子类到父类
        String symbol;
        for (Class clz : serialTypes) {
            Type gp = clz.getGenericSuperclass();
            // A raw link discards the arguments gathered so far.
            if (!(gp instanceof ParameterizedType)) {
                type = new Type[0];
                continue;
            }
            bakTypes = ((ParameterizedType) gp).getActualTypeArguments();
            if (type.length == 0)
                type = bakTypes;
            else {
                final Type[] types = new Type[bakTypes.length];
                final TypeVariable[] temp = clz.getTypeParameters(); // 占位符
                for (int i = 0; i < bakTypes.length; i++) {
                    Type b = bakTypes[i];
                    // Each type variable of this class is replaced by the argument collected at
                    // the same index.
                    for (int j = 0; j < temp.length; j++) {
                        symbol = temp[j].getName();
                        b = resolveTypeVariable(b, type[j], symbol);
                    }
                    types[i] = b;
                }
                type = types;
            }
        }
        // Throws ArrayIndexOutOfBoundsException if no parameterized link reaches this class.
        return type[0];
    }

    /**
     * A match on toString returns replace. Parameterized types are rebuilt with substituted
     * arguments, and anything else is returned as is.
     */
    public final Type resolveTypeVariable(Type origType, Type replace, String symbol) {
        if (origType.toString().equals(symbol))
            return replace;
        else if (origType instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) origType;
            final Type rawType = parameterizedType.getRawType();
            final Type[] typeArgs = parameterizedType.getActualTypeArguments();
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
            return new Utils.ParameterizedTypeImpl(null, rawType, types);
        } else
            return origType;
    }
}
