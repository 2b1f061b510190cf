/*
 * Supplies ViewPager2 pages from a fragments list that callers assign directly. The page count
 * follows that list, and a null list gives no pages.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class NoteFragmentAdapter extends FragmentStateAdapter {
    public List<Fragment> fragments;

    public NoteFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return (fragments == null) ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        } else {
            // A position past the end of the list gets a blank Fragment, because createFragment
            // may not return null.
            return new Fragment();
        }
    }
}
