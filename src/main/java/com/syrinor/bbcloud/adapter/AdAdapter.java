/*
 * Pages advertisement images in a ViewPager, with one ImageView per Ad whose ImageUrl is loaded
 * through the universal image loader. Views are kept in a list indexed by page position and reused
 * when a page is instantiated again after being destroyed. A tap looks up the Ad at the position
 * stored in the view's tag and passes it to the OnItemSelectedListener if one is set.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.Ad;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends PagerAdapter implements View.OnClickListener {
    private OnItemSelectedListener mOnItemSelectListener;
    private Context mCtx;

    public interface OnItemSelectedListener {
        void onItemSelected(Ad ad);
    }

    private List<Ad> mAds;
    /**
     * Index i holds the view for page i, or null where no view has been made yet. Entries are
     * never removed, not even when their page is destroyed.
     */
    private List<ImageView> caches = new ArrayList<ImageView>();

    public AdAdapter(Context ctx, List<Ad> ads) {
        mCtx = ctx;
        mAds = ads;
    }

    public void setOnItemSelectedListener(
            OnItemSelectedListener listener) {
        mOnItemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return mAds == null ? 0 : mAds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = null;
        // A new view is stored at its page position in caches, so a cache index equals the page
        // position whatever order the pages are created in.
        if (caches.size() > position) {
            view = caches.get(position);
        }
        if (view == null) {
            view = (ImageView) LayoutInflater.from(mCtx).inflate(
                    R.layout.simple_imageview, null);
            // Pads the list with nulls so that set() does not throw when pages are created out of
            // order. For example, with size 1 and position 3, three nulls are added before the
            // view is set at index 3.
            while (caches.size() <= position) {
                caches.add(null);
            }
            caches.set(position, view);
        }

        container.addView(view);
        // The image is requested again on each instantiation, even when the view came from the
        // cache.
        ImageLoader.getInstance().displayImage(mAds.get(position).ImageUrl,
                view, ImageLoaderUtil.getLogoOption());
        // The page position goes into the tag so onClick can find the matching Ad.
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own view leaves the container but stays in caches, ready for the next
        // instantiateItem at this position.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        Ad ad = mAds.get(position);
        if (mOnItemSelectListener != null) {
            mOnItemSelectListener.onItemSelected(ad);
        }
    }
}
