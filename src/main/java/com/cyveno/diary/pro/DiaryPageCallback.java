package com.cyveno.diary.pro;

public interface DiaryPageCallback {
    void onAttachmentAdded(String str);

    void onAttachmentRemoved(DiaryPage diaryPage, String str);

    void onEditFinished();

    void onPageChanged(DiaryPage diaryPage);

    void onPageCleared();
}
