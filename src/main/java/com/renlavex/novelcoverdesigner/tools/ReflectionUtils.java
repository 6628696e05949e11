package com.renlavex.novelcoverdesigner.tools;

public class ReflectionUtils {
    /**
     * Calls a static method without arguments by name. Any failure, such as a missing class or
     * method, is swallowed and gives null.
     */
    public static Object invokeStatic(String className, String methodName) {
        try {
            return Class.forName(className).getMethod(methodName).invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
