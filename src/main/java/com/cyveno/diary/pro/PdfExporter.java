/*
 * Builds PDF files from diary content with the libharu bindings and writes them to a folder on
 * external storage. exportEntryToPdf renders one entry, and exportAllEntriesToPdf renders a list
 * of DiaryEntry objects into one document. Both call drawEntryPages for text, which keeps feeding
 * leftover text to new pages while each page takes some, and drawAttachments for images, which
 * places up to two scaled images per page. drawTitle and drawFooter add the heading and the footer
 * line. A file is saved only while external storage is mounted, under a name carrying the date and
 * the current millisecond time.
 */
package com.cyveno.diary.pro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

import org.libharu.PdfDocument;
import org.libharu.PdfPage;
import org.libharu.PageOrientation;
import org.libharu.PageSize;
import org.libharu.TextAlignment;

@SuppressWarnings("deprecation")
public final class PdfExporter {
	
	/**
	 * Decodes an image file scaled down for drawing, reading it twice: once for its size and once
	 * for the pixels. Returns null if either read throws; the error is only printed.
	 */
	private static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
		
		Bitmap bitmap = null;
		
		try {
			
			// First, check the dimensions of the bitmap without actually decoding
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// With inJustDecodeBounds set, decodeStream returns no bitmap but fills outWidth and
			// outHeight, which is why the file is opened again below.
			options.inJustDecodeBounds = true;
			
			InputStream inStream = new FileInputStream(file);
			BitmapFactory.decodeStream(inStream, null, options);
			inStream.close();
			
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			
			// The sample factor comes from the shorter side's ratio to the request. For example, a
			// 4000x3000 image with a 297x297 request uses round(3000/297)=10. A ratio under 0.5
			// rounds to 0, which BitmapFactory treats like 1.
			if (height > reqHeight || width > reqWidth) {
				
				if (width > height) {
					// Calculate ratios of height and width to requested height and width
					inSampleSize = Math.round((float) height / (float) reqHeight);
				} 
				else {
					// Calculate ratios of height and width to requested height and width
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
		    }

			options.inSampleSize = inSampleSize;
			
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			
			inStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(inStream, null, options);
			inStream.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Returns the absolute path of a fixed subfolder of the external storage root and tries to
	 * create the folder when it is absent.
	 */
	private static String getPdfDirectory() {
		
		String diaryPdfPath = null;
		
		File pdfFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "DiaryPro-pdf");

		if (!pdfFile.exists()) {
			pdfFile.mkdir();
		}
		
		diaryPdfPath = pdfFile.getAbsolutePath();
		
		return diaryPdfPath;
	}
	
	/**
	 * Looks up the default locale's abbreviated month name; month is the zero-based Calendar.MONTH
	 * value, and an index outside the array throws.
	 */
	private static String getShortMonthName(int month) {
		
		String shortMonthName;
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		  
		String months[] = dfs.getShortMonths();
		shortMonthName = months[month];
				
		return shortMonthName;
	}
	
	/**
	 * Renders one entry into a new PDF and returns the saved file's path. It returns null when
	 * there is nothing to draw, when the document can't be created, when storage isn't mounted, or
	 * when the save fails. The file name follows diary_<month>-<day>-<year>_<millis>.pdf.
	 */
	public static String exportEntryToPdf(String title, String text, ArrayList attachments) {
		
		String path = null;
		
		// attachments must not be null, because its size is read here before any null check.
		if (TextUtils.isEmpty(text) && TextUtils.isEmpty(text) && attachments.size() == 0) {
			return null;
		}
		
		PdfDocument pdf = PdfDocument.createPdf();
		
		if (pdf != null) {		
			
			pdf.setCompressionMode(15);
			
			// A blank title is replaced by one space, so drawTitle always gets at least one
			// character to split.
			if (TextUtils.isEmpty(title)) {
				title = " ";
			}
			
	    	Locale currentLocale = Locale.getDefault();
	    	Calendar calendar = Calendar.getInstance(currentLocale);
	    	int monthId = calendar.get(Calendar.MONTH);
	    	String monName = getShortMonthName(monthId);
	    	
	    	// The date is the short month name, day and year joined by hyphens, with no zero
	    	// padding, so day 5 is written as 5.
	    	String dateStr = monName + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR);
	    	
	    	String commonStr = "Created using Diary by ";
	    	String footerRightText = dateStr;
			
			if (!TextUtils.isEmpty(text)) {
				drawEntryPages(pdf, title, text, commonStr, footerRightText, commonStr, footerRightText);
	    	}
			
			if (attachments != null && attachments.size() > 0) {
				drawAttachments(pdf, attachments, commonStr, footerRightText);
			}
			
			StringBuilder pathStr = new StringBuilder();
			
			pathStr.append(getPdfDirectory());
			pathStr.append("/diary_");
			pathStr.append(dateStr);
			pathStr.append("_");
			pathStr.append(System.currentTimeMillis());
			pathStr.append(".pdf");
	
			boolean saved = false;
			
			// The save is attempted only when storage is reported mounted; otherwise saved stays
			// false and the method returns null.
			String state = Environment.getExternalStorageState();
			
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			    // We can read and write the media
			    saved = pdf.saveToFile(pathStr.toString());
			} 		
			
			// The document is closed whether or not it was saved, so it must not be used after
			// this point.
			pdf.close();
		
			if (saved) {
				path = pathStr.toString();
			}
		}
		
		return path;
	}
	
	/**
	 * Splits the stored attachment string on '|' into file paths. A null or empty string gives an
	 * empty list. StringTokenizer skips empty fields, so "a.jpg||b.png" gives two entries.
	 */
	private static ArrayList splitAttachmentList(String attachmentsStr) {
	    
	    ArrayList attachmentList = new ArrayList();
	    
	    if (!TextUtils.isEmpty(attachmentsStr)) {
	        
	        StringTokenizer tokens = new StringTokenizer(attachmentsStr, "|");
	        
	        while (true) {
	            
	            try {
	                // A string made only of separators makes nextToken throw; the exception is
	                // swallowed, hasMoreTokens is then false, and the list stays empty.
	                String nextFile = tokens.nextToken();
	                attachmentList.add(nextFile);
	            }
	            catch (Exception e) {
	            }
	            
	            if (!tokens.hasMoreTokens()) {
	                break;
	            }
	        }
	    }
	    
	    return attachmentList;
	}
	
	/**
	 * Appends a page to the document and returns it with the given size and orientation, so pages
	 * appear in the order these calls are made.
	 */
	private static PdfPage newPage(PdfDocument pdf, PageSize pageSize, PageOrientation pageOrientation) {
		
		PdfPage page = pdf.addPage();
		page.setSize(pageSize, pageOrientation);
		
		return page;
	}
	
	/**
	 * Lays out image attachments on A4 portrait pages, two per page, after a first page titled
	 * "Attachments". Files whose MIME type, guessed from the name, is not an image are skipped
	 * without using a slot. Each image is decoded at about half the page width and capped to half
	 * the page in each direction. The footer is drawn again after every image. Any exception stops
	 * the remaining attachments and is only printed.
	 */
	private static void drawAttachments(PdfDocument pdf, ArrayList attachments, String commonStr, String dateStr) {
		
		try {
			int horizontalOffset = 0;
			int verticalOffset = 0;
			int imagesOnPage = 0;
			int count = attachments.size();
			
			PdfPage page = newPage(pdf, PageSize.A4, PageOrientation.PORTRAIT);
			page.setSize(PageSize.A4, PageOrientation.PORTRAIT);
			
			drawTitle(page, "Attachments");
			
			for (int ii = 0; ii < count; ii++) {
			
				String attachStr = (String) attachments.get(ii);
				
				String mimeType = getMimeType(attachStr);
				
				if (mimeType.contains("image")) {
					
					int pageHeight = (int) page.getHeight();
					int pageWidth = (int) page.getWidth();
					
					Bitmap bmp = decodeSampledBitmap(new File(attachStr), pageWidth/2, pageWidth/2);
					
					int w = 0;
		
					if (bmp != null) {
					
						w = bmp.getWidth();
						int h = bmp.getHeight();
						
						// Width and height are capped separately at half the page, so a capped
						// image can be drawn stretched or squashed.
						if (w >= pageWidth || w > pageWidth/2) {
							w = pageWidth/2; 
						}
						
						if (h >= pageHeight || h > pageHeight/2) {
							h = pageHeight/2;
						}						
						
						// Both images on a page use the vertical offset set for the first one,
						// which puts its top 200 points below the page top; for example, a
						// 420-high image on an 841-high page is placed at y=221.
						if (imagesOnPage == 0) {
							horizontalOffset = 10;
							verticalOffset = pageHeight - h - 200;
						}
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						
						String ext = getMimeType(attachStr);
						// The MIME type picks the encoding: JPEG and PNG are re-encoded at quality
						// 100 and drawn, while other image types are decoded but not drawn and
						// still use up a slot.
						if (ext.contains("jpeg") || ext.contains("jpg")) {
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							page.drawJpegImage(stream.toByteArray(), horizontalOffset, verticalOffset, w, h);
						}
						else if (ext.contains("png")) {
							bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
							page.drawPngImage(stream.toByteArray(), horizontalOffset, verticalOffset, w, h);
						}

						// The bitmap is recycled as soon as its bytes have been handed to the
						// page, freeing its pixels before the next decode.
						bmp.recycle();
					}
					
					drawFooter(page, commonStr, dateStr);
					
					imagesOnPage++;
					
					// After the first image, x moves right by the drawn width plus a 10-point gap;
					// a 297-wide first image puts the second at x=317, and a failed decode (w=0)
					// puts it at x=20.
					if (imagesOnPage == 1) {
						horizontalOffset += (w + 10);
					}
					else if (imagesOnPage == 2) {
						
						imagesOnPage = 0;
						
						// After the second image, a new page is added only if more attachments
						// follow, so no blank trailing page is created.
						if ((ii + 1) < count) {
							page = newPage(pdf, PageSize.A4, PageOrientation.PORTRAIT);
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Draws the title centred near the top in 25-point text. It cuts the title into chunks of the
	 * character count that measureText reports as fitting the page width, each chunk 30 points
	 * lower. With 40 fitting characters, a 90-character title is drawn as 0–40, 40–80 and 80–90,
	 * and the loop stops once the start index (120) passes the length.
	 */
	private static void drawTitle(PdfPage page, String title) {
		
		int fontSize = 25;
		
		page.setFontSize(fontSize);
		
		float pageWidth = page.getWidth();
		
		int maxCount = page.measureText(title, pageWidth, false);
		
		int strLen = title.length();
		
		int startIndex = 0;
		int endIndex = (maxCount > strLen) ? strLen : maxCount;
		
		String subStr = title.substring(startIndex, endIndex);
					
		// PDF y is measured from the bottom, so the first line sits 50 points below the top edge.
		int verticalOffset = (int) (page.getHeight() - 50);
		
		while (subStr != null) {
					
			Log.d("PDF", subStr);
			
			page.beginText();
			page.textOut(((pageWidth - page.getTextWidth(subStr))/2), verticalOffset, subStr);
			page.moveToNextLine();
			page.endText();
			
			startIndex += maxCount;
			endIndex += maxCount;
			
			if (startIndex > strLen) {
				break;
			}
			
			endIndex = (endIndex > strLen) ? strLen : endIndex;
		
			subStr = title.substring(startIndex, endIndex);
			
			verticalOffset -= 30;
		}
	}
	
	/**
	 * Draws a one-line footer in 8-point text with three parts. The left text sits at the left
	 * edge, and a fixed label follows right after it, covered by a link annotation on the same
	 * rectangle. The right text is right-aligned in the right half of the page. The y bounds are
	 * 10 and 20 points below the page height, so this footer lands at the top of the page.
	 */
	private static void drawFooter(PdfPage page, String leftText, String rightText) {
	
		page.setFontSize(8);
		
		float leftOffset = 5;
		int rightMargin = 10;
		
		float strWidth = page.getTextWidth(leftText);
		float bottomBound = page.getHeight() - 10;
		float rightBound = strWidth + leftOffset;
		float topBound = page.getHeight() - 20;
		
		page.beginText();
		page.textRect(leftOffset, bottomBound, rightBound, topBound, leftText, TextAlignment.LEFT);
		page.endText();
		
		// The label is measured so that its rectangle, and the link over it, start exactly where
		// the left text ends.
		strWidth = page.getTextWidth("Sample Apps");
		
		leftOffset = rightBound;
		rightBound = leftOffset + strWidth;
		
		page.beginText();
		page.textRect(leftOffset, bottomBound, rightBound, topBound, "Sample Apps", TextAlignment.LEFT);
		page.endText();
		
		page.beginText();
		page.linkifyTextRect(leftOffset, bottomBound, rightBound, topBound, "http://www.sample-apps.example/products.html");
		page.endText();
		
		// The right text's box runs from 5 points past the middle of the page to 10 points from
		// the right edge.
		leftOffset = (page.getWidth()/2) + 5;
		
		rightBound = page.getWidth() - rightMargin;
		
		page.beginText();
		page.textRect(leftOffset, bottomBound, rightBound, topBound, rightText, TextAlignment.RIGHT);
		page.endText();
	}

	/**
	 * Renders every entry into one PDF and reports through the pdfPath buffer, appending either
	 * the file path or a message starting with "Error:". It returns true only if the file was
	 * saved. When storage isn't mounted, the intended path is still appended, so callers must
	 * check the return value. Each entry adds its text pages and then its attachment pages, in
	 * list order. An exception while drawing one entry is printed, that entry's remaining content
	 * is skipped, and the loop moves on.
	 */
	public static boolean exportAllEntriesToPdf(ArrayList entries, StringBuffer pdfPath) {
		
		boolean saved = false;
		
		try {
			String path = null;
			
			// A null or empty list appends the same error text and returns false before any
			// document is created.
			if (entries == null) {
				pdfPath.append("Error: Empty pages!");
				return false;
			}
			
			int pageCount = entries.size();
			
			if (pageCount == 0) {
				pdfPath.append("Error: Empty pages!");
				return false;
			}
			
			PdfDocument pdf = PdfDocument.createPdf();
			
			if (pdf != null) {
				
				pdf.setCompressionMode(15);
				
				for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
					
					DiaryEntry currentPage = (DiaryEntry) entries.get(pageIndex);
					
					int year = currentPage.year;
					
					int monthId = currentPage.month;
					String monName = DiaryActivity.getShortMonthName(monthId);
					
					int day = currentPage.date;
					
					// The title is built from the entry's own year, month name and day, joined by
					// hyphens.
					String title = new StringBuilder().append(year).append("-").append(monName).append("-").append(day).toString();
					
					String text = currentPage.content;
					
					// The entry's attachment field holds '|'-separated paths.
					ArrayList attachments = splitAttachmentList(currentPage.attachment);
					
					if (pdf != null) {
						
						try {
							pdf.setCompressionMode(15);
							
							if (TextUtils.isEmpty(title)) {
								title = " ";
							}
					    	
					    	String commonStr = "Created using Diary by ";
					    	// Pages in the full export get an empty right footer, so no date is
					    	// printed on them.
					    	String footerRightText = "";
					    	
							if (!TextUtils.isEmpty(text)) {
								drawEntryPages(pdf, title, text, commonStr, footerRightText, commonStr, footerRightText);
					    	}
							
							if (attachments != null && attachments.size() > 0) {
								drawAttachments(pdf, attachments, commonStr, footerRightText);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
		    	// The file name uses the export date, not the entries' dates.
		    	Locale currentLocale = Locale.getDefault();
		    	Calendar calendar = Calendar.getInstance(currentLocale);
		    	int monthId = calendar.get(Calendar.MONTH);
		    	String monName = getShortMonthName(monthId);
		    	String dateStr = monName + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR);
				
				StringBuilder pathStr = new StringBuilder();
				
				pathStr.append(getPdfDirectory());
				pathStr.append("/diary_full_");
				pathStr.append(dateStr);
				pathStr.append("_");
				pathStr.append(System.currentTimeMillis());
				pathStr.append(".pdf");
				
				String state = Environment.getExternalStorageState();
				
				if (Environment.MEDIA_MOUNTED.equals(state)) {
				    // We can read and write the media
				    saved = pdf.saveToFile(pathStr.toString());
				} 		
				
				pdf.close();
			
				path = pathStr.toString();
				pdfPath.append(path);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			pdfPath.append("Error: Could not convert to PDF!");
		}
		
		return saved;
	}
	
	/**
	 * Flows text across as many A4 pages as needed. Each pass draws the remaining text into one
	 * text box and takes textRect's return value as the number of characters placed, which
	 * advances the start index. For example, if 5000 characters are left and page 1 takes 3000,
	 * page 2 starts at 3000, and the loop ends when the start index reaches the length. The first
	 * page's box starts 100 points below the top to leave room for the title; later pages start 50
	 * points down. Returns whether the last page took any characters.
	 */
	private static boolean drawEntryPages(PdfDocument pdf, String title, String text, String commonStr, String dateStr, String footerLeftText, String footerRightText) {
		
		float pageWidth = 0;
						
		int startIndex = 0;
		int endIndex = text.length();
		int offset = 100;
		int pageCount = 1;
		int charsWritten = 0;
		
		float textLeftBound = 10;
		float textBottomBound = 40;
		
		boolean drawn = false;
		
		String subStr = text;
		
		do {
			Log.d("PDF", "begin: " + startIndex);
			
			// Write more text to the next page if the text overflows 
			subStr = text.substring(startIndex, endIndex);
		
			// Create PDF page
			PdfPage page = newPage(pdf, PageSize.A4, PageOrientation.PORTRAIT);
				
			// Besides the top footer from drawFooter, each page gets a second copy of the credit
			// text, label, link and right text, drawn between y 20 and 30 near the bottom edge.
			drawFooter(page, commonStr, dateStr);
				    
			page.setFontSize(8);
			 
			float strWidth = page.getTextWidth(footerLeftText);
			float bottomBound = 30;
			float rightBound = strWidth + 5;
			float topBound = 20;
	
			page.beginText();
			page.textRect(5, bottomBound, rightBound, topBound, footerLeftText, TextAlignment.LEFT);
			page.endText();
			    
			strWidth = page.getTextWidth("Sample Apps");
			    
			float leftOffset = rightBound;
			rightBound = leftOffset + strWidth;
			    
			page.beginText();
			page.textRect(leftOffset, bottomBound, rightBound, topBound, "Sample Apps", TextAlignment.LEFT);
			page.endText();
				 
			page.beginText();
			page.linkifyTextRect(leftOffset, bottomBound, rightBound, topBound, "http://www.sample-apps.example/products.html");
			page.endText();
			    
			leftOffset = (page.getWidth()/2) + 5;
			rightBound = page.getWidth() - 10;
			    
			page.beginText();
			page.textRect(leftOffset, bottomBound, rightBound, topBound, footerRightText, TextAlignment.RIGHT);
			page.endText();
					
			page.setFontSize(10);
					
				    
			pageWidth = page.getWidth();
			float pageHeight = page.getHeight();
			
			float rightBoundOffset = 10;
			
			page.beginText();
			
			// The text box runs from 10 points in from the left to 10 points from the right, and
			// down to 40 points above the bottom, which keeps it clear of the bottom footer.
			charsWritten = page.textRect(textLeftBound, pageHeight - offset, pageWidth - rightBoundOffset, textBottomBound, subStr, TextAlignment.LEFT);
			
			drawn = (charsWritten > 0);
			
			page.endText();
							
			// The title is drawn only on the first page, in the space left by the larger top
			// offset.
			if (pageCount == 1) {
				drawTitle(page, title);
			}			
							
			pageCount++;
				
			// Only the characters the page actually took are consumed; the rest become the next
			// page's text.
			startIndex = startIndex + charsWritten;
			endIndex = text.length();
			
			offset = 50;
			
			// A page that takes none of the remaining text ends the loop, as no further page would.
		} while (startIndex < endIndex && drawn);
		
		return drawn;
	}
	
	/**
	 * Guesses a MIME type from the file name with the JDK file name map and uses Android's
	 * extension map only if that lookup throws. Without a dot in the name, lastIndexOf gives -1
	 * and the whole name is treated as the extension.
	 */
	private static String getMimeType(String fileName) {
		
		String type = "";
		
		if (!TextUtils.isEmpty(fileName)) {
			
			try {
				FileNameMap fileNameMap = URLConnection.getFileNameMap();
				type = fileNameMap.getContentTypeFor(fileName);
			}
			catch (Exception e) {
				e.printStackTrace();
				
				try {
					int extPos = fileName.lastIndexOf('.');
					int endPos = fileName.length();
					String extension = fileName.substring(extPos + 1, endPos);
					
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					type = mime.getMimeTypeFromExtension(extension);
				}
				catch (Exception e1) {
					e.printStackTrace();
				}
			}
		}
		
		// Both lookups can return null for unknown names; this turns that into an empty string, so
		// callers can call contains on the result without a null check.
		if (TextUtils.isEmpty(type)) {
			type = ""; 
		}
		
		return type;
	}
}
