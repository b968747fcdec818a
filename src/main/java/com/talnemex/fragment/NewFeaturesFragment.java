/*
 * Shows a paged walkthrough of the features from FeaturesHelper.getNewFeatures, with a page
 * indicator and one action button that switches between skip and start. onCreateView builds the
 * pager, its adapter of NewFeaturesPageFragment pages and the indicator, and onPageSelected then
 * recolours the indicator and updates the button as the user swipes or presses D-pad keys.
 * Clicking the button records the features as seen and notifies a host activity that implements
 * NewFeaturesCallback. The current page is saved across recreation, and the window stays
 * fullscreen from onActivityCreated until onDestroy.
 */
package com.talnemex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnemex.smartphone.R;
import com.talnemex.utils.FeaturesHelper;
import com.talnemex.widgets.PageIndicator;

@SuppressLint("NewApi")
public class NewFeaturesFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String KEY_PAGE = "page";
    /**
     * Page restored from saved state, or 0 on first creation; it is applied once, when the pager
     * is set up.
     */
    private int mCurrentPage;
    private ViewPager mPager;
    private PageIndicator mPageIndicator;
    private Button mNextLastButton;
    private FeaturesHelper featuresHelper = new FeaturesHelper();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pager's live position rather than mCurrentPage, which only holds the restored
        // starting page.
        outState.putInt(KEY_PAGE, mPager.getCurrentItem());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(KEY_PAGE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_new_features, container,
                false);

        mNextLastButton = (Button) view.findViewById(R.id.next_button_last);
        // Acts on key-down only: left and right step the pager, and center or enter advance only
        // when the key comes from a view whose id is next_button. All other keys return false, so
        // the view's default handling, such as a click, still runs.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        movePrevious();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        moveNext();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        int id = v.getId();
                        if (id == R.id.next_button) {
                            moveNext();
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        mNextLastButton.setOnKeyListener(onKeyListener);
        mNextLastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The features are recorded as seen before the activity is told, so the record is
                // made even if the host leaves the screen in onFeaturesShown.
                featuresHelper.saveSeenFeatureNames();

                FragmentActivity activity = getActivity();
                // A host that does not implement NewFeaturesCallback is not notified.
                if (activity instanceof NewFeaturesCallback) {
                    ((NewFeaturesCallback) activity).onFeaturesShown();
                }
            }
        });

        final ViewGroup pagerLayout = (ViewGroup) view.findViewById(R.id.pager_layout);
        // Only a layout with no background of its own gets the gradient, which runs from the
        // resource colour at the top to that colour darkened twice at the bottom, about 49% per
        // channel: a red of 200 becomes 140 and then 98.
        if (pagerLayout.getBackground() == null) {
            int from = getResources().getColor(R.color.new_features_tab_layout_background);
            GradientDrawable pagerBackground = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{from, darker(darker(from))});
            pagerLayout.setBackgroundDrawable(pagerBackground);
        }

        // With exactly one feature the button shows at once with its layout text. With more, it
        // shows at once as skip only when skip_welcome_from_screen_id is 0; otherwise
        // onPageSelected reveals it later.
        final int featuresCount = featuresHelper.getNewFeatures().size();
        if (featuresCount == 1) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.requestFocus();
        } else if (getResources().getInteger(R.integer.skip_welcome_from_screen_id) == 0) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.skip);
            mNextLastButton.requestFocus();
        }
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // With no pager view or no features, pager setup is skipped and mPageIndicator is left
        // unset.
        if (mPager != null && featuresCount != 0) {
            mPageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);
            mPageIndicator.setPages(featuresCount);
            // The count is fixed at featuresCount, but getItem queries getNewFeatures() again by
            // position, so that list must keep the same order and size.
            mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return featuresCount;
                }

                @Override
                public Fragment getItem(int position) {
                    return NewFeaturesPageFragment.newInstance(
                            featuresHelper.getNewFeatures().get(position));
                }

            });
            // Page 0 is styled by hand because the listener is only added below; a colour of 0
            // keeps the indicator's existing colour.
            int color = featuresHelper.getNewFeatures().get(0).getColorIndicator();
            mPageIndicator.setActivePage(0, false);
            if (color != 0) {
                mPageIndicator.setActiveIndicatorColor(ContextCompat.getColor(getContext(), color));
            }
            // The listener is registered before the restored page is applied, so a non-zero
            // restored page goes through onPageSelected and sets the button state.
            mPager.addOnPageChangeListener(this);
            mPager.setCurrentItem(mCurrentPage, false);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fullscreen flag set here is cleared again in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPager.removeOnPageChangeListener(this);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A value of 0 means no indicator colour; any other value is resolved as a colour resource
        // id.
        int color = featuresHelper.getNewFeatures().get(position).getColorIndicator();
        mPageIndicator.setActivePage(position, false);
        if (color != 0) {
            mPageIndicator.setActiveIndicatorColor(ContextCompat.getColor(getContext(), color));
        }

        // The last page always shows start, pages at or past skip_welcome_from_screen_id show
        // skip, and earlier pages leave the button as it was. For example, with four features and
        // a value of 2, pages 0 and 1 change nothing, page 2 shows skip and page 3 shows start.
        int skipWelcomeScreenId = getResources().getInteger(R.integer.skip_welcome_from_screen_id);
        if(position == featuresHelper.getNewFeatures().size() - 1) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.start);
            mNextLastButton.requestFocus();
        } else if(position >= skipWelcomeScreenId) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.skip);
            mNextLastButton.requestFocus();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Scales each RGB channel to 70%, keeping alpha.
    public static int darker(final int color) {
        final int alpha = Color.alpha(color);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);

        // The float cast truncates, so a channel of 255 becomes 178; each result stays within 0 to
        // 255 because every input channel is already in that range.
        return Color.argb(alpha, Math.max((int) (red * 0.7f), 0),
                Math.max((int) (green * 0.7f), 0),
                Math.max((int) (blue * 0.7f), 0));
    }

    private void moveNext() {
        // ViewPager clamps the index, so on the last page this call leaves the page unchanged.
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    private void movePrevious() {
        // On the first page this index clamps to 0, so the page does not change.
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    /**
     * Implemented by the host activity to learn when the user has pressed the final button.
     */
    public interface NewFeaturesCallback {
        void onFeaturesShown();
    }

}
