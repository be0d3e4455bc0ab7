/*
 * Stand-in for the two AWS services that FileUpload reaches through the AWS SDK, which can't be had
 * here: Cognito identity for an unauthenticated identity (GetId, GetCredentialsForIdentity) and the
 * S3 object calls of TransferUtility (PUT, GET and HEAD of an object, and the multipart upload it uses
 * above 5 MB; path-style). It serves HTTPS on 127.0.0.1 with the certificate in
 * stubs/stub-truststore.jks; stubs/regions.xml points the SDK here. Objects are kept in memory. At
 * start it holds the files of a seed folder (system property filestore.seed, default
 * stubs/server/files), each under its path there, bucket first: the files that the backend's seed
 * names.
 */
package stubs.files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FileStoreServer {
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private static final Set<String> identities = ConcurrentHashMap.newKeySet();
    private static final SecureRandom random = new SecureRandom();

    /** Starts the stand-in on 127.0.0.1:port once per JVM; later calls do nothing. */
    public static void start(int port) {
        // A JVM-wide mark: Robolectric may load this class again in another class loader.
        String mark = "stubs.files.FileStoreServer." + port;
        if (System.getProperties().putIfAbsent(mark, "started") != null)
            return;
        try {
            Path seed = Paths.get(System.getProperty("filestore.seed", "stubs/server/files"));
            try (Stream<Path> files = Files.walk(seed)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                    objects.put(seed.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
            }
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", FileStoreServer::handle);
            server.start();
        } catch (Exception e) {
            System.getProperties().remove(mark);
            throw new IllegalStateException("File store stand-in did not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 48443);
    }

    /** TLS with the certificate in the trust store that the app's JVM is given (both stand-ins serve it). */
    public static SSLContext tls() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore", "stubs/stub-truststore.jks");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            if (target != null)
                cognito(exchange, target.substring(target.indexOf('.') + 1));
            else
                s3(exchange);
        } finally {
            exchange.close();
        }
    }

    private static void cognito(HttpExchange exchange, String action) throws IOException {
        JsonObject request = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject response = new JsonObject();
        // GetId ignores the IdentityPoolId in the request and hands out a fresh identity for any
        // pool, unlike Cognito, which rejects a pool that does not exist.
        if (action.equals("GetId")) {
            String identityId = UUID.randomUUID().toString();
            identities.add(identityId);
            response.addProperty("IdentityId", identityId);
        } else if (action.equals("GetCredentialsForIdentity")) {
            String identityId = request.get("IdentityId").getAsString();
            if (!identities.contains(identityId)) {
                cognitoError(exchange, "ResourceNotFoundException", "Identity '" + identityId + "' not found.");
                return;
            }
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "ASIA" + randomHex(8).toUpperCase());
            credentials.addProperty("SecretKey", randomHex(20));
            credentials.addProperty("SessionToken", randomHex(64));
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            response.addProperty("IdentityId", identityId);
            response.add("Credentials", credentials);
        } else {
            cognitoError(exchange, "UnknownOperationException", action);
            return;
        }
        send(exchange, 200, "application/x-amz-json-1.1", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void cognitoError(HttpExchange exchange, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        send(exchange, 400, "application/x-amz-json-1.1", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Path-style: /bucket/key. */
    private static void s3(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String bucket = name.substring(0, Math.max(name.indexOf('/'), 0)), key = name.substring(name.indexOf('/') + 1);
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getQuery();
        String uploadId = parameter(query, "uploadId");
        // No request here has its Signature Version 4 Authorization checked, unlike S3, which
        // rejects a wrong or missing signature; any credentials the Cognito half issued, or none,
        // are accepted.
        if (method.equals("PUT") && !bucket.isEmpty() && (query == null || uploadId != null)) {
            byte[] body = readAll(exchange.getRequestBody());
            if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(exchange.getRequestHeaders().getFirst("x-amz-content-sha256")))
                body = unchunk(body);
            if (uploadId == null)
                objects.put(name, body);
            else if (uploads.containsKey(uploadId))
                uploads.get(uploadId).put(Integer.parseInt(parameter(query, "partNumber")), body);
            else {
                s3Error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            exchange.getResponseHeaders().set("ETag", etag(body));
            exchange.sendResponseHeaders(200, -1);
        } else if (method.equals("POST") && parameter(query, "uploads") != null) {
            uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new ConcurrentHashMap<>());
            send(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InitiateMultipartUploadResult><Bucket>"
                    + escape(bucket) + "</Bucket><Key>" + escape(key) + "</Key><UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && uploadId != null) {
            Map<Integer, byte[]> parts = uploads.remove(uploadId);
            if (parts == null) {
                s3Error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            // The body lists the parts to join, in order: <Part><PartNumber>n</PartNumber><ETag>..</ETag></Part>.
            Matcher listed = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            // The ETags listed beside each part number are not compared with the stored parts,
            // unlike S3, which answers InvalidPart when one does not match.
            while (listed.find())
                joined.write(parts.get(Integer.parseInt(listed.group(1))));
            byte[] body = joined.toByteArray();
            objects.put(name, body);
            // The ETag returned is the MD5 of the whole joined object, unlike S3, which gives a
            // multipart object an ETag ending in a dash and the part count.
            send(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CompleteMultipartUploadResult><Location>"
                    + escape(exchange.getRequestURI().getPath()) + "</Location><Bucket>" + escape(bucket)
                    + "</Bucket><Key>" + escape(key) + "</Key><ETag>" + escape(etag(body)) + "</ETag></CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("DELETE") && uploadId != null) {
            // An unknown uploadId still gets 204 here, unlike S3, which answers NoSuchUpload.
            uploads.remove(uploadId);
            exchange.sendResponseHeaders(204, -1);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            // The bucket is never looked up on its own, so a missing bucket gives NoSuchKey here,
            // where S3 answers NoSuchBucket.
            byte[] body = objects.get(name);
            if (body == null) {
                s3Error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            int from = 0, to = body.length - 1, status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // Only the "from-to" and "from-" forms are read here; S3 also serves a suffix
                // range such as "bytes=-500", meaning the last 500 bytes.
                String[] bounds = range.substring(6).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                if (!bounds[1].isEmpty())
                    to = Math.min(to, Integer.parseInt(bounds[1]));
                if (from > to) {
                    s3Error(exchange, 416, "InvalidRange", "The requested range is not satisfiable");
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            exchange.getResponseHeaders().set("ETag", etag(body));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            // The Content-Type is fixed, unlike S3, which returns the type given when the object
            // was stored.
            exchange.getResponseHeaders().set("Content-Type", "binary/octet-stream");
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", Integer.toString(to - from + 1));
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, to < from ? -1 : to - from + 1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body, from, to - from + 1);
                }
            }
        } else {
            s3Error(exchange, 501, "NotImplemented", method + " " + exchange.getRequestURI() + " is not served here.");
        }
    }

    private static void s3Error(HttpExchange exchange, int status, String code, String message) throws IOException {
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + escape(message) + "</Message></Error>";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String parameter(String query, String name) {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.equals(name) || pair.startsWith(name + "="))
                    return pair.substring(Math.min(pair.length(), name.length() + 1));
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n", ending with size 0. */
    private static byte[] unchunk(byte[] chunked) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (true) {
            int lineEnd = indexOfCrLf(chunked, pos);
            String header = new String(chunked, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";", 2)[0], 16);
            if (size == 0)
                return out.toByteArray();
            out.write(chunked, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
    }

    private static int indexOfCrLf(byte[] bytes, int from) {
        for (int i = from; i + 1 < bytes.length; i++)
            if (bytes[i] == '\r' && bytes[i + 1] == '\n')
                return i;
        throw new IllegalArgumentException("Malformed aws-chunked body");
    }

    private static String etag(byte[] body) {
        try {
            return "\"" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, value));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
