/*
 * The same flow as ApplyJoinFragment but with no text field. newInstance puts the group in the
 * arguments, and onInitView shows its name and hands the join button to the host activity as a
 * SubmitCallback.
 */
package com.norvino.sopan.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.SubmitButton;

import common.app.core.playback.SubmitCallback;

/**
 * Joining a group that needs no approval: one button, handed to the host's submitApply.
 */
public class FreeJoinFragment extends BaseFragment {

    public static FreeJoinFragment newInstance(HobbyBean hobby) {
        FreeJoinFragment fragment = new FreeJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hobby", hobby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_free_join;
    }

    @Override
    public void onInitView(@NonNull View view) {
        HobbyBean hobby = getArguments() == null ? null : getArguments().getParcelable("hobby");
        if (hobby != null) {
            ((TextView) view.findViewById(R.id.tv_name)).setText(hobby.getName());
        }
        SubmitButton button = view.findViewById(R.id.btn_join);
        // The tapped SubmitButton itself goes to the host. A host that is not a SubmitCallback
        // makes this cast throw on tap.
        button.setOnClickListener(v -> ((SubmitCallback) requireActivity()).submitApply(button));
    }

    @Override
    public void onRequestData(boolean isInit) {
    }
}
