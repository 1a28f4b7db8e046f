// Stand-in for the app's REST server, used by the tests and the start command: the one PDF writer of
// its documents and reports (title, parameter lines, a table of rows, total lines), and the JPEG made
// from such a PDF for the app's printer mode.
package stubserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.Bidi;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Pdf {
    private Pdf() {}

    /** A4 portrait, and the 80 mm slip of the small receipt printer. */
    static final float A4_WIDTH = PDRectangle.A4.getWidth(), SLIP_WIDTH = 226;
    /** A font with Hebrew glyphs, when the machine has it; else Helvetica (non-Latin-1 text shows as '?'). */
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    private static final String BOLD = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";

    /** One titled table; more tables of one PDF start on new pages. */
    static final class Table {
        final String title;
        final String[] cols;
        final List<String[]> params = new ArrayList<>();
        final List<String[]> rows = new ArrayList<>();
        final List<String[]> totals = new ArrayList<>();

        Table(String title, String... cols) {
            this.title = title;
            this.cols = cols;
        }

        /** A parameter line; left out when the value is null or empty. */
        Table param(String name, Object value) {
            String v = cell(value);
            if (!v.isEmpty()) params.add(new String[]{name, v});
            return this;
        }

        Table row(Object... cells) {
            String[] r = new String[cols.length];
            for (int k = 0; k < r.length; k++) r[k] = k < cells.length ? cell(cells[k]) : "";
            rows.add(r);
            return this;
        }

        Table total(String name, Object value) {
            totals.add(new String[]{name, cell(value)});
            return this;
        }
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String date(Long t) { return t == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(new Date(t)); }

    static String time(Long t) { return t == null ? "" : new SimpleDateFormat("HH:mm").format(new Date(t)); }

    static String dateTime(Long t) { return t == null ? "" : date(t) + " " + time(t); }

    static String cell(Object v) {
        if (v == null) return "";
        if (v instanceof Double || v instanceof Float) return money(((Number) v).doubleValue());
        if (v instanceof Boolean) return (Boolean) v ? "Yes" : "No";
        return String.valueOf(v);
    }

    static Router.Reply reply(Table t) throws IOException { return Router.Reply.bytes("application/pdf", write(List.of(t), A4_WIDTH)); }

    /** The tables as a PDF whose pages are pageWidth wide (A4 high). */
    static byte[] write(List<Table> tables, float pageWidth) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDFont font = load(doc, FONT, false), bold = load(doc, BOLD, true);
            boolean uni = font instanceof PDType0Font;
            float margin = pageWidth < 300 ? 12 : 36, width = pageWidth - 2 * margin, height = PDRectangle.A4.getHeight();
            float size = pageWidth < 300 ? 7 : 9, lead = size * 1.5f;
            for (Table t : tables) {
                Writer w = new Writer(doc, font, bold, uni, pageWidth, height, margin);
                w.text(bold, pageWidth < 300 ? 10 : 15, margin, t.title);
                w.y -= 8;
                for (String[] p : t.params) w.text(font, size + 1, margin, p[0] + ": " + p[1]);
                w.y -= 6;
                float[] colW = widths(t, font, size, width, uni);
                w.row(bold, size, colW, t.cols, lead);
                w.line();
                for (String[] r : t.rows) w.row(font, size, colW, r, lead);
                if (t.rows.isEmpty()) w.text(font, size, margin, "No rows.");
                w.line();
                for (String[] tot : t.totals) w.text(bold, size + 1, margin, tot[0] + ": " + tot[1]);
                w.close();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The PDF's pages, one under the other, as a JPEG 576 dots wide (the mini printer scales it to its head). */
    static byte[] jpeg(byte[] pdf) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            List<BufferedImage> pages = new ArrayList<>();
            int h = 0;
            for (int k = 0; k < doc.getNumberOfPages(); k++) {
                BufferedImage img = trim(renderer.renderImage(k, 576f / doc.getPage(k).getMediaBox().getWidth(), ImageType.RGB));
                pages.add(img);
                h += img.getHeight();
            }
            BufferedImage all = new BufferedImage(576, Math.max(1, h), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = all.createGraphics();
            int y = 0;
            for (BufferedImage img : pages) {
                g.drawImage(img, 0, y, null);
                y += img.getHeight();
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(all, "jpg", out);
            return out.toByteArray();
        }
    }

    /** The page without its blank bottom (a slip is as long as its text). */
    private static BufferedImage trim(BufferedImage img) {
        int last = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    last = y;
                    break;
                }
            }
        }
        return img.getSubimage(0, 0, img.getWidth(), Math.min(img.getHeight(), last + 30));
    }

    private static PDFont load(PDDocument doc, String path, boolean bold) {
        File f = new File(path);
        try {
            if (f.isFile()) return PDType0Font.load(doc, f);
        } catch (IOException e) {
            // falls back to Helvetica
        }
        return bold ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA;
    }

    /** Column widths from the longest cell of each column, scaled to the page. */
    private static float[] widths(Table t, PDFont font, float size, float width, boolean uni) throws IOException {
        float[] w = new float[t.cols.length];
        float sum = 0;
        for (int k = 0; k < w.length; k++) {
            w[k] = measure(font, size, t.cols[k], uni);
            for (String[] r : t.rows) w[k] = Math.max(w[k], measure(font, size, r[k], uni));
            w[k] = Math.min(w[k], width / 2) + 8;
            sum += w[k];
        }
        for (int k = 0; k < w.length; k++) w[k] = w[k] * width / sum;
        return w;
    }

    private static float measure(PDFont font, float size, String s, boolean uni) throws IOException {
        return font.getStringWidth(clean(font, s, uni)) / 1000 * size;
    }

    /** The text as drawn: right-to-left runs in visual order (with a Unicode font), then every character the font lacks as '?'. */
    static String clean(PDFont font, String s, boolean uni) {
        if (s == null) return "";
        s = s.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
        if (uni && Bidi.requiresBidi(s.toCharArray(), 0, s.length())) s = visual(s);
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < s.length(); ) {
            int cp = s.codePointAt(k);
            String c = new String(Character.toChars(cp));
            try {
                font.encode(c);
                b.append(c);
            } catch (IOException | IllegalArgumentException e) {
                b.append('?');
            }
            k += Character.charCount(cp);
        }
        return b.toString();
    }

    private static String visual(String s) {
        Bidi bidi = new Bidi(s, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        int n = bidi.getRunCount();
        byte[] levels = new byte[n];
        Object[] runs = new Object[n];
        for (int k = 0; k < n; k++) {
            String run = s.substring(bidi.getRunStart(k), bidi.getRunLimit(k));
            levels[k] = (byte) bidi.getRunLevel(k);
            runs[k] = levels[k] % 2 == 1 ? new StringBuilder(run).reverse().toString() : run;
        }
        Bidi.reorderVisually(levels, 0, runs, 0, n);
        StringBuilder b = new StringBuilder();
        for (Object r : runs) b.append(r);
        return b.toString();
    }

    /** Writes lines down the page, starting a new page when one is full. */
    private static final class Writer {
        final PDDocument doc;
        final PDFont font, bold;
        final boolean uni;
        final float pageWidth, height, margin;
        PDPageContentStream cs;
        float y;

        Writer(PDDocument doc, PDFont font, PDFont bold, boolean uni, float pageWidth, float height, float margin) throws IOException {
            this.doc = doc;
            this.font = font;
            this.bold = bold;
            this.uni = uni;
            this.pageWidth = pageWidth;
            this.height = height;
            this.margin = margin;
            page();
        }

        void page() throws IOException {
            if (cs != null) cs.close();
            PDPage p = new PDPage(new PDRectangle(pageWidth, height));
            doc.addPage(p);
            cs = new PDPageContentStream(doc, p);
            y = height - margin;
        }

        void room(float h) throws IOException {
            if (y - h < margin) page();
        }

        void text(PDFont f, float size, float x, String s) throws IOException {
            room(size * 1.6f);
            y -= size * 1.6f;
            draw(f, size, x, fit(f, size, s, pageWidth - margin - x));
        }

        void row(PDFont f, float size, float[] colW, String[] cells, float lead) throws IOException {
            room(lead);
            y -= lead;
            float x = margin;
            for (int k = 0; k < cells.length; k++) {
                draw(f, size, x, fit(f, size, cells[k], colW[k] - 4));
                x += colW[k];
            }
        }

        void line() throws IOException {
            room(6);
            y -= 4;
            cs.moveTo(margin, y);
            cs.lineTo(pageWidth - margin, y);
            cs.stroke();
            y -= 2;
        }

        /** The cleaned text, cut to the width. */
        String fit(PDFont f, float size, String s, float w) throws IOException {
            String t = clean(f, s, uni);
            if (f.getStringWidth(t) / 1000 * size <= w) return t;
            while (t.length() > 0 && f.getStringWidth(t + "..") / 1000 * size > w) t = t.substring(0, t.length() - 1);
            return t + "..";
        }

        void draw(PDFont f, float size, float x, String s) throws IOException {
            if (s.isEmpty()) return;
            cs.beginText();
            cs.setFont(f, size);
            cs.newLineAtOffset(x, y);
            cs.showText(s);
            cs.endText();
        }

        void close() throws IOException { cs.close(); }
    }
}
