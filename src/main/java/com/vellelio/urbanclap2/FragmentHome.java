/*
 * Shows the home screen as a ViewPager whose pages come from an ImagePagerAdapter built over a
 * list of drawable resource ids. The list holds a single image, which is scaled down as needed to
 * fit its page whole, without cropping.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_home, container, false);
        ViewPager viewPager = root.findViewById(R.id.pager);

        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.bg_iphoen2);

        // The child fragment manager is passed because the pager sits inside this fragment's own
        // view, not directly in the activity.
        ImagePagerAdapter adapter=new ImagePagerAdapter(getChildFragmentManager(),list);
        adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewPager.setAdapter(adapter);

        return root;
    }
}
