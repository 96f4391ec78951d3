/*
 * Part of the backends' stand-in (see Server): the upload store. An OSS put (PUT /<bucket>/<key>,
 * path style, as the OSS client sends it to an address) or a multipart upload keeps the file;
 * GET on the same path serves it back. The stand-in's own pages (data files beside the server) are
 * kept under pages/ and served as HTML.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileStore {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** The multipart uploads begun, by upload id: their parts by number. */
    private static final Map<String, Map<Integer, byte[]>> UPLOADS = new ConcurrentHashMap<>();
    private static final AtomicInteger BEGUN = new AtomicInteger();

    private FileStore() {
    }

    /** Keeps an uploaded file and answers the URL that serves it. */
    public static String save(Request request, Request.Upload upload) {
        String path = "files/" + (FILES.size() + 1) + "/" + upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(path, upload.data);
        return request.base + path;
    }

    /** Whether the URL (of this server) serves a kept file. */
    static boolean has(String url) {
        return FILES.containsKey(url.replaceFirst("^[a-z]+://[^/]*/", ""));
    }

    /** Keeps the stand-in's page (a data file beside the server) and answers the URL that serves it. */
    static String page(Request request, String file) throws IOException {
        try (InputStream in = FileStore.class.getResourceAsStream(file)) {
            FILES.put("pages/" + file, in.readAllBytes());
        }
        return request.base + "pages/" + file;
    }

    /**
     * A put keeps the body under its path; a get answers a kept file; the OSS multipart calls
     * (begin with ?uploads, a part, list the parts, complete: the parts joined are kept under the
     * path, abort) answer their XML, with the headers the client reads put in answerHeaders;
     * else null.
     */
    static Object serve(Request request, Map<String, String> answerHeaders) {
        String path = request.path.substring(1);
        String id = request.get("uploadId");
        if (request.get("uploads") != null || id != null) {
            return multipart(request, path, id, answerHeaders);
        }
        if ("PUT".equals(request.method)) {
            FILES.put(path, request.body);
            return "";
        }
        if (path.startsWith("pages/")) {
            answerHeaders.put("Content-Type", "text/html;charset=UTF-8");
        }
        return "GET".equals(request.method) ? FILES.get(path) : null;
    }

    private static String multipart(Request request, String path, String id, Map<String, String> answerHeaders) {
        String bucket = path.substring(0, path.indexOf('/'));
        String key = path.substring(bucket.length() + 1);
        answerHeaders.put("Content-Type", "application/xml");
        if (id == null) {
            String begun = Integer.toString(BEGUN.incrementAndGet());
            UPLOADS.put(begun, new TreeMap<>());
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>"
                    + key + "</Key><UploadId>" + begun + "</UploadId></InitiateMultipartUploadResult>";
        }
        Map<Integer, byte[]> parts = UPLOADS.get(id);
        if (parts == null) {
            return null;
        }
        if ("PUT".equals(request.method)) {
            int number = request.num("partNumber", 0);
            parts.put(number, request.body);
            answerHeaders.put("ETag", etag(id, number));
            return "";
        }
        if ("DELETE".equals(request.method)) {
            UPLOADS.remove(id);
            return "";
        }
        if ("GET".equals(request.method)) {
            StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListPartsResult><Bucket>" + bucket
                    + "</Bucket><Key>" + key + "</Key><UploadId>" + id + "</UploadId><IsTruncated>false</IsTruncated>");
            parts.forEach((number, data) -> list.append("<Part><PartNumber>").append(number).append("</PartNumber><ETag>")
                    .append(etag(id, number)).append("</ETag><Size>").append(data.length).append("</Size></Part>"));
            return list.append("</ListPartsResult>").toString();
        }
        // Complete: the parts the body lists, in its order, make the file.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        Matcher listed = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(request.body));
        while (listed.find()) {
            file.writeBytes(parts.get(Integer.valueOf(listed.group(1))));
        }
        FILES.put(path, file.toByteArray());
        UPLOADS.remove(id);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult><Location>" + request.base + path
                + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><ETag>" + etag(id, 0)
                + "</ETag></CompleteMultipartUploadResult>";
    }

    private static String etag(String id, int part) {
        return "\"" + id + "-" + part + "\"";
    }

    static void clear() {
        UPLOADS.clear();
        FILES.clear();
    }
}
