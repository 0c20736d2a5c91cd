/*
 * Holds a shared guid string and a helper that calls a static method by class and method name
 * through reflection, turning any failure into null.
 */
package internal.lib.util;

import java.lang.reflect.Method;

public class SdkUtil {
    /**
     * 当前设备 guid（hrsdk.getGUID 读写外部存储后缓存在这里）
     */
    public static String guid;

    /**
     * 反射调用静态方法；类或方法不存在、调用出错时返回 null。types 与 args 可为 null（无参方法）。
     */
    public static Object invokeStatic(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
