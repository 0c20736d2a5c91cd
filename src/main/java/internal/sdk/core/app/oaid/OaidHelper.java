/*
 * Gets the OAID from a device-identifier SDK that is reached only through reflection, and records
 * the outcome on HRApplication. getDeviceIds loads the helper and listener classes by name. It
 * builds a dynamic proxy that implements the listener and passes it to the static InitSdk. A
 * missing class records no support with ERROR_SDK_NOT_FOUND, and a return code other than 0 or
 * RESULT_DELAY records no support with that code. Later the proxy stores the OAID and the support
 * flag when OnSupport arrives.
 */
package internal.sdk.core.app.oaid;

import android.content.Context;

import com.brasaren.api.HRApplication;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过移动安全联盟 OAID SDK（MdidSdkHelper）获取 OAID。SDK 不在包内时记为不支持。
 * SDK 只经反射访问，所以不打包它时也能编译运行。
 */
public class OaidHelper {
    /**
     * OAID SDK 不存在时记录的错误码
     */
    public static final int ERROR_SDK_NOT_FOUND = -1;

    /**
     * SDK 的返回码：结果稍后经回调给出（不算失败）
     */
    private static final int RESULT_DELAY = 1008614;

    private static final String HELPER_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String LISTENER_CLASS = "com.bun.miitmdid.interfaces.IIdentifierListener";

    /**
     * 结果回调；目前结果直接写入 HRApplication，所以接口没有方法
     */
    public interface AppIdsUpdater {
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
    }

    public void getDeviceIds(Context context) {
        Class<?> helper;
        Class<?> listenerType;
        try {
            helper = Class.forName(HELPER_CLASS);
            listenerType = Class.forName(LISTENER_CLASS);
        } catch (ClassNotFoundException e) {
            HRApplication.setIsSupportOaid(false, ERROR_SDK_NOT_FOUND);
            KLog.e("OAID SDK 不存在");
            return;
        }
        // OnSupport(boolean isSupport, IdSupplier supplier)：从 supplier.getOAID() 取值
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[]{listenerType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every listener method call lands here. Only OnSupport with exactly two
                        // arguments and a non-null supplier is acted on; any other call is ignored
                        // and returns null.
                        if ("OnSupport".equals(method.getName()) && args != null && args.length == 2 && args[1] != null) {
                            // getOAID is looked up on the supplier's runtime class, so no
                            // compile-time type is needed. The OAID is stored before the support
                            // flag is set.
                            HRApplication.oaid = (String) args[1].getClass().getMethod("getOAID").invoke(args[1]);
                            HRApplication.setIsSupportOaid((Boolean) args[0]);
                        }
                        return null;
                    }
                });
        try {
            // Invoked on null because InitSdk is static, with the signature (Context, boolean,
            // listener). Reflection errors, exceptions thrown inside the SDK, or a non-Integer
            // result are only logged, and the support state stays unchanged.
            int code = (Integer) helper.getMethod("InitSdk", Context.class, boolean.class, listenerType)
                    .invoke(null, context, true, listener);
            // 0 表示成功，RESULT_DELAY 表示结果稍后回调，其它为 SDK 的错误码
            if (code != 0 && code != RESULT_DELAY) {
                HRApplication.setIsSupportOaid(false, code);
            }
        } catch (Exception e) {
            HRLogUtil.e("OaidHelper," + e.getMessage());
        }
    }
}
