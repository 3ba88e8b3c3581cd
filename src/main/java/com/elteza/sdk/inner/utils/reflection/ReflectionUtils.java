/*
 * Turns a reflective Type into a TypeDiscoverInfo tree of raw classes by recursion. Parameterized
 * types keep their arguments, generic arrays become array classes of their component's raw class,
 * and wildcards and type variables collapse to their first bound.
 */
package com.elteza.sdk.inner.utils.reflection;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {
    /**
     * List&lt;String&gt; gives List with one argument String; a wildcard or type variable stands
     * for its first upper bound.
     */
    public static TypeDiscoverInfo discoverType(Type type) {
        List<TypeDiscoverInfo> arguments = new ArrayList<>();
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                arguments.add(discoverType(argument));
            }
            return new TypeDiscoverInfo((Class<?>) ((ParameterizedType) type).getRawType(), arguments);
        } else if (type instanceof GenericArrayType) {
            Class<?> component = discoverType(((GenericArrayType) type).getGenericComponentType()).getRawType();
            // A zero-length Array.newInstance yields the array class; e.g. List<String>[] becomes
            // List[] with no arguments, because the component's arguments are dropped.
            return new TypeDiscoverInfo(Array.newInstance(component, 0).getClass(), arguments);
        } else if (type instanceof WildcardType) {
            // The first upper bound: ? extends Number gives Number, ? super Integer gives Object.
            return discoverType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            return discoverType(((TypeVariable<?>) type).getBounds()[0]);
        }
        // Any other Type is cast to Class, so an unknown Type kind throws ClassCastException.
        return new TypeDiscoverInfo((Class<?>) type, arguments);
    }
}
