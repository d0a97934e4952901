// Stand-in for the libHaru PDF binding's document; the work is handed to PDFBox.
package org.libharu;

import java.util.ArrayList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class PdfDocument {

	final PDDocument document = new PDDocument();
	final PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	boolean compress;
	private final ArrayList<PdfPage> pages = new ArrayList<PdfPage>();

	public static PdfDocument createPdf() {
		return new PdfDocument();
	}

	public void setCompressionMode(final int mode) {
		compress = (mode != 0);
	}

	public PdfPage addPage() {
		final PdfPage page = new PdfPage(this);
		pages.add(page);
		return page;
	}

	public boolean saveToFile(final String path) {
		try {
			for (final PdfPage page : pages) {
				page.stream.close();
			}
			pages.clear();
			document.save(path);
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void close() {
		try {
			document.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
