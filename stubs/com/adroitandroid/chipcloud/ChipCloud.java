// A stand-in for ChipCloud (com.adroitandroid:chipcloud, which no registry here serves), on
// material's ChipGroup and Chip. Only what PageFilter calls.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * One chip per label, in rows that wrap; one chip is selected at a time. Tapping a chip selects it
 * and reports chipSelected; tapping the selected chip clears it and reports chipDeselected.
 */
public class ChipCloud extends ChipGroup {

    private ChipListener chipListener;

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleSelection(true);
    }

    public void setSelectedChip(int index) {
        ((Chip) getChildAt(index)).setChecked(true);
        chipListener.chipSelected(index);
    }

    public static class Configure {
        private ChipCloud chipCloud;
        private String[] labels;
        private ChipListener chipListener;

        public Configure chipCloud(ChipCloud chipCloud) {
            this.chipCloud = chipCloud;
            return this;
        }

        public Configure labels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public Configure chipListener(ChipListener chipListener) {
            this.chipListener = chipListener;
            return this;
        }

        public void build() {
            chipCloud.chipListener = chipListener;
            chipCloud.removeAllViews();
            for (int i = 0; i < labels.length; i++) {
                int index = i;
                Chip chip = new Chip(chipCloud.getContext());
                chip.setText(labels[i]);
                chip.setCheckable(true);
                // A tap has toggled the chip when this runs; ChipGroup has cleared the one before.
                chip.setOnClickListener(v -> {
                    if (chip.isChecked()) chipListener.chipSelected(index);
                    else chipListener.chipDeselected(index);
                });
                chipCloud.addView(chip);
            }
        }
    }
}
