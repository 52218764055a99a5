/*
 * Base service for the user-verification queries. Both queries return null, and destroy does
 * nothing. GameHealthStub overrides none of these, so an instance of it keeps every one of these
 * null answers.
 */
package com.tt.miniapp.game.health;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc;

import org.json.JSONObject;

public abstract class GameHealthService extends ContextService<BdpAppContext> {
    public GameHealthService(BdpAppContext context) {
        super(context);
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public Boolean getIsUserVerifiedFromCache() {
        return null;
    }

    @MethodDoc(desc = "Service销毁时调用")
    @Override
    public void onDestroy() {

    }

    @MethodDoc(desc = "查询当前用户是否已经实名认证")
    @ReturnDoc(desc = "")
    public JSONObject requestIsUserVerified(
            @ParamDoc(desc = "")
                    String extern, @ParamDoc(desc = "")
                    String source, @ParamDoc(desc = "")
                    String isNeedFaceDetect) {
        return null;
    }

    /**
     * Concrete subclass with no overrides, giving a way to create the otherwise abstract service
     * with its default answers.
     */
    public static class GameHealthStub extends GameHealthService {
        public GameHealthStub(BdpAppContext context) {
            super(context);
        }
    }
}
