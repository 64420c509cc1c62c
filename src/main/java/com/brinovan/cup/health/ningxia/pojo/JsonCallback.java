/*
 * Turns an OkGo response body into T, the type argument named by the concrete subclass, returning
 * the raw text when T is String and parsing it with GsonUtils otherwise.
 */
package com.brinovan.cup.health.ningxia.pojo;

import com.lzy.okgo.callback.AbsCallback;
import com.brinovan.cup.health.ningxia.utils.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    @Override
    public T convertSuccess(Response response) throws Exception {
        String result = response.body().string();
        // Needs a subclass with a concrete type argument, such as an anonymous JsonCallback<User>;
        // a superclass that is not parameterized fails the cast, as does a T that is itself
        // generic.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        // 这里要注意，调用的时候不能新建个泛型对象，不然就传不过来了
        Class<T> clazz = (Class<T>) params[0];

        if (clazz == String.class)
            return (T) result;

        return GsonUtils.fromJson(result, clazz);
    }
}
