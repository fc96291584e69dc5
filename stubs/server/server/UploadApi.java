// Stand-in server for the app (NOT the real one): picture uploads (multipart/form-data, kept in memory) served
// back at /files/<id>, and the update package at /download/app.apk.
package server;

import static server.AppServer.fail;
import static server.AppServer.ok;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * {@code upload/uploadSave} takes any number of files, {@code upload/uploadOne} exactly one; both need the
 * {@code token} text part and answer data = the new files' ids, in order. A file's id is also its path under
 * /files/.
 */
final class UploadApi {
    static final int MAX_FILE = 10 * 1024 * 1024;

    private final Map<String, byte[]> files = new HashMap<>();   // id → bytes; guarded by the server's data
    private int lastId;

    private UploadApi() {
    }

    static void install(AppServer s) {
        UploadApi u = new UploadApi();
        s.api("upload/uploadSave", r -> ok("上传成功", u.store(r, false)));
        s.api("upload/uploadOne", r -> ok("上传成功", u.store(r, true)));
        s.raw("/files/", ex -> u.serveFile(s, ex));
        s.raw("/download/app.apk", ex -> serveApk(s, ex));
    }

    private List<String> store(AppServer.Req r, boolean one) throws AppServer.Fail {
        List<Part> parts = parts(r.body, r.contentType);
        List<Part> uploads = new ArrayList<>();
        for (Part p : parts) {
            if (p.filename == null) r.form.put(p.name, new String(p.bytes, StandardCharsets.UTF_8));
            else uploads.add(p);
        }
        r.user();
        if (uploads.isEmpty()) throw fail("请选择图片");
        if (one && uploads.size() > 1) throw fail("只能上传一张图片");
        for (Part p : uploads) {
            if (p.bytes.length == 0) throw fail("图片内容为空");
            if (p.bytes.length > MAX_FILE) throw fail("图片不能超过10M");
        }
        List<String> ids = new ArrayList<>();
        for (Part p : uploads) {
            String id = String.valueOf(++lastId);
            files.put(id, p.bytes);
            ids.add(id);
        }
        return ids;
    }

    private void serveFile(AppServer s, HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (s.data) {
            bytes = files.get(id);
        }
        send(ex, bytes, bytes == null ? null : sniff(bytes));
    }

    /** The update package: a small zip naming the version on offer. */
    private static void serveApk(AppServer s, HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/download/app.apk")) {
            send(ex, null, null);
            return;
        }
        String version;
        synchronized (s.data) {
            version = s.data.version;
        }
        // The body is a zip holding only version.txt, so it is not an installable Android package
        // even though it is sent with the APK content type; Android's package installer rejects an
        // archive with no AndroidManifest.xml.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        send(ex, out.toByteArray(), "application/vnd.android.package-archive");
    }

    /** 200 with the bytes, 404 for null, 405 for a method other than GET. */
    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        String method = ex.getRequestMethod();
        int status = !method.equals("GET") ? 405 : bytes == null ? 404 : 200;
        System.out.println("[raw] " + method + " " + ex.getRequestURI().getPath() + " -> " + status);
        try (OutputStream os = ex.getResponseBody()) {
            if (status != 200) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            os.write(bytes);
        }
    }

    private static String sniff(byte[] b) {
        if (startsWith(b, 0, new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'})) return "image/png";
        if (startsWith(b, 0, new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff})) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---- multipart/form-data ----

    /** One part: a text field (filename null) or a file. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i);\\s*boundary\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] BLANK_LINE = {'\r', '\n', '\r', '\n'};

    static List<Part> parts(byte[] body, String contentType) throws AppServer.Fail {
        Matcher m = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (m == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !m.find())
            throw fail("请以multipart/form-data上传");
        String boundary = m.group(1) != null ? m.group(1) : m.group(2);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        if (at < 0) throw fail("上传内容格式错误");
        at += delimiter.length;
        List<Part> parts = new ArrayList<>();
        while (!startsWith(body, at, new byte[]{'-', '-'})) {          // "--" after a delimiter closes the body
            int lineEnd = indexOf(body, CRLF, at);
            int headersEnd = lineEnd < 0 ? -1 : indexOf(body, BLANK_LINE, lineEnd);
            if (headersEnd < 0) throw fail("上传内容格式错误");
            String headers = new String(body, lineEnd + 2, Math.max(0, headersEnd - lineEnd - 2), StandardCharsets.UTF_8);
            int start = headersEnd + BLANK_LINE.length;
            int end = indexOf(body, nextDelimiter, start);
            if (end < 0) throw fail("上传内容格式错误");
            parts.add(part(headers, Arrays.copyOfRange(body, start, end)));
            at = end + nextDelimiter.length;
        }
        return parts;
    }

    private static Part part(String headers, byte[] bytes) throws AppServer.Fail {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0 || !line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) continue;
            String value = line.substring(colon + 1).trim();
            Matcher name = NAME.matcher(value), filename = FILENAME.matcher(value);
            if (!name.find()) break;
            return new Part(name.group(1) != null ? name.group(1) : name.group(2),
                    filename.find() ? (filename.group(1) != null ? filename.group(1) : filename.group(2)) : null,
                    bytes);
        }
        throw fail("上传内容格式错误");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            if (startsWith(data, i, pattern)) return i;
        }
        return -1;
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        if (at < 0 || at + prefix.length > data.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (data[at + i] != prefix[i]) return false;
        }
        return true;
    }
}
