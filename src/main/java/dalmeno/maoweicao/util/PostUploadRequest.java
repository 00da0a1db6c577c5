/*
 * Builds a Volley POST whose multipart/form-data body is assembled in memory: text fields first,
 * then one part per file in list order, then the closing boundary. getBody reads each file fully
 * into memory when Volley asks for the body. parseNetworkResponse decodes the reply with the
 * charset from its headers, and deliverResponse passes the string to the listener.
 */
package dalmeno.maoweicao.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件的 Volley 请求:每个文件一段(字段名 file,按列表顺序),
 * 另可带普通表单字段;应答原样(字符串)交给监听器。读不到的文件发成空的一段,保持顺序。
 */
public class PostUploadRequest extends Request<String> {

    /**
     * One boundary per process, fixed when the class loads; getBodyContentType and getBody must
     * both use this same value or the server cannot split the parts.
     */
    private static final String BOUNDARY = "----maoweicao" + System.currentTimeMillis();

    private final Map<String, String> mParams;
    private final List<FileParams> mFiles;
    private final ResponseListener<String> mListener;

    public PostUploadRequest(String url, List<FileParams> files, ResponseListener<String> listener) {
        this(url, Collections.<String, String>emptyMap(), files, listener);
    }

    public PostUploadRequest(String url, Map<String, String> params, List<FileParams> files, ResponseListener<String> listener) {
        super(Method.POST, url, listener);
        mParams = params;
        mFiles = files;
        mListener = listener;
        // Replies are not stored in Volley's cache.
        setShouldCache(false);
        // 上传会改动服务器数据,超时后不重发
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses UTF-8 when the headers name no charset; an unknown charset name throws and
            // falls through to the platform default below.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // Each text part is a boundary line, a disposition header naming the field, a
                // blank line, the value and then CRLF; a null value is sent as an empty string.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
            }
            for (FileParams file : mFiles) {
                String path = file.getSrc().startsWith("file://") ? file.getSrc().substring(7) : file.getSrc();
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + new File(path).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(readFile(path));
                write(out, "\r\n");
            }
            // The boundary followed by "--" ends the multipart body.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static byte[] readFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of file; a missing or unreadable
            // file yields an empty array.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.toByteArray();
    }

}
