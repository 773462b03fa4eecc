/*
 * Shows the category labels as a chip cloud on one pager page and reports chip choices through a
 * MyListener: a selected chip sends its index, a deselected one sends -1. setCategory and
 * setListener must be called before the view is built, because the chip matching cat is
 * preselected only during the first onCreateView. isLoad stays false while the chips are built and
 * preselected, so nothing is forwarded then; once it is true, user taps reach the listener.
 */
package com.vk.narodrecept.alerts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.vk.narodrecept.R;
import com.vk.narodrecept.listener.MyListener;

public class PageFilter extends Fragment {
    private String arr[] ;
    int pageNumber;
    int backColor;
    private String art;
    private ChipCloud chipCloud;
    private MyListener myListener;
    private String cat;
    private boolean isLoad = false;
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    /**
     * Stores the page number in the arguments.
     */
    static PageFilter newInstance(int page) {
        PageFilter pageFragment = new PageFilter();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }
    public void setArt(String art) {
        this.art = art;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_filter, null);
        ChipCloud chipCloud = view.findViewById(R.id.chip_cloudwer);
        Log.i("PageFilterw", "onCreateView: ");

        // Labels come from the same rubr array the article dialog uses, so reported indexes map to
        // the same category names.
        arr = getResources().getStringArray(R.array.rubr);
        new ChipCloud.Configure()
                .chipCloud(chipCloud)
                .labels(arr)
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        Log.i("arrTag_",  index + "");
                        // Forwards only when a listener exists and the first view build has
                        // finished.
                        if(myListener != null && isLoad){
                            myListener.onclick(index);
                        }
                    }
                    @Override
                    public void chipDeselected(int index) {
                        if(myListener != null && isLoad){
                            // Deselection reports -1 instead of the chip's index, so the listener
                            // cannot tell which chip was cleared.
                            myListener.onclick(-1);
                        }
                        Log.i("arrTag_uncheck ", index + "");
                    }
                })

                .build();
        // Preselection happens only on the first build; later view recreations skip it.
        if(cat != null && !isLoad){
            for(int i = 0; i< arr.length; i++){
                // Matching is an exact string comparison, so a category that differs in case or
                // spacing selects nothing.
                if(arr[i].equals(cat)){
                    chipCloud.setSelectedChip(i);
                }
            }
        }
        isLoad = true;
        return view;
    }

    public void setCategory(String cat){
        this.cat = cat;
    }

    public void setListener(MyListener listener){
        this.myListener = listener;
    }
}
