/*
 * Fragment showing the about screen: onCreateView inflates its layout without attaching it to the
 * container, keeps it in rootView, calls initContent and returns the view.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dordevex.pokeapp.R;

public class AboutFragment extends AbstractAppFragment {

    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.aboutapp_fragment, container, false);

        initContent();

        return rootView;
    }

    private void initContent() {
    }
}
