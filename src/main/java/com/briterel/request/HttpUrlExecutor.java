/*
 * Sends one HTTP or HTTPS request through HttpURLConnection and returns the status code, body
 * stream, error stream and flattened response headers. performRequest checks the content type
 * against the files and configures the connection from RequestConfig. It then connects and hands
 * the output stream to one body writer, chosen by comparing type and subtype: form-urlencoded,
 * XHTML written as XML, JSON, or multipart. The writers close the stream they write to, so only
 * one runs per request. For GET, HEAD and multipart requests the call changes the doInput/doOutput
 * flags on the RequestConfig itself.
 */
package com.briterel.request;

import android.webkit.MimeTypeMap;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.google.gson.Gson;
import okhttp3.MediaType;
import unnamed.RequestConfig;

public class HttpUrlExecutor implements HttpClient {
    /**
     * These types pick the body writer in performRequest; matching compares only type and subtype,
     * so the charset parameters play no part.
     */
    public static final MediaType FORM_URLENCODED_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    public static final MediaType XHTML_TYPE = MediaType.parse("application/xhtml+xml; charset=UTF-8");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");

    /**
     * Charset for the text writers and for encoding multipart file names.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * One shared Gson, used by writeJson for values that are not already JSON types.
     */
    public static final class JsonHolder {
        public static final Gson instance = new Gson();

        public static Gson getInstance() {
            return instance;
        }
    }

    @Override
    public AbstractHttpCallback.HttpResponse performRequest(
            String addr,
            Map<String, Object> body, Map<String, File> files,
            RequestConfig config
    ) throws IOException {
        // Parsed once here; for multipart it is later replaced by a copy that carries the
        // boundary.
        MediaType contentType = MediaType.parse(config.getContentType());
        // Files can only go in a multipart body, and only the main type is checked; for example
        // "application/json" with one file throws before any connection is opened.
        if (!MULTIPART_TYPE.type().equals(contentType.type()) && (files != null && files.size() != 0)) {
            throw new IllegalArgumentException("The current support multipart content type submit files.");
        }

        // Turning output off on config makes the body-writing step below skip GET requests.
        if ("GET".equals(config.getMethod())) {
            config.setDoOutput(false); // GET请求无法写入body数据
        }
        // HEAD carries no body either way, so with input off the returned input stream stays null.
        if ("HEAD".equals(config.getMethod())) {
            config.setDoInput(false);
            config.setDoOutput(false);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(addr);
            // Goes through the config proxy when one is set, otherwise connects directly.
            URLConnection connection0 = config.getProxy() != null ? new URL(addr).openConnection(config.getProxy()) : url.openConnection();

            // Schemes such as file: or jar: give non-HTTP connections; this RuntimeException is
            // not an IOException, so the catch below does not absorb it.
            if (!(connection0 instanceof HttpURLConnection)) {
                throw new RuntimeException("Only support http and https request.");
            }

            connection = (HttpURLConnection) connection0;

            // The socket factory is applied only when it is an SSLSocketFactory, and a null
            // verifier leaves the default in place.
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsCn = (HttpsURLConnection) connection0;
                SocketFactory ssf = config.getSocketFactory();
                if (ssf instanceof SSLSocketFactory) {
                    httpsCn.setSSLSocketFactory((SSLSocketFactory) ssf);
                }
                HostnameVerifier hnv = config.getHostnameVerifier();
                if (hnv != null) {
                    httpsCn.setHostnameVerifier(hnv);
                }
            }

            // An unknown method makes setRequestMethod throw ProtocolException, an IOException,
            // which the catch below turns into the generic failure.
            connection.setRequestMethod(config.getMethod());

            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setInstanceFollowRedirects(config.isFollowRedirects());

            // These headers are set before the multipart Content-Type below, so for multipart that
            // later value replaces any Content-Type given here.
            Map<String, String> headers = config.getHeaders();
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                connection.setRequestProperty(key, headers.get(key));
            }
            connection.setDoOutput(config.isDoOutput());
            connection.setDoInput(config.isDoInput());
        } catch (IOException e) {
            e.printStackTrace();
            connection = null;
        }

        if (connection == null) {
            throw new RuntimeException("Create HttpURLConnection failed.");
        }

        if (MULTIPART_TYPE.type().equals(contentType.type())) {
            // The boundary is "----" plus the current milliseconds, for example "----123".
            final String boundary = "----" + System.currentTimeMillis();
            connection.setUseCaches(false);
            // Setting these flags makes the body-writing and response-reading steps below run for
            // multipart, overriding the GET and HEAD settings above.
            config.setDoInput(true);
            config.setDoOutput(true);
            String ctType = contentType.type() + "/" + contentType.subtype() + "; boundary=" + boundary;
            // The rebuilt type drops any other parameters and adds the boundary, e.g.
            // "multipart/form-data; boundary=----123", so writeMultipart can read the same
            // boundary back.
            contentType = MediaType.parse(ctType);
            connection.setRequestProperty("Content-Type", ctType);
        }

        // Only an SSL peer verification failure disconnects before rethrowing; other connect
        // errors are rethrown as they are.
        try {
            connection.connect();
        } catch (IOException e) {
            if (e instanceof SSLPeerUnverifiedException) {
                connection.disconnect();
            }
            throw e;
        }

        // A content type matching none of the four writers writes nothing, but the stream is still
        // flushed and closed.
        if (config.isDoOutput()) {
            OutputStream out = connection.getOutputStream();
            if(body == null) {
                // A null body counts as empty: the form writer writes "", JSON writes "{}" and XML
                // writes an empty <xml> root.
                body = new HashMap<>(); // 禁止传入空的body
            }
            try {
                if (isSameMimeType(contentType, FORM_URLENCODED_TYPE)) {
                    writeFormUrlEncoded(out, body);
                } else if (isSameMimeType(contentType, XHTML_TYPE)) {
                    writeXml(out, body);
                } else if (isSameMimeType(contentType, JSON_TYPE)) {
                    writeJson(out, body);
                } else if (MULTIPART_TYPE.type().equals(contentType.type())) {
                    writeMultipart(out, body, files, contentType, config);
                }
            } finally {
                // Flush and close errors are logged, not thrown, so the response is still read;
                // the writers have usually closed the stream already.
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // getResponseCode waits until the server's status line has been read.
        final int responseCode = connection.getResponseCode();

        InputStream in = null;
        // When an error stream exists, the normal input stream is not opened and comes back null,
        // and the caller gets the error stream instead.
        final InputStream eIn = connection.getErrorStream();
        if (eIn == null) {
            if (config.isDoInput()) {
                in = connection.getInputStream();
                String encoding = connection.getContentEncoding();
                // Only the normal input stream is unwrapped, and only when Content-Encoding
                // contains "gzip".
                if (encoding != null && encoding.contains("gzip")) {
                    in = new GZIPInputStream(in);
                }
            }
        }

        // Each header's values are joined with ";" and the trailing separator removed, e.g.
        // ["a=1","b=2"] becomes "a=1;b=2".
        final Map<String, List<String>> rawHeaders = connection.getHeaderFields();
        final Map<String, String> responseHeaders = new HashMap<>(rawHeaders.size());
        Set<Map.Entry<String, List<String>>> headerSet = rawHeaders.entrySet();
        Iterator<Map.Entry<String, List<String>>> entryIterator = headerSet.iterator();
        Map.Entry<String, List<String>> entry;
        while(entryIterator.hasNext()) {
            entry = entryIterator.next();
            String key = entry.getKey();
            List<String> list = entry.getValue();
            StringBuilder sb = new StringBuilder();
            Iterator<String> stringIterator = list.iterator();
            while(stringIterator.hasNext()) {
                sb.append(stringIterator.next());
                sb.append(";");
            }
            sb.delete(sb.length() - 1, sb.length());
            responseHeaders.put(key, sb.toString());
        }

        // The input stream is null for HEAD, when input is off, or when an error stream is
        // present.
        return new AbstractHttpCallback.HttpResponse(responseCode, in, responseHeaders, eIn);
    }

    /**
     * Writes nothing unless the subtype is form-data. Expects contentType to carry a "boundary="
     * parameter; a null file map writes no file parts.
     */
    public void writeMultipart(
            OutputStream out, Map<String, Object> bodies,
            Map<String, File> fileMap, MediaType contentType, RequestConfig config) throws IOException {

        if (MULTIPART_TYPE.subtype().equals(contentType.subtype())) {
            String ctStr = contentType.toString();
            // The boundary is whatever follows the first "boundary=", e.g. "multipart/form-data;
            // boundary=----123" gives "----123".
            String boundary = ctStr.split("boundary=", 2)[1];
            DataOutputStream dof = new DataOutputStream(out);
            // Bytes before the first delimiter form the multipart preamble, which parsers skip.
            dof.write("\r\n".getBytes());

            StringBuilder sb = new StringBuilder();
            String name, value;
            Set<Map.Entry<String, Object>> bodySet = bodies.entrySet();
            Iterator<Map.Entry<String, Object>> bodyIter = bodySet.iterator();
            Map.Entry<String, Object> entry;
            // Each field part is a delimiter line, a Content-Disposition with the subtype and the
            // field name, a blank line, then the value; String.valueOf turns a null value into
            // "null".
            while (bodyIter.hasNext()) {
                entry = bodyIter.next();
                name = entry.getKey();
                value = String.valueOf(entry.getValue());
                sb.append("--");
                sb.append(boundary);
                sb.append("\r\n");
                sb.append("Content-Disposition");
                sb.append(':');
                sb.append(' ');
                sb.append(contentType.subtype());
                sb.append(';');
                sb.append(' ');
                sb.append("name");
                sb.append('=');
                sb.append('"');
                sb.append(name);
                sb.append('"');
                sb.append("\r\n");
                sb.append("\r\n");
                sb.append(value);
                sb.append("\r\n");
            }
            // All field parts go out in one write; getBytes() uses the platform default charset.
            dof.write(sb.toString().getBytes());

            String fileName, encodeFileName, mimeType;
            File theFile;
            FileInputStream fileIn;
            Set<Map.Entry<String, File>> fileSet = fileMap != null ? fileMap.entrySet() : new HashMap<String, File>().entrySet();
            Iterator<Map.Entry<String, File>> fileIter = fileSet.iterator();
            Map.Entry<String, File> entryFile;
            while (fileIter.hasNext()) {
                entryFile = fileIter.next();
                name = entryFile.getKey();
                theFile = entryFile.getValue();
                // The MIME type is looked up from the extension of the file's path.
                String suffix = MimeTypeMap.getFileExtensionFromUrl(theFile.getPath());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                fileName = theFile.getName();
                try {
                    // String.valueOf(UTF8_CHARSET) gives "UTF-8". For "a b.txt" the encoded form
                    // "a+b.txt" differs, so a filename* parameter is added, while "report.pdf"
                    // stays unchanged and gets only filename.
                    encodeFileName = URLEncoder.encode(
                            fileName,
                            String.valueOf(UTF8_CHARSET)
                    );
                } catch (Exception e) {
                    // Falling back to the raw name means no filename* parameter is written.
                    encodeFileName = fileName;
                }
                sb.setLength(0);
                sb.append("--");
                sb.append(boundary);
                sb.append("\r\n");
                sb.append("Content-Disposition");
                sb.append(':');
                sb.append(' ');
                sb.append(contentType.subtype());
                sb.append(';');
                sb.append(' ');
                sb.append("name");
                sb.append('=');
                sb.append('"');
                sb.append(name);
                sb.append('"');
                sb.append(';');
                sb.append(' ');
                sb.append("filename");
                sb.append('=');
                sb.append('"');
                sb.append(fileName);
                sb.append('"');
                if (!fileName.equals(encodeFileName)) {
                    sb.append(';');
                    sb.append(' ');
                    sb.append("filename");
                    sb.append('*');
                    sb.append('=');
                    sb.append("UTF-8");
                    sb.append('\'');
                    sb.append('\'');
                    sb.append(encodeFileName);
                }
                sb.append("\r\n");
                sb.append("Content-Type").append(':').append(' ').append(mimeType);
                sb.append("\r\n");
                // The part length is File.length() at the moment the header is built.
                sb.append("Content-Length").append(':').append(' ').append(theFile.length());
                sb.append("\r\n");
                sb.append("\r\n");
                dof.write(sb.toString().getBytes());
                fileIn = null;
                // The file is copied in 8 KB chunks, and the input is closed in finally even if a
                // write fails.
                try {
                    fileIn = new FileInputStream(theFile);
                    final byte[] data = new byte[8192];
                    int len = 0;
                    while ((len = fileIn.read(data)) != -1) {
                        dof.write(data, 0, len);
                    }
                } finally {
                    if (fileIn != null) {
                        try {
                            fileIn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // CRLF ends the part data before the next delimiter.
                dof.write("\r\n".getBytes());
            }
            // The closing delimiter is the boundary with "--" on both sides, e.g. "------123--".
            String end = "--" + boundary + "--" + "\r\n";
            dof.write(end.getBytes());
            // Closing the DataOutputStream also closes the connection stream passed in.
            try {
                dof.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                dof.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for the same reference or two nulls and false when only one is null. Otherwise
     * it compares type and subtype and ignores parameters, so "application/json; charset=UTF-8"
     * matches JSON_TYPE.
     */
    public static boolean isSameMimeType(MediaType contentType, MediaType mediaType) {
        if (contentType == mediaType) {
            return true;
        }
        if (contentType == null || mediaType == null) {
            return false;
        }
        return contentType.type().equals(mediaType.type()) && contentType.subtype().equals(mediaType.subtype());
    }

    /**
     * Writes "k=v" pairs joined by '&' in map order, with values URL-encoded as UTF-8 and keys
     * written unencoded. A null value writes the key alone, so {a:"x y", b:null} becomes
     * "a=x+y&b".
     */
    public void writeFormUrlEncoded(OutputStream out, Map<String, Object> body) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(out, UTF8_CHARSET)
        );
        StringBuilder sb = new StringBuilder(460);
        Set<String> keySet = body.keySet();
        Object value;
        Iterator<String> iterator = keySet.iterator();
        String k;
        while (iterator.hasNext()) {
            k = iterator.next();
            value = body.get(k);
            sb.append(k);
            if (value != null) {
                try {
                    sb.append('=').append(URLEncoder.encode(value.toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    // utf-8 is always supported
                }
            }
            sb.append('&');
        }
        // Drops the trailing '&'; an empty map leaves "".
        int len = sb.length();
        if (len > 0) {
            sb.delete(len - 1, len);
        }
        writer.write(sb.toString());
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Closing the writer also closes the connection stream.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one top-level JSON object from the map and leaves out null values.
     */
    public void writeJson(OutputStream out, Map<String, Object> body) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(out, UTF8_CHARSET)
        );
        JSONObject json = new JSONObject();
        Set<String> keySet = body.keySet();
        Iterator<String> iterator = keySet.iterator();
        String key;
        Object v;
        while (iterator.hasNext()) {
            key = iterator.next();
            v = body.get(key);
            if (v != null) {
                // These types go into the JSON unchanged; any other value is converted through
                // Gson, and a failed conversion drops only that key.
                if (v instanceof Integer || v instanceof Double || v instanceof Boolean || v instanceof Long || v instanceof String || v instanceof JSONObject || v instanceof JSONArray) {
                    try {
                        json.put(key, v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { // 尝试转换为JSON类型, 如果此时类型有误, 将导致抛异常
                    try {
                        String jString = JsonHolder.getInstance().toJson(v);
                        // A List is parsed as a JSON array and every other converted value as
                        // the JSON value its text represents.
                        if (v instanceof List) {
                            json.put(key, new JSONArray(jString));
                        } else {
                            json.put(key, new JSONTokener(jString).nextValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        writer.write(json.toString());
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * '&' is replaced first so the entities added after it are not escaped again; "a<b&c" becomes
     * "a&lt;b&amp;c". Quotes are left as they are.
     */
    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Writes an XML declaration and one <xml> root with a child element per key in map order, e.g.
     * {a:"1<2"} gives <xml><a>1&lt;2</a></xml>.
     */
    public void writeXml(OutputStream out, Map<String, Object> body) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(out, UTF8_CHARSET)
        );
        StringBuilder sb = new StringBuilder(120);
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml>");
        Set<String> keySet = body.keySet();
        Iterator<String> iterator = keySet.iterator();
        String key;
        Object value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = body.get(key);
            // Keys are written as they are and values are XML-escaped; null values are left
            // out.
            if (value != null) {
                sb.append("<").append(key).append(">");
                sb.append(escapeXml(value.toString()));
                sb.append("</").append(key).append(">");
            }
        }
        sb.append("</xml>");
        writer.write(sb.toString());
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Closing the writer also closes the connection stream.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
