/*
 * Shows a swipeable set of images in a ViewPager. readIntent takes the URL list, the starting
 * index and a params string from the launching Intent. The adapter then creates one ImageView per
 * page and starts its load through FrescoImageLoader.loadImage.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class PreviewImageFrescoActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ViewPager viewPager;
    private String params;
    private int selectedIndex;
    ArrayList<String> imageUrls;

    private void readIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17668).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // Reads "params", "selectedIndex" (0 when absent) and "images". imageUrls is null when the
        // Intent has no "images" extra.
        params = intent.getStringExtra("params");
        selectedIndex = intent.getIntExtra("selectedIndex", 0);
        imageUrls = intent.getStringArrayListExtra("images");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17669).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_activity_preview_image_fresco);
        // Must run before the adapter is set, because getCount reads imageUrls. The Intent has to
        // carry an "images" list.
        readIntent();
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17666);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView that instantiateItem added, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 17667);
                if (result.isSupported) {
                    return result.result;
                }
                // A new ImageView per page. Its load starts at once, using the activity as the
                // context.
                ImageView imageView = new ImageView(container.getContext());
                BdpLoadImageOptions bdpLoadImageOptions = new BdpLoadImageOptions(imageUrls.get(position), imageView);
                FrescoImageLoader.loadImage(PreviewImageFrescoActivity.this, bdpLoadImageOptions);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 17665).isSupported) {
                    return;
                }
                // Removes only the page's view. This method releases nothing else.
                container.removeView((View) object);
            }
        });
        // Called after the adapter is set, so the index has pages to refer to. ViewPager clamps an
        // index outside the page range.
        viewPager.setCurrentItem(selectedIndex);
    }
}
