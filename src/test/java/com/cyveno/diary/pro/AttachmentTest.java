/*
 * Robolectric tests of attaching pictures, video and sound to the visible diary page through the
 * camera menu and its source dialogs. Helpers start the diary past its terms screen, write
 * decodable JPEG files, register fake capture apps, fake a media-store recording with decoder
 * metadata and count open file handles. Each test answers the started intents through the shadow
 * activity and checks both the page's attachment holder and the attachment string read back from
 * the database, in which each path follows a bar.
 */
package com.cyveno.diary.pro;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
	/**
	 * Returns a set-up diary with the first-launch start already taken off the queue, so later
	 * getNextStartedActivityForResult calls see only the test's own starts.
	 */
	static DiaryActivity start() {
		final DiaryActivity a = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		shadowOf(a).getNextStartedActivityForResult(); // the terms screen
		return a;
	}

	static DiaryPage page(DiaryActivity a) {
		// Looks up the visible page through the adapter by the pager's current index.
		return (DiaryPage) a.pagerAdapter.findPageView(a.pager.getCurrentItem());
	}

	static String stored(DiaryActivity a) {
		// Reads the attachment column through a fresh DiaryDatabaseHelper for the visible page's
		// entry, so assertions check what was persisted and not only what the view shows.
		return new DiaryDatabaseHelper(a).getAttachment(page(a).getEntry());
	}

	static String jpeg(File file) throws Exception {
		// Creates missing parent folders, then writes a blank 300 by 240 bitmap as JPEG at quality
		// 90 and returns the path.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** Camera menu item, the source (Picture, Video, Sound), then the app in the chooser when one shows. */
	static ShadowActivity.IntentForResult choose(DiaryActivity a, int source, int app) {
		a.findViewById(R.id.diary_menu_item_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// With app 0 the chooser's capture entry is taken and with 1 its picker entry; a negative
		// app skips this click for the case where no chooser appears.
		if (app >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(app);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The host gets a capture app for the action. */
	static void install(Activity a, String action) {
		// A ResolveInfo holding only a package name is enough for the shadow package manager to
		// report a handler for the action, which is what makes the chooser appear.
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "host.camera";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
	}

	/** The recorder puts its file in the host's media store (a frame for its video decoder) and returns the URI. */
	static Uri record(Activity a, Uri collection, String name, String[] path) throws Exception {
		final ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		// The inserted media-store row carries a DATA path; a JPEG is written there and its path
		// handed out through path[0], since the method itself returns the URI.
		final Uri uri = a.getContentResolver().insert(collection, cv);
		try (Cursor c = a.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			path[0] = jpeg(new File(c.getString(0)));
		}
		// Width, height and duration metadata plus a registered frame let the shadow
		// MediaMetadataRetriever answer for this path as it would for a video.
		for (int key : new int[] { METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT, METADATA_KEY_DURATION }) {
			ShadowMediaMetadataRetriever.addMetadata(path[0], key, "64");
		}
		ShadowMediaMetadataRetriever.addFrame(path[0], 32000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		return uri;
	}

	/** How many of this process's file handles are open on the file. */
	static long handles(String file) throws Exception {
		// Counts entries of /proc/self/fd whose link target equals the canonical path; descriptors
		// that vanish or cannot be read count as not matching, and the check needs a host with
		// /proc.
		final Path target = new File(file).getCanonicalFile().toPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fileUrisCameraWithoutUriAndUndecodablePictureAttach() throws Exception {
		final DiaryActivity a = start();
		final ShadowActivity sa = shadowOf(a);
		final ViewGroup holder = (ViewGroup) page(a).findViewById(R.id.diary_page_attachment_holder);
		// The camera answers with an intent that holds no URI: the photo is found at photoPath.
		install(a, MediaStore.ACTION_IMAGE_CAPTURE);
		ShadowActivity.IntentForResult r = choose(a, 0, 0);
		// The capture intent names its output location in EXTRA_OUTPUT; the test writes the photo
		// there before answering, as a camera app would.
		final String photo = jpeg(new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Answered with an empty intent instead of null, yet the photo at the output path is still
		// the one stored.
		sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent());
		assertEquals("|" + photo, stored(a));
		assertEquals(0, handles(photo)); // its thumbnail's streams are closed again
		// Video and sound recorders that answer with the file's own URI.
		final String[] video = new String[1];
		record(a, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", video);
		install(a, MediaStore.ACTION_VIDEO_CAPTURE);
		// This recorder answers with a file URI for a path that also has faked video metadata,
		// where attachPictureVideoSound uses a media-store URI.
		sa.receiveResult(choose(a, 1, 0).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video[0]))));
		final String sound = jpeg(new File(a.getFilesDir(), "voice.mp3"));
		install(a, "android.provider.MediaStore.RECORD_SOUND");
		// The sound file is a JPEG named voice.mp3 under the app's files dir; only its stored path
		// and added view are checked.
		sa.receiveResult(choose(a, 2, 0).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(sound))));
		// A picture that does not decode shows the stock icon.
		final File broken = new File(a.getFilesDir(), "broken.jpg");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		// Chooser entry 1 goes to the picker, which answers with the three-byte file.
		sa.receiveResult(choose(a, 0, 1).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		// The four attachments keep their order in the stored string, and the undecodable picture
		// still gets its own holder child.
		assertEquals("|" + photo + "|" + video[0] + "|" + sound + "|" + broken, stored(a));
		assertEquals(4, holder.getChildCount());
	}

	/**
	 * Checks that a camera answer arriving after the activity is recreated still attaches the
	 * photo, which needs the capture's output path to survive recreation.
	 */
	@Test
	public void cameraAnswerReachesARecreatedDiary() throws Exception {
		final ActivityController<DiaryActivity> diary = Robolectric.buildActivity(DiaryActivity.class).setup();
		shadowOf(diary.get()).getNextStartedActivityForResult(); // the terms screen
		install(diary.get(), MediaStore.ACTION_IMAGE_CAPTURE);
		final ShadowActivity.IntentForResult r = choose(diary.get(), 0, 0);
		final String photo = jpeg(new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		final DiaryActivity a = diary.recreate().get();
		// Delivered with null data, like a camera that returns nothing, to the new instance built
		// by recreate.
		a.onActivityResult(r.requestCode, Activity.RESULT_OK, null);
		assertEquals("|" + photo, stored(a));
	}

	@Test
	public void attachPictureVideoSound() throws Exception {
		final DiaryActivity a = start();
		final ShadowActivity sa = shadowOf(a);
		final ViewGroup holder = (ViewGroup) page(a).findViewById(R.id.diary_page_attachment_holder);
		// No camera app: the picker opens directly.
		ShadowActivity.IntentForResult r = choose(a, 0, -1);
		// No capture app is registered yet, so no chooser shows and the started intent is the
		// picker with code 112.
		assertEquals(112, r.requestCode);
		final String pic = jpeg(new File(a.getFilesDir(), "pic.jpg"));
		sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pic))));
		assertEquals(View.VISIBLE, page(a).findViewById(R.id.diary_page_photo_layout).getVisibility());
		assertEquals(1, holder.getChildCount());
		assertEquals("|" + pic, stored(a));
		// The camera answers without data: the photo is found at photoPath.
		install(a, MediaStore.ACTION_IMAGE_CAPTURE);
		r = choose(a, 0, 0);
		assertEquals(111, r.requestCode);
		final String photo = jpeg(new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Null data here, against the empty intent of the first test, covers the other form of a
		// data-less camera answer.
		sa.receiveResult(r.intent, Activity.RESULT_OK, null);
		assertEquals(2, holder.getChildCount());
		assertEquals("|" + pic + "|" + photo, stored(a));
		// Video and sound recorders return media store URIs.
		final String[] video = new String[1], sound = new String[1];
		install(a, MediaStore.ACTION_VIDEO_CAPTURE);
		r = choose(a, 1, 0);
		assertEquals(113, r.requestCode);
		// record returns a content URI; the stored string shows the diary resolves it back to the
		// DATA path held in video[0].
		sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(record(a, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", video)));
		install(a, "android.provider.MediaStore.RECORD_SOUND");
		r = choose(a, 2, 0);
		assertEquals(114, r.requestCode);
		sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(record(a, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "voice.mp3", sound)));
		assertEquals(4, holder.getChildCount());
		assertEquals("|" + pic + "|" + photo + "|" + video[0] + "|" + sound[0], stored(a));
	}

	@Test
	public void viewOpenDeleteReplace() throws Exception {
		final DiaryActivity a = start();
		final String one = jpeg(new File(a.getFilesDir(), "one.jpg")), two = jpeg(new File(a.getFilesDir(), "two.jpg"));
		for (String f : new String[] { one, two }) {
			// Both files come in through the picker, since no capture app is registered in this
			// test.
			shadowOf(a).receiveResult(choose(a, 0, -1).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(f))));
		}
		final DiaryPage page = page(a);
		final ViewGroup holder = (ViewGroup) page.findViewById(R.id.diary_page_attachment_holder);
		final View options = page.findViewById(R.id.diary_photo_options);
		// A click on the holder shows the options strip; choosing View hides it and opens the
		// gallery dialog once the main looper runs.
		holder.performClick();
		assertEquals(View.VISIBLE, options.getVisibility());
		page.findViewById(R.id.diary_view_photo).performClick();
		assertEquals(View.GONE, options.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		final Gallery gallery = (Gallery) page.galleryDialog.findViewById(R.id.diary_attachment_gallery);
		// Clicking the first gallery item starts an ACTION_VIEW for that attachment's file.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		final Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(one, open.getData().getPath());
		// Long press -> Delete removes that attachment.
		gallery.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("|" + two, stored(a));
		assertEquals(1, holder.getChildCount());
		// After the delete the gallery dialog stays open for the remaining attachment.
		assertTrue(page.galleryDialog.isShowing());
		// Replace opens the source dialog.
		holder.performClick();
		page.findViewById(R.id.diary_replace_photo).performClick();
		assertEquals("Select Source", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Delete asks, then removes the last attachment; the emptied page loses its record.
		holder.performClick();
		page.findViewById(R.id.diary_delete_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmed delete finishes through the main looper, so it is idled before checking
		// the holder.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, holder.getChildCount());
		assertEquals(View.GONE, page.findViewById(R.id.diary_page_photo_layout).getVisibility());
		// Zero rows from getAllRecords confirm the day's record was deleted, not left with an
		// empty attachment column.
		assertEquals(0, new DiaryDatabaseHelper(a).getAllRecords().size());
	}
}
