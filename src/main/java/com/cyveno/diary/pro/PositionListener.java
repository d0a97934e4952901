package com.cyveno.diary.pro;

public interface PositionListener {
    void onPositionSelected(int id);
}
