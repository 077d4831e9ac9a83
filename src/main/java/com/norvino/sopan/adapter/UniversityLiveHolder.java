package com.norvino.sopan.adapter;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A live-stream row: its cover, title and host, with the live tag of its layout.
 */
public class UniversityLiveHolder extends UniversityOneSmallImageHolder {
    public UniversityLiveHolder(@NonNull View itemView, boolean compactMode) {
        super(itemView, compactMode, false);
    }
}
