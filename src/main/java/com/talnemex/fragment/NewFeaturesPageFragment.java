/*
 * Shows one feature page. newInstance copies a FeatureInfo's title, description and image resource
 * into the fragment's arguments bundle, and onCreateView reads them back into whichever of the
 * title, description and image views the new_feature layout contains. Keeping the content in
 * arguments rather than in fields lets the framework recreate the page with the same text and
 * image.
 */
package com.talnemex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnemex.smartphone.R;
import com.talnemex.utils.FeaturesHelper;

public class NewFeaturesPageFragment extends Fragment {

    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE = "image";

    public static NewFeaturesPageFragment newInstance(
            FeaturesHelper.FeatureInfo featureInfo) {
        final NewFeaturesPageFragment fragment = new NewFeaturesPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, featureInfo.getTitle());
        arguments.putString(DESCRIPTION, featureInfo.getDescription());
        arguments.putInt(IMAGE, featureInfo.getImageRes());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not resolved against
        // the pager container.
        View view = inflater.inflate(R.layout.new_feature, null);
        final Bundle arguments = getArguments();
        // Without arguments, the views keep whatever content the layout gives them.
        if (arguments != null) {
            TextView title = (TextView) view.findViewById(R.id.feature_title);
            // Each view is null-checked, so a layout variant that omits the title, description or
            // image still inflates and fills in the rest.
            if (title != null) {
                title.setText(arguments.getString(TITLE));
            }

            TextView description = ((TextView) view
                    .findViewById(R.id.feature_description));
            if (description != null) {
                description.setText(arguments.getString(DESCRIPTION));
            }

            ImageView image = ((ImageView) view
                    .findViewById(R.id.feature_image));
            if (image != null) {
                image.setImageResource(arguments.getInt(IMAGE));
            }
        }

        return view;
    }
}
