/*
 * Inflates one of four splash layouts, chosen by the integer argument "selection", which ranges
 * from 1 to 4.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentSplashScreen extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root;
        Bundle arguments = getArguments();
        // The fragment has to be created with an arguments Bundle. A missing "selection" key reads
        // as 0, which falls to the default case and shows splash_1, as any other out-of-range
        // value does.
        int selection = arguments.getInt("selection");
        switch (selection) {
            case 1:
                root = (ViewGroup) inflater.inflate(R.layout.splash_1, container, false);
                break;
            case 2:
                root = (ViewGroup) inflater.inflate(R.layout.splash_2, container, false);
                break;
            case 3:
                root = (ViewGroup) inflater.inflate(R.layout.splash_3, container, false);
                break;
            case 4:
                root = (ViewGroup) inflater.inflate(R.layout.splash_4, container, false);
                break;
            default:
                root = (ViewGroup) inflater.inflate(R.layout.splash_1, container, false);
                break;
        }
        return root;
    }
}
