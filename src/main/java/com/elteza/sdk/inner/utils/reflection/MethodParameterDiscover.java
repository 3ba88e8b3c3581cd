/*
 * Turns a reflected method's generic parameter types and generic return type into TypeDiscoverInfo
 * descriptions, handing each Type to ReflectionUtils.discoverType.
 */
package com.elteza.sdk.inner.utils.reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MethodParameterDiscover {
    public static List<TypeDiscoverInfo> discoverParameter(Method method) {
        Type[] paramTypeList = method.getGenericParameterTypes();

        // Entries follow the declared parameter order, one per parameter, so a method with no
        // arguments yields an empty list.
        List<TypeDiscoverInfo> lsRet = new ArrayList<>();
        for (Type paramType : paramTypeList) {
            TypeDiscoverInfo discoverInfo = ReflectionUtils.discoverType(paramType);
            lsRet.add(discoverInfo);
        }

        return lsRet;
    }

    public static TypeDiscoverInfo discoverReturnType(Method method) {
        Type returnType = method.getGenericReturnType();
        return ReflectionUtils.discoverType(returnType);
    }
}
