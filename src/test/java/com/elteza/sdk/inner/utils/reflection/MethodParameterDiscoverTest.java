package com.elteza.sdk.inner.utils.reflection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class MethodParameterDiscoverTest {
    @SuppressWarnings("unused")
    static <T extends Number> Map<String, List<Integer>> sample(List<String> a, int b, List<? extends T>[] c) {
        return null;
    }

    @SuppressWarnings("unused")
    static void none() {
    }

    private static String show(TypeDiscoverInfo t) {
        return t.getRawType().getSimpleName() + (t.getTypeArguments().isEmpty() ? "" : t.getTypeArguments().stream()
                .map(MethodParameterDiscoverTest::show).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void parametersAndReturnTypeKeepTheirTypeArguments() throws Exception {
        Method m = getClass().getDeclaredMethod("sample", List.class, int.class, List[].class);
        List<TypeDiscoverInfo> params = MethodParameterDiscover.discoverParameter(m);
        assertEquals(3, params.size());
        assertEquals("List[String]", show(params.get(0)));
        assertEquals("int", show(params.get(1)));
        assertEquals("List[]", show(params.get(2)));
        assertEquals("Map[String, List[Integer]]", show(MethodParameterDiscover.discoverReturnType(m)));
        Method n = getClass().getDeclaredMethod("none");
        assertEquals(0, MethodParameterDiscover.discoverParameter(n).size());
        assertEquals("void", show(MethodParameterDiscover.discoverReturnType(n)));
    }

    @Test
    public void wildcardsAndTypeVariablesStandForTheirBound() throws Exception {
        Method m = MethodParameterDiscoverTest.class.getDeclaredMethod("bounded", List.class);
        assertEquals("List[Number]", show(MethodParameterDiscover.discoverParameter(m).get(0)));
        assertEquals("Number", show(MethodParameterDiscover.discoverReturnType(m)));
    }

    @SuppressWarnings("unused")
    static <T extends Number> T bounded(List<? extends T> a) {
        return null;
    }
}
