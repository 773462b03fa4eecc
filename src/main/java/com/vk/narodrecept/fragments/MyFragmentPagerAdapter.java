/*
 * Pager adapter that builds an ImagePage fragment per URL, passing the URL through fragment
 * arguments so a page recreated by the system can still read it.
 */
package com.vk.narodrecept.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.koushikdutta.ion.Ion;

import java.util.List;

/**
 * One page per image URL of an article. The list is read at each call, so a URL added to it
 * shows after notifyDataSetChanged.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<String> imageUrls;

    public MyFragmentPagerAdapter(FragmentManager fm, List<String> imageUrls) {
        // Only the visible page reaches RESUMED; the others stay STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.imageUrls = imageUrls;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment manager keeps one page per position, so getItem runs only for positions it
        // holds none for; appending a URL adds a page, but a changed URL at an existing position
        // keeps the old page.
        ImagePage page = new ImagePage();
        Bundle arguments = new Bundle();
        arguments.putString(ImagePage.ARGUMENT_URL, imageUrls.get(position));
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * Shows the image at the URL of its arguments.
     */
    public static class ImagePage extends Fragment {
        static final String ARGUMENT_URL = "url";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            Ion.with(imageView).load(getArguments().getString(ARGUMENT_URL));
            return imageView;
        }
    }
}
