package android.ss.com.vboost.schedule;

/**
 * 请求的释放方式
 */
public enum ReleaseMode {
    //provider释放
    USE_PROVIDERS(0),
    //己方释放，vboost执行命令
    USE_OURS(1),
    //用户自己释放，cancel custom request
    USER_CANCEL(2),
    //一次性use_ours
    ONE_TIME(3),
    //永久
    ETERNAL(4);

    /**
     * The argument is not stored; constants are compared by identity.
     */
    ReleaseMode(int value) {}
}
