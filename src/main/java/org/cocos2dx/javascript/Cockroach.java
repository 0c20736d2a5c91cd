package org.cocos2dx.javascript;

/**
 * Catches uncaught exceptions so they reach one handler instead of ending the process.
 * Only the default uncaught exception handler is installed: the thread that threw still ends
 * (for the main thread there is no Looper.loop() restart, which would block a paused looper).
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static ExceptionHandler sExceptionHandler;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;
        //所有线程的未捕获异常都交给 handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (sExceptionHandler != null) {
                    sExceptionHandler.handlerException(t, e);
                }
            }
        });
    }
}
