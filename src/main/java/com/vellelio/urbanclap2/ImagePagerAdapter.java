/*
 * Pages through a list of drawable resource ids, one ImageFragment per page. getItem packs the
 * resource id and the current scale type into the fragment's arguments, and the fragment builds a
 * plain ImageView from them, so the values are kept when the system recreates the fragment.
 * setScaleType affects only pages created after the call.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Integer> images;
    /**
     * Used for every page until setScaleType is called.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public ImagePagerAdapter(FragmentManager fm, List<Integer> images) {
        super(fm);
        this.images = images;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image", images.get(position));
        bundle.putSerializable("scaleType", scaleType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Static so the system can recreate it through its no-argument constructor; it expects the
     * "image" and "scaleType" arguments that getItem sets.
     */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(getArguments().getInt("image"));
            imageView.setScaleType((ImageView.ScaleType) getArguments().getSerializable("scaleType"));
            return imageView;
        }
    }
}
