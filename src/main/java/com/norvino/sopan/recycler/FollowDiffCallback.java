/*
 * Tells DiffUtil how to turn an old list of followed authors into a new one, so a RecyclerView
 * adapter can update only the rows that changed. DiffUtil first pairs rows with areItemsTheSame
 * and then calls areContentsTheSame only for the pairs it found. Both methods read the two lists
 * given to the constructor, so those lists must stay unchanged while the diff runs.
 */
package com.norvino.sopan.recycler;

import androidx.recyclerview.widget.DiffUtil;

import com.norvino.sopan.bean.UniversityAuthorBean;

import java.util.List;
import java.util.Objects;

/**
 * Diffs two lists of followed authors: the same author has the same page (scheme); a row changes
 * when its name or signature does.
 */
public class FollowDiffCallback extends DiffUtil.Callback {
    private final List<UniversityAuthorBean> oldList;
    private final List<UniversityAuthorBean> newList;

    public FollowDiffCallback(List<UniversityAuthorBean> oldList, List<UniversityAuthorBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals treats two null schemes as equal, so rows that have no scheme all pair
        // with one another.
        return Objects.equals(oldList.get(oldItemPosition).scheme, newList.get(newItemPosition).scheme);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        UniversityAuthorBean oldItem = oldList.get(oldItemPosition);
        UniversityAuthorBean newItem = newList.get(newItemPosition);
        return Objects.equals(oldItem.nickName, newItem.nickName) && Objects.equals(oldItem.signature, newItem.signature);
    }
}
