/*
 * A join-request form for a group. newInstance stores the group in the arguments, onInitView shows
 * the group's name and wires the submit button, and the host activity handles the request through
 * SubmitCallback. There is nothing to load, so onRequestData is empty.
 */
package com.norvino.sopan.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyBean;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.SubmitButton;

import common.app.core.playback.SubmitCallback;

/**
 * Applying to a group that needs approval: the reason typed goes to the host's submitInvite.
 */
public class ApplyJoinFragment extends BaseFragment {

    public static ApplyJoinFragment newInstance(HobbyBean hobby) {
        ApplyJoinFragment fragment = new ApplyJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hobby", hobby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apply_join;
    }

    @Override
    public void onInitView(@NonNull View view) {
        // If the arguments or the group are missing, the name view keeps its layout text and the
        // button still works.
        HobbyBean hobby = getArguments() == null ? null : getArguments().getParcelable("hobby");
        if (hobby != null) {
            ((TextView) view.findViewById(R.id.tv_name)).setText(hobby.getName());
        }
        EditText input = view.findViewById(R.id.input_content);
        SubmitButton button = view.findViewById(R.id.btn_submit);
        // The host must implement SubmitCallback, or the cast throws ClassCastException on tap.
        // The text is read at tap time, so an empty reason is passed as an empty string.
        button.setOnClickListener(v -> ((SubmitCallback) requireActivity()).submitInvite(button, input.getText().toString()));
    }

    @Override
    public void onRequestData(boolean isInit) {
    }
}
