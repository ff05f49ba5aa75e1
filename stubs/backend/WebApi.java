package backend;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in's endpoints for web pages, the H5 plug-in, documents; seed data in web.json.
 * Besides the JSON endpoints it serves what the app's web views and downloads fetch: the H5 pages under /apps/
 * (HTML; the titles and links of the known ones in web.json "webPages") and documents under /files/ (a PDF, an
 * Excel workbook or a PNG picture made for the file name).
 */
final class WebApi {
    private WebApi() {
    }

    /** The page or document at this path as {content type, bytes}, or null when the path is none of them. */
    static Object[] file(BackendServer s, String path) throws IOException {
        if (path.startsWith("/apps/")) {
            return new Object[]{"text/html;charset=UTF-8", page(s, path).getBytes(StandardCharsets.UTF_8)};
        }
        if (!path.startsWith("/files/") || path.length() <= 7) {
            return null;
        }
        String name = path.substring(7);
        if (name.endsWith(".pdf")) {
            return new Object[]{"application/pdf", pdf(name)};
        }
        if (name.endsWith(".xlsx")) {
            return new Object[]{"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(name)};
        }
        if (name.endsWith(".png")) {
            return new Object[]{"image/png", Images.solid(path, 480, 480)};
        }
        return null;
    }

    /** An H5 page: its title and links from web.json, else the last part of its path as the title. */
    private static String page(BackendServer s, String path) {
        JsonElement known = s.db.getAsJsonObject("webPages").get(path);
        String title = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder body = new StringBuilder();
        if (known != null) {
            title = BackendServer.str(known.getAsJsonObject(), "title");
            for (Map.Entry<String, JsonElement> link : known.getAsJsonObject().getAsJsonObject("links").entrySet()) {
                body.append("<p><a href=\"").append(link.getValue().getAsString()).append("\">").append(link.getKey()).append("</a></p>\n");
            }
        }
        return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h1>" + title
                + "</h1>\n" + body + "</body>\n</html>\n";
    }

    /** A one-page PDF that names the file. */
    private static byte[] pdf(String name) {
        String text = "BT /F1 18 Tf 60 760 Td (" + name.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An Excel workbook with one sheet whose first cell names the file. */
    private static byte[] xlsx(String name) throws IOException {
        String[][] parts = {
                {"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>"},
                {"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"},
                {"xl/workbook.xml", "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" "
                        + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"},
                {"xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>"},
                {"xl/worksheets/sheet1.xml", "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData><row r=\"1\">"
                        + "<c r=\"A1\" t=\"inlineStr\"><is><t>" + name.replaceAll("[<>&]", "") + "</t></is></c></row></sheetData></worksheet>"}};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" + part[1]).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
