/*
 * Holds one process-wide guid string in a static field.
 */
package internal.sdk.core.app;

/**
 * 启动时从私有目录读到（或首次生成）的 guid
 */
public class GuidCache {
    public static String guid;
}
