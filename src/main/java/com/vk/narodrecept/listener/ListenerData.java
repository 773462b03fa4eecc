/*
 * Callback for article queries; test helpers that need only the list leave LastIndex empty.
 */
package com.vk.narodrecept.listener;

import com.vk.narodrecept.KonstArt;

import java.util.List;

/**
 * Receives the articles of one Firestore query.
 */
public interface ListenerData {
    void getDataFromFirestore(List<KonstArt> konstArtList);

    void LastIndex(int i);
}
