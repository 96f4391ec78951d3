/*
 * Part of the backends' stand-in (see Server): the upload store. An OSS put (PUT /<bucket>/<key>,
 * path style, as the OSS client sends it to an address) or a multipart upload keeps the file;
 * GET on the same path serves it back.
 */
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileStore {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private FileStore() {
    }

    /** Keeps an uploaded file and answers the URL that serves it. */
    public static String save(Request request, Request.Upload upload) {
        String path = "files/" + (FILES.size() + 1) + "/" + upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(path, upload.data);
        return request.base + path;
    }

    /** A put keeps the body under its path; a get answers a kept file; else null. */
    static Object serve(Request request) {
        String path = request.path.substring(1);
        if ("PUT".equals(request.method)) {
            FILES.put(path, request.body);
            return "";
        }
        return "GET".equals(request.method) ? FILES.get(path) : null;
    }

    static void clear() {
        FILES.clear();
    }
}
