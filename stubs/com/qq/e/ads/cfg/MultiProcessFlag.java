// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessFlag.multiProcess = multiProcess;
    }
}
