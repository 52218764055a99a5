/*
 * Sets a view's visibility only when the view is non-null, the value differs from the current one,
 * and it is View.VISIBLE, GONE or INVISIBLE; any other int is ignored instead of being passed to
 * the view.
 */
package m.ui.auth;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VisibilityUtils {
  public static ChangeQuickRedirect quickRedirect;

  public static void setViewVisibility(View view, int v){
    if (PatchProxy.proxy(new Object[]{view,new Integer(v)}, null, quickRedirect, true, 81798).isSupported){
      return;
    }
    if (view != null && view.getVisibility() != v && isValidVisibility(v)) {
      view.setVisibility(v);
    }
  }
  
  private static boolean isValidVisibility(int visibility) {
    return visibility == (View.VISIBLE) || visibility == (View.GONE) || visibility == (View.INVISIBLE);
  }
}
