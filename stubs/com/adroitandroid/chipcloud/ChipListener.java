// A stand-in for ChipCloud (com.adroitandroid:chipcloud, which no registry here serves), on
// material's ChipGroup and Chip. Only what PageFilter calls.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
