// Stand-in for the BdTuring SDK's query helper i.l.n_2 (outside code, not served): appends the common parameters.
package i.l;

public class n_2 {
    public static void a(StringBuilder query) {
        com.bytedance.bdturing.utils.CallArguments.addParam(query, "os_type", 0);
        com.bytedance.bdturing.utils.CallArguments.addParam(query, "os_version", android.os.Build.VERSION.SDK_INT);
    }
}
