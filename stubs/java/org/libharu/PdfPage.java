// Stand-in for the libHaru PDF binding's page; the drawing is handed to PDFBox.
// Coordinates are PDF points from the bottom left.
package org.libharu;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.util.Matrix;

public final class PdfPage {

	private final PdfDocument pdf;
	private final PDPage page = new PDPage(PDRectangle.A4);
	final PDPageContentStream stream;
	private float fontSize = 12;

	PdfPage(final PdfDocument pdf) {
		this.pdf = pdf;
		pdf.document.addPage(page);
		try {
			stream = new PDPageContentStream(pdf.document, page, PDPageContentStream.AppendMode.APPEND, pdf.compress);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setSize(final PageSize size, final PageOrientation orientation) {
		// A4 portrait is the only size and orientation there is.
		page.setMediaBox(PDRectangle.A4);
	}

	public float getWidth() {
		return page.getMediaBox().getWidth();
	}

	public float getHeight() {
		return page.getMediaBox().getHeight();
	}

	public void setFontSize(final float size) {
		fontSize = size;
	}

	/** Characters the font cannot encode become '?', other white space ' '; line breaks and the length stay. */
	private String clean(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\n') {
				continue;
			}
			if (Character.isWhitespace(chars[i])) {
				chars[i] = ' ';
			} else {
				try {
					pdf.font.encode(String.valueOf(chars[i]));
				} catch (final Exception e) {
					chars[i] = '?';
				}
			}
		}
		return new String(chars);
	}

	private float charWidth(final char ch) {
		try {
			return pdf.font.getStringWidth(String.valueOf(ch == '\n' ? ' ' : ch)) * fontSize / 1000;
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public float getTextWidth(final String text) {
		final String s = clean(text);
		float width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += charWidth(s.charAt(i));
		}
		return width;
	}

	/** How many characters of s from start fit in width; a line break ends the run and is counted. */
	private int fit(final String s, final int start, final float width, final boolean wordwrap) {
		float x = 0;
		int wordEnd = 0;
		for (int i = start; i < s.length(); i++) {
			final char ch = s.charAt(i);
			if (ch == '\n') {
				return i - start + 1;
			}
			x += charWidth(ch);
			if (ch == ' ') {
				wordEnd = i - start + 1;
			}
			if (x > width) {
				return (wordwrap && wordEnd > 0) ? wordEnd : i - start;
			}
		}
		return s.length() - start;
	}

	public int measureText(final String text, final float width, final boolean wordwrap) {
		return fit(clean(text), 0, width, wordwrap);
	}

	public void beginText() {
		try {
			stream.beginText();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void endText() {
		try {
			stream.endText();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void textOut(final float x, final float y, final String text) {
		show(x, y, clean(text).replace('\n', ' '));
	}

	private void show(final float x, final float y, final String text) {
		try {
			stream.setFont(pdf.font, fontSize);
			stream.setTextMatrix(Matrix.getTranslateInstance(x, y));
			stream.showText(text);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void moveToNextLine() {
		try {
			stream.newLine();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes text wrapped at words inside the box, line by line from the top; returns the characters placed. */
	public int textRect(final float left, final float top, final float right, final float bottom, final String text, final TextAlignment align) {
		final String s = clean(text);
		int placed = 0;
		for (float y = top - fontSize; (placed < s.length()) && (y >= bottom); y -= fontSize * 1.2f) {
			final int count = fit(s, placed, right - left, true);
			if (count == 0) {
				break;
			}
			final String line = s.substring(placed, placed + count).stripTrailing();
			// Only RIGHT gets its own placement here; every other alignment is drawn flush left,
			// whereas libHaru's text rectangle also centres and justifies lines.
			show((align == TextAlignment.RIGHT) ? right - getTextWidth(line) : left, y, line);
			placed += count;
		}
		return placed;
	}

	public void linkifyTextRect(final float left, final float top, final float right, final float bottom, final String url) {
		final PDActionURI action = new PDActionURI();
		action.setURI(url);
		final PDAnnotationLink link = new PDAnnotationLink();
		link.setRectangle(new PDRectangle(left, Math.min(top, bottom), right - left, Math.abs(top - bottom)));
		link.setAction(action);
		final PDBorderStyleDictionary border = new PDBorderStyleDictionary();
		border.setWidth(0);
		link.setBorderStyle(border);
		try {
			final java.util.List<PDAnnotation> annotations = page.getAnnotations();
			annotations.add(link);
			page.setAnnotations(annotations);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void drawJpegImage(final byte[] data, final float x, final float y, final float width, final float height) {
		drawImage(data, x, y, width, height);
	}

	public void drawPngImage(final byte[] data, final float x, final float y, final float width, final float height) {
		drawImage(data, x, y, width, height);
	}

	private void drawImage(final byte[] data, final float x, final float y, final float width, final float height) {
		try {
			stream.drawImage(PDImageXObject.createFromByteArray(pdf.document, data, "image"), x, y, width, height);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
