// Stand-in for pdfium (com.shockwave.pdfium.PdfDocument): a PDF file's structure, read without rendering. It reads
// the objects (plain and in compressed object streams), walks the page tree from the catalog for the pages, and reads
// the document information dictionary (Meta) and the outline (Bookmark).
package com.shockwave.pdfium;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PdfDocument {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private final Map<Integer, String> objects = new HashMap<>();
    private final List<Integer> pages = new ArrayList<>();
    private final Map<String, String> namedDests = new HashMap<>();
    private int pageCount;
    private Meta meta;
    private List<Bookmark> bookmarks;

    public static class Meta {
        String title, author, subject, keywords, creator, producer, creationDate, modDate;

        public String a() { return title; }

        public String b() { return author; }

        public String c() { return subject; }

        public String d() { return keywords; }

        public String e() { return creator; }

        public String f() { return producer; }

        public String g() { return creationDate; }

        public String h() { return modDate; }
    }

    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        /** getChildren */
        public List<Bookmark> a() { return children; }

        /** hasChildren */
        public boolean b() { return !children.isEmpty(); }

        /** getTitle */
        public String c() { return title; }

        /** getPageIdx (-1 when the outline item names no page of the page tree) */
        public long d() { return pageIdx; }
    }

    /** Reads a PDF file; fails with IOException when it has no readable page tree. */
    public static PdfDocument open(File file) throws IOException {
        PdfDocument doc = new PdfDocument();
        doc.read(new String(Files.readAllBytes(file.toPath()), LATIN1));
        return doc;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Meta getMeta() {
        return meta;
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    private void read(String pdf) throws IOException {
        Matcher m = OBJ.matcher(pdf);
        while (m.find()) objects.put(Integer.valueOf(m.group(1)), m.group(2));
        for (String body : new ArrayList<>(objects.values())) {
            if (dict(body).matches("(?s).*/Type\\s*/ObjStm\\b.*")) readObjectStream(body);
        }
        String root = lastRef(pdf, "Root");
        String catalog = root == null ? null : objects.get(Integer.valueOf(root));
        String pagesRef = catalog == null ? null : value(dict(catalog), "Pages");
        if (pagesRef == null || !REF.matcher(pagesRef).matches()) throw new IOException("no page tree");
        collectPages(pagesRef, 0);
        String count = value(dict(deref(pagesRef)), "Count");
        pageCount = count != null && count.matches("\\d+") ? Integer.parseInt(count) : pages.size();
        if (pageCount == 0) throw new IOException("no pages");
        meta = new Meta();
        String info = lastRef(pdf, "Info");
        String infoDict = info == null ? "" : dict(objects.get(Integer.valueOf(info)));
        meta.title = text(infoDict, "Title");
        meta.author = text(infoDict, "Author");
        meta.subject = text(infoDict, "Subject");
        meta.keywords = text(infoDict, "Keywords");
        meta.creator = text(infoDict, "Creator");
        meta.producer = text(infoDict, "Producer");
        meta.creationDate = text(infoDict, "CreationDate");
        meta.modDate = text(infoDict, "ModDate");
        bookmarks = new ArrayList<>();
        String names = deref(value(dict(catalog), "Names"));
        if (names != null) collectDests(value(names, "Dests"), 0);
        String outlines = value(dict(catalog), "Outlines");
        if (outlines != null) readOutline(value(dict(deref(outlines)), "First"), bookmarks, 0);
    }

    private void readObjectStream(String body) throws IOException {
        String d = dict(body);
        int n = Integer.parseInt(value(d, "N")), first = Integer.parseInt(value(d, "First"));
        String data = streamData(body, d);
        String[] header = data.substring(0, first).trim().split("\\s+");
        for (int i = 0; i < n && 2 * i + 1 < header.length; i++) {
            int start = first + Integer.parseInt(header[2 * i + 1]);
            int end = 2 * i + 3 < header.length ? first + Integer.parseInt(header[2 * i + 3]) : data.length();
            Integer num = Integer.valueOf(header[2 * i]);
            if (!objects.containsKey(num)) objects.put(num, data.substring(start, end));
        }
    }

    private static String streamData(String body, String dict) throws IOException {
        Matcher m = Pattern.compile("stream\\r?\\n").matcher(body);
        if (!m.find(dict.length())) throw new IOException("no stream");
        int end = body.lastIndexOf("endstream");
        byte[] raw = body.substring(m.end(), end).getBytes(LATIN1);
        if (!dict.contains("/FlateDecode")) return new String(raw, LATIN1);
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int k = inflater.inflate(buf);
                if (k == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, k);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), LATIN1);
    }

    private void collectPages(String ref, int depth) {
        String node = dict(deref(ref));
        if (depth > 64 || node.isEmpty()) return;
        if (node.matches("(?s).*/Type\\s*/Pages\\b.*")) {
            String kids = deref(value(node, "Kids"));
            if (kids == null) return;
            Matcher m = REF.matcher(kids);
            while (m.find()) collectPages(m.group(), depth + 1);
        } else {
            Matcher m = REF.matcher(ref);
            if (m.matches()) pages.add(Integer.valueOf(m.group(1)));
        }
    }

    private void readOutline(String ref, List<Bookmark> into, int depth) {
        for (int guard = 0; ref != null && REF.matcher(ref).matches() && guard < 10000 && depth < 32; guard++) {
            String item = dict(deref(ref));
            Bookmark b = new Bookmark();
            b.title = text(item, "Title");
            String dest = deref(value(item, "Dest"));
            if (dest == null) {
                String action = deref(value(item, "A"));
                dest = action == null ? null : deref(value(action, "D"));
            }
            if (dest != null && dest.startsWith("(")) dest = namedDests.get(dest);
            Matcher page = dest == null ? null : REF.matcher(dest);
            b.pageIdx = page != null && page.find() ? pages.indexOf(Integer.valueOf(page.group(1))) : -1;
            into.add(b);
            readOutline(value(item, "First"), b.children, depth + 1);
            ref = value(item, "Next");
        }
    }

    /** Walks the name tree of named destinations: name (as written) -> destination array. */
    private void collectDests(String ref, int depth) {
        String node = dict(deref(ref));
        if (node == null || depth > 32) return;
        String kids = deref(value(node, "Kids"));
        if (kids != null) {
            Matcher m = REF.matcher(kids);
            while (m.find()) collectDests(m.group(), depth + 1);
        }
        String list = deref(value(node, "Names"));
        if (list == null) return;
        Matcher m = Pattern.compile("(\\((?:\\\\.|[^\\\\)])*\\))\\s*(\\d+\\s+\\d+\\s+R|\\[[^\\]]*\\])").matcher(list);
        while (m.find()) {
            String dest = deref(m.group(2));
            String d = dest.startsWith("<<") ? value(dest, "D") : dest;
            if (d != null) namedDests.put(m.group(1), d);
        }
    }

    /** The object a reference "n g R" names (else the value itself). */
    private String deref(String v) {
        if (v == null) return null;
        Matcher m = REF.matcher(v);
        if (!m.matches()) return v;
        String body = objects.get(Integer.valueOf(m.group(1)));
        return body == null ? "" : body.trim();
    }

    private static String lastRef(String pdf, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(pdf);
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    /** An object's dictionary part (without its stream). */
    private static String dict(String body) {
        if (body == null) return "";
        int s = body.indexOf("stream");
        return s >= 0 ? body.substring(0, s) : body;
    }

    /** The raw value of /key in a dictionary: a string, array, dictionary, reference or single token. */
    private static String value(String dict, String key) {
        if (dict == null) return null;
        Matcher m = Pattern.compile("/" + key + "(?=[\\s/\\[<(])\\s*").matcher(dict);
        if (!m.find()) return null;
        int i = m.end();
        if (i >= dict.length()) return null;
        char c = dict.charAt(i);
        if (c == '(') return dict.substring(i, closing(dict, i, '(', ')') + 1);
        if (c == '[') return dict.substring(i, closing(dict, i, '[', ']') + 1);
        if (c == '<' && dict.startsWith("<<", i)) return dict.substring(i, closing(dict, i, '<', '>') + 1);
        if (c == '<') return dict.substring(i, dict.indexOf('>', i) + 1);
        Matcher v = Pattern.compile("\\d+\\s+\\d+\\s+R|/?[^\\s/\\[\\]<>()]+").matcher(dict);
        return v.find(i) ? v.group() : null;
    }

    private static int closing(String s, int from, char open, char close) {
        int depth = 0;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && open == '(') { i++; continue; }
            if (c == open) depth++;
            else if (c == close && --depth == 0) return i;
        }
        return s.length() - 1;
    }

    /** A text string value (literal or hex, PDFDoc or UTF-16BE), "" when absent. */
    private String text(String dict, String key) {
        String v = deref(value(dict, key));
        if (v == null || v.isEmpty()) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (v.startsWith("(")) {
            for (int i = 1; i < v.length() - 1; i++) {
                char c = v.charAt(i);
                if (c != '\\') { bytes.write(c); continue; }
                char e = v.charAt(++i);
                if (e >= '0' && e <= '7') {
                    int j = i, n = 0;
                    while (j < i + 3 && j < v.length() - 1 && v.charAt(j) >= '0' && v.charAt(j) <= '7') n = n * 8 + v.charAt(j++) - '0';
                    bytes.write(n);
                    i = j - 1;
                } else {
                    int k = "nrtbf".indexOf(e);
                    bytes.write(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
                }
            }
        } else if (v.startsWith("<")) {
            String hex = v.replaceAll("[^0-9A-Fa-f]", "");
            for (int i = 0; i + 1 < hex.length(); i += 2) bytes.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        } else {
            return v;
        }
        byte[] b = bytes.toByteArray();
        if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
            return new String(b, 2, b.length - 2, Charset.forName("UTF-16BE"));
        }
        return new String(b, LATIN1);
    }
}
