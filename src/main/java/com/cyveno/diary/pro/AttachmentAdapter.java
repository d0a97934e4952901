/*
 * Supplies the attachment gallery of a DiaryPage with one item view per entry in the page's
 * attachments list. The MIME type picks the layout: image, video and audio each have their own,
 * and anything else gets the generic file layout. Every item shows the attachment's thumbnail at
 * the same fixed size, with a background read once from the theme in the constructor.
 */
package com.cyveno.diary.pro;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class AttachmentAdapter extends BaseAdapter {
    final DiaryPage page;
    private final int backgroundResId;
    private final float density;

    public AttachmentAdapter(DiaryPage page) {
        this.page = page;
        // Reads the first attribute of galleryAttrs as a resource id, falling back to 0 if it is
        // unset. The TypedArray must be recycled after use.
        TypedArray arr = page.getContext().obtainStyledAttributes(StyleableIds.galleryAttrs);
        this.backgroundResId = arr.getResourceId(0, 0);
        arr.recycle();
        this.density = page.getContext().getResources().getDisplayMetrics().density;
    }

    public final int getCount() {
        return this.page.attachments.size();
    }

    public final Object getItem(int position) {
        return this.page.attachments.get(position);
    }

    /**
     * Returns 0 for every position, so item ids do not tell attachments apart.
     */
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new view on each call and does not reuse convertView. mimeType must be non-null,
     * since contains is called on it.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        Attachment attachement = this.page.attachments.get(position);
        // The substring checks run in order, so the first of image, video or audio found in the
        // MIME type wins.
        if (attachement.mimeType.contains("image")) {
            itemView = DiaryPage.inflate(this.page.getContext(), R.layout.photo_item, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.diary_photo_thumb);
            imageView.setImageBitmap(attachement.thumbnail);
            // Converts 130 by 110 dp to pixels, rounding to the nearest pixel. At density 1.5 this
            // gives 195.5 and 165.5, which the cast turns into 195 by 165; at density 2.0 it gives
            // 260 by 220.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) ((this.density * 130.0f) + 0.5f), (int) ((this.density * 110.0f) + 0.5f)));
            imageView.setBackgroundResource(this.backgroundResId);
        } else if (attachement.mimeType.contains("video")) {
            itemView = DiaryPage.inflate(this.page.getContext(), R.layout.video_item, null);
            ImageView videoThumb = (ImageView) itemView.findViewById(R.id.diary_video_thumb);
            videoThumb.setImageBitmap(attachement.thumbnail);
            videoThumb.setImageBitmap(attachement.thumbnail);
            videoThumb.setLayoutParams(new RelativeLayout.LayoutParams((int) ((this.density * 130.0f) + 0.5f), (int) ((this.density * 110.0f) + 0.5f)));
            videoThumb.setBackgroundResource(this.backgroundResId);
        } else if (attachement.mimeType.contains("audio")) {
            itemView = DiaryPage.inflate(this.page.getContext(), R.layout.audio_item, null);
            ImageView audioThumb = (ImageView) itemView.findViewById(R.id.diary_audio_thumb);
            audioThumb.setImageBitmap(attachement.thumbnail);
            audioThumb.setImageBitmap(attachement.thumbnail);
            audioThumb.setLayoutParams(new RelativeLayout.LayoutParams((int) ((this.density * 130.0f) + 0.5f), (int) ((this.density * 110.0f) + 0.5f)));
            audioThumb.setBackgroundResource(this.backgroundResId);
        } else {
            itemView = DiaryPage.inflate(this.page.getContext(), R.layout.file_item, null);
            ImageView fileThumb = (ImageView) itemView.findViewById(R.id.diary_file_thumb);
            fileThumb.setImageBitmap(attachement.thumbnail);
            fileThumb.setLayoutParams(new RelativeLayout.LayoutParams((int) ((this.density * 130.0f) + 0.5f), (int) ((this.density * 110.0f) + 0.5f)));
            fileThumb.setBackgroundResource(this.backgroundResId);
        }
        return itemView;
    }
}
