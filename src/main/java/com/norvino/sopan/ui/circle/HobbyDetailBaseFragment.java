/*
 * Base class for the group detail tab pages. Each page holds the group and takes owner and joined
 * from it, either from its arguments in onCreate or from setHobby, which also triggers the
 * subclass reload. The host context is kept as an EventListener between attach and detach.
 */
package com.norvino.sopan.ui.circle;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.event.EventListener;
import com.zendemex.base.BaseFragment;

public abstract class HobbyDetailBaseFragment extends BaseFragment {


    public static final String INTEREST_KEY = "interest";
    public static final String OWNER_KEY = "owner";

    public HobbyBean hobby;

    //是否群主
    public boolean owner;

    public boolean joined;

    public EventListener listener;

    public void setHobby(HobbyBean hobby) {
        this.hobby = hobby;
        // A null group is stored, but reload is skipped and owner and joined keep their old
        // values.
        if (hobby == null) {
            return;
        }
        this.owner = hobby.isCreateByMe();
        this.joined = hobby.isIjoined();
        reload();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EventListener) {
            listener = ((EventListener) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments, when present, must carry a group under INTEREST_KEY. The OWNER_KEY flag
            // is not read here; owner comes from the group.
            hobby = getArguments().getParcelable(INTEREST_KEY);
            owner = hobby.isCreateByMe();
            joined = hobby.isIjoined();
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }


    public abstract void reload();
}
