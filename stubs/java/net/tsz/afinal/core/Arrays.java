// Stand-in for afinal (net.tsz.afinal), not the real library: no registry serves it here.
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {

    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
