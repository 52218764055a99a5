/*
 * Shows the device's media as a grid grouped into folders, lets the user select items, preview the
 * selection or capture a new photo or video, and returns the outcome to its caller. onCreate binds
 * the views, builds the grid adapter from intent extras, then the folder popup, and last starts a
 * loader picked by select_mode. The loader calls onLoadResult with the folders, and the first one
 * fills the grid. The selection itself lives in gridAdapter, and the button labels are rebuilt
 * from it after item clicks and previews. Every exit sets result code 19901026 with a
 * "select_result" list: the chosen items, a single captured file, or null on cancel.
 */
package com.bytedance.bdp.appbase.media.chooser;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdp.appbase.media.BdpFolder;
import com.bytedance.bdp.appbase.media.BdpMediaEntity;
import com.bytedance.bdp.appbase.media.chooser.adapter.BdpFolderAdapter;
import com.bytedance.bdp.appbase.media.chooser.adapter.BdpMediaGridAdapter;
import com.bytedance.bdp.appbase.media.chooser.adapter.SpacingDecoration;
import com.bytedance.bdp.appbase.media.chooser.data.BdpMediaImageLoader;
import com.bytedance.bdp.appbase.media.chooser.data.BdpMediaLoadCallback;
import com.bytedance.bdp.appbase.media.chooser.data.BdpMediaLoader;
import com.bytedance.bdp.appbase.media.chooser.data.BdpMediaVideoLoader;
import com.bytedance.bdp.appbase.media.chooser.view.BdpMediaPickPreviewFragment;
import com.bytedance.bdp.appbase.ui.toast.ToastManager;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.media.R;
import com.bytedance.bdp.serviceapi.defaults.image.BdpMediaPickConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;

public class BdpMediaPickActivity extends AppCompatActivity implements View.OnClickListener, BdpMediaLoadCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView btnBack;
    private Button btnCategory;
    private Button btnDone;
    private Button btnPreview;
    private BdpFolderAdapter folderAdapter;
    private ListPopupWindow folderPopupWindow;
    private BdpMediaGridAdapter gridAdapter;
    /**
     * Taken from "max_select_count" (default 40) and passed to the grid adapter.
     */
    private int maxSelectCount;
    /**
     * Taken from "max_select_size"; the default 2147483647 equals Integer.MAX_VALUE.
     */
    private long maxSelectSize;
    private RecyclerView recyclerView;

    /**
     * Uses the same result code as cancel, so a caller tells the two apart only by whether
     * "select_result" holds a list or null.
     */
    private void done(ArrayList<BdpMediaEntity> arrayList) {
        if (!PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 12538).isSupported) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("select_result", arrayList);
            setResult(19901026, intent);
            finish();
        }
    }

    private void gotoPreview() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12543).isSupported) {
            // With nothing selected, a 1500 ms toast is shown and the preview is not opened.
            if (this.gridAdapter.getSelectMedias().size() <= 0) {
                ToastManager.getGlobalInstance().showToast(this, getString(R.string.bdp_media_pick_empty_tip), 1500L);
            } else {
                // Pushing onto the back stack is what lets onBackPressed detect an open preview
                // through popBackStackImmediate.
                getSupportFragmentManager().beginTransaction().add(R.id.preview_container, new BdpMediaPickPreviewFragment()).addToBackStack((String) null).commit();
            }
        }
    }

    private void setUpTitleBar() {
        String title;
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12529).isSupported) {
            TextView textView = findViewById(R.id.title);
            title = getString(R.string.bdp_media_title_all);
            // The default 101 and any value other than 100 or 102 keep the "all" title.
            int intExtra = getIntent().getIntExtra("select_mode", 101);
            if (intExtra == 100) {
                title = getString(R.string.bdp_media_title_image);
            } else if (intExtra == 102) {
                title = getString(R.string.bdp_media_title_video);
            }
            textView.setText(title);
        }
    }

    private void setupBtnText() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12545).isSupported) {
            // Re-reads the limit with the same default as setupRecycleView; with 3 selected and no
            // extra, the labels read done-text "(3/40)" and preview-text "(3)".
            int intExtra = getIntent().getIntExtra("max_select_count", 40);
            this.btnDone.setText(getString(R.string.bdp_media_done) + "(" + this.gridAdapter.getSelectMedias().size() + "/" + intExtra + ")");
            this.btnPreview.setText(getString(R.string.bdp_media_preview) + "(" + this.gridAdapter.getSelectMedias().size() + ")");
        }
    }

    private void setupFolderPopupWindow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12541).isSupported) {
            // Starts empty and is filled by onLoadResult.
            this.folderAdapter = new BdpFolderAdapter(new ArrayList<BdpFolder>(), this);
            this.folderPopupWindow = new ListPopupWindow(this);
            // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
            this.folderPopupWindow.setBackgroundDrawable(new ColorDrawable(-1));
            this.folderPopupWindow.setAdapter(this.folderAdapter);
            // 60% of the screen height, truncated: a 2000 px screen gives 1200 px.
            this.folderPopupWindow.setHeight((int) (((double) UIUtils.getScreenHeight(this)) * 0.6d));
            this.folderPopupWindow.setAnchorView(findViewById(R.id.folder_anchor));
            this.folderPopupWindow.setModal(true);
            this.folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (!PatchProxy.proxy(new Object[]{adapterView, view, Integer.valueOf(position), Long.valueOf(id)}, this, changeQuickRedirect, false, 12527).isSupported) {
                        // The index is set first because getSelectMedias on the folder adapter is
                        // then read to refill the grid with the newly chosen folder.
                        BdpMediaPickActivity.this.folderAdapter.setSelectIndex(position);
                        BdpMediaPickActivity.this.btnCategory.setText(BdpMediaPickActivity.this.folderAdapter.getItem(position).name);
                        BdpMediaPickActivity.this.gridAdapter.updateAdapter(BdpMediaPickActivity.this.folderAdapter.getSelectMedias());
                        BdpMediaPickActivity.this.folderPopupWindow.dismiss();
                    }
                }
            });
        }
    }

    private void setupRecycleView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12539).isSupported) {
            // Column count and spacing come from static BdpMediaPickConfig values shared by the
            // layout manager and the decoration.
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, BdpMediaPickConfig.GridSpanCount));
            this.recyclerView.addItemDecoration(new SpacingDecoration(BdpMediaPickConfig.GridSpanCount, BdpMediaPickConfig.GridSpace));
            this.recyclerView.setHasFixedSize(true);
            // The grid starts empty and is filled when the loader delivers folders.
            ArrayList<BdpMediaEntity> arrayList = new ArrayList<>();
            Intent intent = getIntent();
            // getParcelableArrayListExtra returns null when the extra is absent, and that null
            // goes straight to the adapter.
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("default_list");
            this.maxSelectCount = intent.getIntExtra("max_select_count", 40);
            this.maxSelectSize = intent.getLongExtra("max_select_size", 2147483647L);
            // Camera results from requests the adapter starts with this callback are routed into
            // this activity's onActivityResult, which ends the activity with the captured file or
            // a cancel.
            this.gridAdapter = new BdpMediaGridAdapter(this, intent.getIntExtra("camera_type", 0), arrayList, parcelableArrayListExtra, this.maxSelectCount, this.maxSelectSize, new BdpActivityResultRequest.Callback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest.Callback
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    if (!PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent}, this, changeQuickRedirect, false, 12526).isSupported) {
                        BdpMediaPickActivity.this.onActivityResult(requestCode, resultCode, intent);
                    }
                }
            });
            this.recyclerView.setAdapter(this.gridAdapter);
        }
    }

    private void startLoadMediaData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12532).isSupported) {
            int intExtra = getIntent().getIntExtra("select_mode", 101);
            if (intExtra == 101) {
                // The mode doubles as the loader id; a mode outside 100 to 102 starts no loader
                // and the grid stays empty.
                getLoaderManager().initLoader(intExtra, null, new BdpMediaLoader(this, this));
            } else if (intExtra == 100) {
                getLoaderManager().initLoader(intExtra, null, new BdpMediaImageLoader(this, this));
            } else if (intExtra == 102) {
                getLoaderManager().initLoader(intExtra, null, new BdpMediaVideoLoader(this, this));
            }
        }
    }

    /**
     * Returns the adapter's selection list itself, so changes made through it show up in the grid.
     */
    public ArrayList<BdpMediaEntity> getSelectedMedias() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12533);
        return proxy.isSupported ? (ArrayList) proxy.result : this.gridAdapter.getSelectMedias();
    }

    private void updateView(ArrayList<BdpMediaEntity> arrayList) {
        if (!PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 12537).isSupported) {
            this.gridAdapter.updateAdapter(arrayList);
            // Set again on each load result; an item click only refreshes the button counts, since
            // the adapter already holds the selection.
            this.gridAdapter.setOnItemClickListener(new BdpMediaGridAdapter.OnRecyclerViewItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.media.chooser.adapter.BdpMediaGridAdapter.OnRecyclerViewItemClickListener
                public void onItemClick(View view, BdpMediaEntity bdpMediaEntity, ArrayList<BdpMediaEntity> arrayList) {
                    if (!PatchProxy.proxy(new Object[]{view, bdpMediaEntity, arrayList}, this, changeQuickRedirect, false, 12528).isSupported) {
                        BdpMediaPickActivity.this.setupBtnText();
                    }
                }
            });
            setupBtnText();
        }
    }

    @Override
    public void onBackPressed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12540).isSupported) {
            // When popBackStackImmediate() returns true, a preview was open. Back then keeps the current selection and
            // redraws the grid instead of cancelling.
            if (getSupportFragmentManager().popBackStackImmediate()) {
                // false keeps the activity open and just redraws the grid and labels, in case the
                // preview changed the selection.
                onPreviewDone(false, this.gridAdapter.getSelectMedias());
            } else {
                cancel();
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.media.chooser.data.BdpMediaLoadCallback
    public void onLoadResult(ArrayList<BdpFolder> arrayList) {
        if (!PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 12536).isSupported) {
            // The loader must deliver at least one folder; index 0 is shown first and its name
            // labels the category button.
            BdpFolder bdpFolder = arrayList.get(0);
            updateView(bdpFolder.getMedias());
            this.btnCategory.setText(bdpFolder.name);
            // Updated after the grid so that choosing a folder in the popup works on the same
            // folder list.
            this.folderAdapter.updateAdapter(arrayList);
        }
    }

    @Override
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12535).isSupported) {
            if (view == this.btnBack) {
                cancel();
            } else if (view == this.btnCategory) {
                // The category button toggles the popup rather than only opening it.
                if (this.folderPopupWindow.isShowing()) {
                    this.folderPopupWindow.dismiss();
                } else {
                    this.folderPopupWindow.show();
                }
            } else if (view == this.btnDone) {
                done(this.gridAdapter.getSelectMedias());
            } else if (view == this.btnPreview) {
                gotoPreview();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 12530).isSupported) {
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_bdp_media_pick);
        this.recyclerView = findViewById(R.id.recycler_view);
        // Registered before any adapter is attached, so every recycled holder passes through it.
        this.recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.recyclerview.widget.RecyclerView.RecyclerListener
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                if (!PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 12525).isSupported && (viewHolder instanceof BdpMediaGridAdapter.MyViewHolder)) {
                    // Clear the tag bound to the recycled image view
                    ((BdpMediaGridAdapter.MyViewHolder) viewHolder).media_image.setTag(R.id.media_image_tag, null);
                }
            }
        });
        this.btnBack = findViewById(R.id.btn_back);
        this.btnDone = findViewById(R.id.btn_done);
        this.btnCategory = findViewById(R.id.btn_category);
        this.btnPreview = findViewById(R.id.btn_preview);
        this.btnBack.setOnClickListener(this);
        this.btnDone.setOnClickListener(this);
        this.btnCategory.setOnClickListener(this);
        this.btnPreview.setOnClickListener(this);
        // Order matters: the grid adapter must exist before setupBtnText or onLoadResult uses it,
        // and the folder adapter before onLoadResult, so loading starts last.
        setUpTitleBar();
        setupRecycleView();
        setupFolderPopupWindow();
        startLoadMediaData();
    }

    public void onPreviewDone(boolean confirm, ArrayList<BdpMediaEntity> arrayList) {
        if (!PatchProxy.proxy(new Object[]{Boolean.valueOf(confirm), arrayList}, this, changeQuickRedirect, false, 12534).isSupported) {
            // Confirming from the preview ends the activity with the preview's list rather than
            // reading the grid's selection.
            if (confirm) {
                done(arrayList);
                return;
            }
            this.gridAdapter.notifyDataSetChanged();
            setupBtnText();
        }
    }

    private void cancel() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12544).isSupported) {
            Intent intent = new Intent();
            // A null list under "select_result" is how the caller sees a cancel, since the result
            // code matches done.
            intent.putParcelableArrayListExtra("select_result", null);
            setResult(19901026, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent}, this, changeQuickRedirect, false, 12542).isSupported) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Only the two camera request codes are handled here; other results stop after the
            // super call.
            if (requestCode == 106 || requestCode == 107) {
                // 106 reads the video path and 107 the photo path, the static fields
                // BdpMediaCaptureUtils set before launching the camera.
                String path = requestCode == 106 ? BdpMediaPickConfig.currentCameraVideoPath : BdpMediaPickConfig.currentCameraPhotoPath;
                // A non-OK result, an empty stored path or a file that was never
                // written all end in cancel.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        ArrayList<BdpMediaEntity> arrayList = new ArrayList<>();
                        // Only path, file name and byte length are filled; for a 2048-byte
                        // "1234-tmp.jpg" the entity gets that path, that name and size 2048, with
                        // zeros and "" in the other fields.
                        arrayList.add(new BdpMediaEntity(path, file.getName(), 0L, 0, file.length(), 0, ""));
                        done(arrayList);
                        return;
                    }
                }
                // Also reached when the result is OK but the file does not exist.
                cancel();
            }
        }
    }
}
