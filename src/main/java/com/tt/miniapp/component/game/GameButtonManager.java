/*
 * Keeps the game's buttons in a registry keyed by integer ids that it hands out, and attaches each
 * button to the current container when it is added. set installs a new container and starts an
 * empty registry, so the next add gets id 1 again. removeButton, setVisible and updateButton look
 * a button up by id and return false when the id is unknown. Every method that changes or acts on
 * the registry is synchronized on the manager.
 */
package com.tt.miniapp.component.game;

import android.util.SparseArray;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc;

public class GameButtonManager extends ContextService<BdpAppContext> {
    /**
     * Maps issued ids to buttons; set replaces the whole map rather than clearing it.
     */
    private SparseArray<GameButton> buttons = new SparseArray<>();
    private ButtonContainer container;
    /**
     * Last id issued. Removal does not decrement it, so ids are not reused until set resets it to
     * 0.
     */
    private int buttonCounter = 0;

    public GameButtonManager(BdpAppContext context) {
        super(context);
    }

    @MethodDoc(desc = "添加到页面容器上")
    @ReturnDoc(desc = "")
    public synchronized int addToParentView(
            @ParamDoc(desc = "")
                    GameButton view) {
        // Incrementing before the put makes the first id 1. For example, after adds that returned
        // 1 and 2 and a removal of 1, the next add still returns 3.
        buttonCounter += 1;
        buttons.put(buttonCounter, view);
        // The button is registered before it is attached, so its id resolves even while attaching.
        view.addToParent(container);
        return buttonCounter;
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public GameButton getButton(
            @ParamDoc(desc = "")
                    int id) {
        return buttons.get(id);
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public boolean isRendered() {
        // True only while set has stored a non-null container; set(null) makes this false again.
        return container != null;
    }

    @MethodDoc(desc = "移出页面")
    @ReturnDoc(desc = "")
    public synchronized boolean removeButton(
            @ParamDoc(desc = "")
                    int buttonId) {
        GameButton view = buttons.get(buttonId);
        if (view == null) {
            return false;
        }
        // The entry is dropped from the map before the view is detached from its parent.
        buttons.remove(buttonId);
        view.removeFromParent();
        return true;
    }

    @MethodDoc(desc = "")
    public synchronized void set(
            @ParamDoc(desc = "")
                    ButtonContainer container) {
        this.container = container;
        // Buttons added before this call are not detached here; their ids stop resolving, so the
        // lookups below return false for them.
        buttons = new SparseArray<>();
        buttonCounter = 0;
    }

    @MethodDoc(desc = "设置可见状态")
    @ReturnDoc(desc = "")
    public synchronized boolean setVisible(
            @ParamDoc(desc = "")
                    int id, @ParamDoc(desc = "")
                    boolean visible) {
        GameButton view = buttons.get(id);
        if (view == null) {
            return false;
        }
        view.setVisible(visible);
        return true;
    }

    @MethodDoc(desc = "更新控件")
    @ReturnDoc(desc = "")
    public synchronized boolean updateButton(
            @ParamDoc(desc = "")
                    int id, @ParamDoc(desc = "")
                    ButtonStyle bts, @ParamDoc(desc = "")
                    ButtonUpdate bus) {
        // A null style gives false without touching the button, even when the id exists.
        if (bts != null) {
            GameButton view = buttons.get(id);
            if (view != null) {
                view.update(bts, bus);
                return true;
            }
        }
        return false;
    }

    @MethodDoc(desc = "Service销毁时调用")
    @Override
    public void onDestroy() {

    }
}
