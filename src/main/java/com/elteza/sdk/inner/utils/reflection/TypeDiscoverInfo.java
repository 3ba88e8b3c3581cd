package com.elteza.sdk.inner.utils.reflection;

import java.util.List;

/**
 * A type taken apart: its raw class and, for a parameterized type, its type arguments.
 */
public class TypeDiscoverInfo {
    private final Class<?> rawType;
    private final List<TypeDiscoverInfo> typeArguments;

    public TypeDiscoverInfo(Class<?> rawType, List<TypeDiscoverInfo> typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    public Class<?> getRawType() {
        return rawType;
    }

    public List<TypeDiscoverInfo> getTypeArguments() {
        return typeArguments;
    }
}
