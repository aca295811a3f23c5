/*
 * Builds the whole multipart body in memory in getBody: one part per param, then the file part
 * with a Content-Type guessed from the file name, closed by the final boundary. The headers carry
 * the shared session cookie. parseNetworkResponse saves new cookies before parsing the answer as a
 * JSONObject. The constructors set HttpRetryPolicy and turn caching off, so every upload goes to
 * the network.
 */
package com.cybevel.cloudinstitute.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one picture as multipart/form-data: the form fields, then the file in the "file" part
 * under the name of the given path. The answer is handed over as a JSONObject.
 */
public class UploadRequest extends Request<JSONObject> {

    private static final String FILE_PART = "file";
    private static final String LINE_END = "\r\n";

    /**
     * Time-stamped per request instance. The same string must appear in the Content-Type header
     * and between the parts, which is why getBodyContentType and getBody both read it from this
     * field.
     */
    private final String boundary = "----UploadBoundary" + System.currentTimeMillis();
    private final Response.Listener<JSONObject> listener;
    private final String filePath;
    /**
     * filePath supplies only the name sent as filename; the bytes are read from file, not from
     * filePath.
     */
    private final File file;
    private final Map<String, String> params;

    public UploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener,
                         String filePath, File file) {
        this(url, errorListener, listener, filePath, file, null);
    }

    public UploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener,
                         String filePath, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.filePath = filePath;
        this.file = file;
        this.params = params;
        setRetryPolicy(new HttpRetryPolicy());
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        GsonRequest.addCookie(headers);
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field part is a boundary line, its Content-Disposition line, a blank
                    // line, then the value followed by CRLF.
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, LINE_END);
                    write(out, entry.getValue() + LINE_END);
                }
            }
            String fileName = new File(filePath).getName();
            write(out, "--" + boundary + LINE_END);
            write(out, "Content-Disposition: form-data; name=\"" + FILE_PART + "\"; filename=\"" + fileName + "\"" + LINE_END);
            // The type is chosen by extension, ignoring case: "a.PNG" gives image/png, while
            // "a.gif" or a name with no extension gives image/jpeg.
            write(out, "Content-Type: " + (fileName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg") + LINE_END);
            write(out, LINE_END);
            copy(file, out);
            // A CRLF follows the file bytes, then the boundary with the trailing "--" that ends
            // the body.
            write(out, LINE_END);
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // A file that cannot be read is reported as an AuthFailureError, the checked exception
            // getBody may throw, with the IOException as its cause.
            throw new AuthFailureError("cannot read " + filePath, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Copies in 8 KB chunks; the whole file ends up in memory in the output buffer.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Closed in finally, so the stream is released even when a read fails.
            in.close();
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Cookies are saved before parsing, so they are kept even when the answer is not JSON.
        GsonRequest.saveCookie(response);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The body must be a JSON object; anything else reaches the error listener as a
            // ParseError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
