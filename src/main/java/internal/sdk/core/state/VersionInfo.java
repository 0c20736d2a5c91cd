/*
 * A single static int holding a version code, which reads 0 until something assigns it.
 */
package internal.sdk.core.state;

/**
 * 应用版本号，HRApplication 启动时写入
 */
public class VersionInfo {
    public static int versionCode;
}
