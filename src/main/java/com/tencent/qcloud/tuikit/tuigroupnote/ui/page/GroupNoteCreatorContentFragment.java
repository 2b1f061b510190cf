/*
 * Fragment page that shows the note creator's content layout. It is built with the shared
 * presenter and gives that presenter to the layout each time its view is inflated.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget.GroupNoteCreatorContentLayout;

public class GroupNoteCreatorContentFragment extends BaseFragment {
    public View rootView;
    public GroupNoteCreatorContentLayout contentLayout;
    public GroupNotePresenter presenter;

    public GroupNoteCreatorContentFragment(GroupNotePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_note_creator_content, container, false);
        // The layout file must contain the content layout under this id.
        contentLayout = rootView.findViewById(R.id.create_group_note_content_layout);

        // Each new view gets the presenter again, so a view recreated after onDestroyView is wired
        // to the same presenter.
        contentLayout.setPresenter(presenter);
        return rootView;
    }
}
