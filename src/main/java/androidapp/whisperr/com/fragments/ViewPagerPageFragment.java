/*
 * Shows a swipeable pager of three child pages (favorites, books and eplay) with a dot indicator
 * linked to it. The layout is inflated in onCreateView, and the pager is wired up in onViewCreated
 * once the views exist.
 */
package androidapp.whisperr.com.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.adapters.FavoritesPagerAdapter;

public class ViewPagerPageFragment extends Fragment{

    private PagerAdapter mPagerAdapter;

    public final static String TAG = "ViewPagerPageFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = view.findViewById(R.id.viewpager);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        mPagerAdapter = new FavoritesPagerAdapter(getChildFragmentManager());
        ((FavoritesPagerAdapter)mPagerAdapter).addFragment(new FavoritesFragment(), "favrites");
        ((FavoritesPagerAdapter)mPagerAdapter).addFragment(new BooksFragment(), "books");
        ((FavoritesPagerAdapter)mPagerAdapter).addFragment(new EplayFragment(), "eplay");

        mPager.setAdapter(mPagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabDots);
        // Passing true makes the tabs refresh when the adapter changes; the tabDots layout shows
        // one tab per page.
        tabLayout.setupWithViewPager(mPager, true);

    }

    /**
     * Assigned in onViewCreated, although it is declared after that method.
     */
    private ViewPager mPager;

}
