/*
 * A diary page view that pairs a text editor with a stack of attachment thumbnails.
 * onFinishInflate binds the editor and photo layout, and most other methods rely on that. The
 * owning screen then fills in date labels, text and font settings, and feeds files in through
 * setAttachment. Each attachment is kept in the attachments list and drawn as an ImageView in the
 * holder, and the same list backs the gallery dialog that onViewPhoto opens. Opening, replacing
 * and deleting attachments are passed to the DiaryPageCallback, so those actions do nothing until
 * it is set.
 */
package com.cyveno.diary.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class DiaryPage extends RelativeLayout implements PhotoActionListener{

	/**
	 * Bound in onFinishInflate and null until then, which is why the editor-facing methods check
	 * it.
	 */
	DiaryEditor editor;
	DiaryPageCallback attachmentListener;
	/**
	 * Holds one entry per attached file, in the order added, and removeLastAttachment drops from
	 * the end. Entries keep their place even after their thumbnails are recycled.
	 */
	ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private PagePhotoLayout photoLayout;
	private Calendar selectedDate;
	private String attachmentPaths;
	AttachmentAdapter attachmentAdapter;
	Dialog galleryDialog;
	private DiaryEntry entry;

	Random random = new Random();
	/**
	 * setAttachment sets this to the latest URI and hideAttachments clears it.
	 */
	private Uri attachmentUri;

	public DiaryPage(Context context) {
		super(context);
	}
	
	public DiaryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// random margins give the stacked thumbnails a scattered look
	private void addAttachmentView(ImageView iview) {
		RelativeLayout holder = (RelativeLayout) findViewById(R.id.diary_page_attachment_holder);
		// Every view is sized to fill the holder, so thumbnails stack on top of each other and
		// only the margins offset them: top gets 0 to 19, the other sides 0 to 14.
		iview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The params set just above are read back and cast, so the margins are changed on that
		// same object.
		RelativeLayout.LayoutParams rlp = (LayoutParams) iview.getLayoutParams();
		rlp.topMargin = random.nextInt(20);
		rlp.bottomMargin = random.nextInt(15);
		rlp.leftMargin = random.nextInt(15);
		rlp.rightMargin = random.nextInt(15);
		iview.setLayoutParams(rlp);
		holder.addView(iview);
	}

	/**
	 * Shows a menu with one entry, Delete; choosing it hands the page and the gallery position to
	 * DeleteAttachmentListener.
	 */
	static void showAttachmentActions(DiaryPage page, int position) {
		LabeledIcon[] actions = {new LabeledIcon("Delete", R.drawable.trash)};
		IconMenuAdapter actionAdapter = new IconMenuAdapter(page, page.getContext(), actions, actions);
		new AlertDialog.Builder(page.getContext())
				.setTitle("Select Action")
				.setAdapter(actionAdapter, new DeleteAttachmentListener(page, position))
				.show();
	}

	/**
	 * Does nothing without a callback. Images go to the callback's onOpenImage, and any other type
	 * goes to an ACTION_VIEW intent for the file.
	 */
	static void openAttachment(DiaryPage page, String path) {
		if(page.attachmentListener != null) {
			String mimeType = DiaryActivity.getMimeType(path);
			if(mimeType.contains("image")) {
				if(page.attachmentListener != null) {
					page.attachmentListener.onOpenImage(path);
				}
			} else {
				if(mimeType.contains("video")) {
					mimeType = "video/*";
				} else if(mimeType.contains("audio")) {
					mimeType = "audio/*";
				} else if(TextUtils.isEmpty(mimeType)) {
					mimeType = "*/*";
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
				try {
					page.getContext().startActivity(intent);
				} catch(ActivityNotFoundException e) {
					Toast.makeText(page.getContext(), "No supported applications found to view the attachmnet", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Rebuilds the holder from the list. The holder is cleared first so views are not duplicated,
	 * and attachments whose thumbnail is null, such as after recycleAttachmentThumbnails, get no
	 * view.
	 */
	static void refreshAttachmentViews(DiaryPage page) {
		((RelativeLayout) page.findViewById(R.id.diary_page_attachment_holder)).removeAllViews();
		if(page.attachments != null && page.attachments.size() > 0) {
			Iterator<Attachment> iter = page.attachments.iterator();
			while(iter.hasNext()) {
				Attachment att = iter.next();
				if(att.thumbnail != null) {
					ImageView iview = new ImageView(page.getContext());
					iview.setImageBitmap(att.thumbnail);
					iview.setScaleType(ImageView.ScaleType.FIT_XY);
					page.addAttachmentView(iview);
				}
			}
			// A non-empty list keeps the photo layout visible even if no view was added; only an
			// empty or null list hides it.
			return;
		}
		
		page.hideAttachments();
	}

	public final DiaryEditor getEditor() {
		return editor;
	}

	public final void setFontSize(float fontSize) {
		if(editor != null) {
			editor.setTextSize(fontSize);
			editor.invalidate();
		}
	}

	/**
	 * Ids font_2 to font_7 load a font from the app's assets on each call, and any other id falls
	 * back to Typeface.DEFAULT. The typeface is applied only once the editor is bound.
	 */
	public final void setFontStyle(int id) {
		Typeface typeface = Typeface.DEFAULT;
		switch(id) {
		case R.id.font_2:
			typeface = Typeface.createFromAsset(getResources().getAssets(), "Belligerent.ttf");
			break;
		
		case R.id.font_3:
			typeface = Typeface.createFromAsset(getResources().getAssets(), "Blokletters-Balpen.ttf");
			break;
		
		case R.id.font_4:
			typeface = Typeface.createFromAsset(getResources().getAssets(), "Calluna-Regular.otf");
			break;
		
		case R.id.font_5:
			typeface = Typeface.createFromAsset(getResources().getAssets(), "Architects Daughter.ttf");
			break;
		
		case R.id.font_6:
			typeface = Typeface.createFromAsset(getResources().getAssets(), "Pacifico.ttf");
			break;
		
		case R.id.font_7:
			typeface = Typeface.createFromAsset(getResources().getAssets(), "ShortStack-Regular.otf");
			break;

		default:
			
			break;
		}
		
		if(editor != null) {
			editor.setTypeface(typeface);
		}
	}

	public final void setAttachment(Uri uri) {
		// A null URI means nothing new was picked, so the photo layout is hidden only if it holds
		// no attachments of its own.
		if(uri == null)	{
			if(!photoLayout.hasAttachments()) {
				photoLayout.setVisibility(GONE);
			}
			
			return;
		}
		
		photoLayout.setVisibility(VISIBLE);
		this.attachmentUri = uri;
		if(uri != null) {
			File attachment = new File(uri.getPath());
			// If the URI's path has no file on disk, the whole attachment area is hidden and
			// attachmentUri is cleared instead of adding an entry.
			if(attachment.exists()) {
				Attachment att = new Attachment(this);
				att.path = attachment.getAbsolutePath();
				att.mimeType = DiaryActivity.getMimeType(att.path);

				if(att.mimeType.contains("image")) {
					Bitmap source = DiaryActivity.loadScaledBitmap(attachment);
					// Images get 100x110 thumbnails, while the fallback branch below uses 100x100. An
					// image that does not decode gets the stock icon, as there.
					att.thumbnail = (source != null) ? Bitmap.createScaledBitmap(source, 100, 110, true)
							: BitmapFactory.decodeResource(getResources(), R.drawable.default_attach);
				} else if(att.mimeType.contains("video")) {
					// This can return null for a video it cannot read; the attachment is still
					// added to the list but gets no view.
					att.thumbnail = ThumbnailUtils.createVideoThumbnail(attachment.getAbsolutePath(), Thumbnails.MICRO_KIND);
				} else if(att.mimeType.contains("audio")) {
					att.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.audio_play_icon);
				} else {
					// Other types are still tried as images, so a file whose type names neither
					// image, video nor audio but decodes as a bitmap gets a 100x100 thumbnail.
					Bitmap source = DiaryActivity.loadScaledBitmap(attachment);
					if(source != null) {
						att.thumbnail = Bitmap.createScaledBitmap(source, 100, 100, true);
					} else {
						att.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.default_attach); 
					}
				}
				
				// The entry is added before any view, so the list can hold attachments that have
				// no thumbnail view.
				attachments.add(att);
				
				if(att.thumbnail != null) {
					ImageView iview = new ImageView(getContext());
					iview.setImageBitmap(att.thumbnail);
					iview.setScaleType(ImageView.ScaleType.FIT_XY);
					addAttachmentView(iview);
				}
			} else {
				hideAttachments();
			}
		}
	}
	
	public final void setAttachmentListener(DiaryPageCallback attachmentListener)	{
		this.attachmentListener = attachmentListener;
	}
	
	public final void setEntry(DiaryEntry entry) {
		this.entry = entry;
	}
	
	public final void setTodayDate(String todayDate) {
		TextView tdate = (TextView) findViewById(R.id.diary_todays_date);
		tdate.setText(todayDate);
	}
	
	public final void setDate(Calendar selectedDate)	{
		// Stores a copy, so later changes to the caller's Calendar do not move this page's date.
		// getDate returns that stored copy itself, not a new one.
		this.selectedDate = (Calendar) selectedDate.clone();
	}
	
	public final void setEditorReadOnly(boolean readOnly) {
		if(editor != null) {
			editor.setReadOnly(readOnly);
		}
	}
	
	public final float getFontSize() {
		// Returns 0 when no editor is bound.
		return editor != null ? editor.getTextSize() : 0;
	}
	
	public final void setWeekday(String weekday) {
		TextView wkday = (TextView) findViewById(R.id.diary_todays_weekday);
		wkday.setText(weekday);
	}
	
	/**
	 * Gives "" without an editor; otherwise gives the editor text with leading and trailing
	 * whitespace removed.
	 */
	public final String getText() {
		String text = "";
		if(editor != null) {
			text = editor.getEditableText().toString();
			if(!TextUtils.isEmpty(text))	{
				text = text.trim();
			}
		}
		
		return text;
	}
	
	public final void setMonth(String month)	{
		TextView monthText = (TextView) findViewById(R.id.diary_month);
		monthText.setText(month);
	}
	
	public final Calendar getDate()	{
		return selectedDate;
	}
	
	public final void setYear(String year)	{
		TextView yr = (TextView) findViewById(R.id.diary_year);
		yr.setText(year);
	}

	/**
	 * Frees the thumbnail bitmaps and nulls them, skipping any already recycled. The attachments
	 * stay in the list, so a later refreshAttachmentViews draws none of them.
	 */
	public final void recycleAttachmentThumbnails() {
		if(attachments != null) {
			Iterator<Attachment> iter = attachments.iterator();
			while(iter.hasNext())	{
				Attachment att = iter.next();
				if(att.thumbnail != null && !att.thumbnail.isRecycled()) {
					att.thumbnail.recycle();
					att.thumbnail = null;
				}
			}
		}
	}
	
	public final void setText(String text)	{
		if(editor != null) {
			editor.setText(text);
		}
	}
	
	public final void hideAttachments() {
		// Does nothing if the photo layout was never bound.
		if(photoLayout != null)	{
			photoLayout.setVisibility(GONE);
			attachmentUri = null;
		}
	}
	
	public final void setAttachmentPaths(String attachmentPaths) {
		this.attachmentPaths = attachmentPaths;
	}
	
	@Override
	public final void onViewPhoto() {
		// Each call builds a new adapter and dialog over the current attachments list and replaces
		// the ones stored in the fields.
		RelativeLayout rlayout = (RelativeLayout) inflate(getContext(), R.layout.attachment_gallery_layout, null);
		Gallery gallery = (Gallery) rlayout.findViewById(R.id.diary_attachment_gallery);
		attachmentAdapter = new AttachmentAdapter(this);
		gallery.setAdapter(attachmentAdapter);
		gallery.setOnItemLongClickListener(new AttachmentLongClickListener(this));
		gallery.setOnItemClickListener(new AttachmentClickListener(this));
		galleryDialog = new Dialog(getContext(), R.style.FullHeightDialog_no_animatation);
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of it.
		galleryDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		galleryDialog.setContentView(rlayout);
		WindowManager.LayoutParams params = galleryDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		galleryDialog.getWindow().setAttributes(params);
		galleryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		galleryDialog.show();
		Toast.makeText(getContext(), "Tap to view & Long press to delete", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onReplacePhoto() {
		if(attachmentListener != null) {
			attachmentListener.onReplaceAttachment();
		}
	}
	
	@Override
	public final void onDeletePhoto() {
		// Passes the request on only when the photo layout is bound and a callback is set.
		if(photoLayout != null && attachmentListener != null) {
			attachmentListener.onDeleteAttachment();
		}
	}
	
	/**
	 * Drops the newest list entry and asks the photo layout to drop its last one too; an empty
	 * list is left alone.
	 */
	public final void removeLastAttachment() {
		
		if(attachments != null && attachments.size() > 0) {
			attachments.remove(attachments.size() - 1);
		}
		
		if(photoLayout != null) {
			photoLayout.removeLastAttachment();
		}
	}
	
	public final DiaryEntry getEntry() {
		return entry;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		editor = (DiaryEditor) findViewById(R.id.diary_editor);
		if(editor != null) {
			editor.addTextChangedListener(new PageTextWatcher(this));
		}
		
		photoLayout = (PagePhotoLayout)findViewById(R.id.diary_page_photo_layout);
		// There is no null check here, so the inflated layout must contain the photo layout;
		// setAttachment and the listener link rely on it.
		photoLayout.setListener(this);
	}
}
