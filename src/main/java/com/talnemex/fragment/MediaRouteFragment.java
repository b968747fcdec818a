/*
 * Invisible fragment that contributes a cast media-route button to its host's options menu.
 * onCreate touches the shared cast context and opts into the options menu, onCreateOptionsMenu
 * inflates the cast menu and wires its route item, and onCreateView returns an empty view.
 */
package com.talnemex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnemex.smartphone.R;
import com.talnemex.utils.CastContextFactory;

public class MediaRouteFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value is discarded; the call runs before the options menu is built.
        CastContextFactory.INSTANCE.getSharedInstance();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.cast_main_menu, menu);

        // The item id passed here must exist in cast_main_menu, which is inflated just above.
        CastContextFactory.INSTANCE.setUpMediaRouteButton(menu, R.id.media_route_menu_item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A GONE view takes no layout space, so the fragment adds nothing visible.
        View view = new View(getActivity());
        view.setVisibility(View.GONE);
        return view;
    }
}
