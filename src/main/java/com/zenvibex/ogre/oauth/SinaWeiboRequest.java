/*
 * Sends one HTTP request on a background AsyncTask and reports the parsed JSON reply to a delegate
 * on the UI thread. connect starts HttpRequest, whose doInBackground builds a query string for GET
 * or a multipart body for POST from the shared params map, reads a 200 reply as UTF-8 text and
 * parses it into a JSONObject. Each failure along the way goes through publishProgress so
 * onProgressUpdate calls failedWithError, while a non-null result reaches
 * didFinishLoadingWithResult in onPostExecute.
 */
package com.zenvibex.ogre.oauth;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenvibex.ogre.ui.HUIImage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboRequest {
    /**
     * Separates the multipart parts; it is written both into the Content-Type header and before
     * each part, so both uses must share this one value.
     */
    public static final String sinaWeiboRequestStringBoundary = "293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw";
    
    /**
     * The only progress code used; onProgressUpdate treats it as a failure signal, not as a
     * progress amount.
     */
    public static final int CODE_JSONERROR = 1;
    
    private String url;
    
    private String httpMethod;
    
    /**
     * Values may be String, Float, Boolean, Integer, byte[] or HUIImage; GET sends only the String
     * values, POST sends all six kinds and drops any other type.
     */
    private HashMap<String, Object> params;
    
    /**
     * Called from onProgressUpdate and onPostExecute, so its methods run on the UI thread.
     */
    private SinaWeiboRequestDelegate mDelegate;

    public SinaWeiboRequest(String url, HashMap<String, Object> params,
            String httpMethod, SinaWeiboRequestDelegate delegate) {
        this.url = url;
        this.params = params;
        this.httpMethod = httpMethod;
        this.mDelegate = delegate;
    }
    
    /**
     * Each call starts a new task, so the calling thread never waits; results come back only
     * through mDelegate.
     */
    public void connect() {
        new HttpRequest().execute();
    }
    
    class HttpRequest extends AsyncTask<Void, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            StringBuilder url = new StringBuilder(SinaWeiboRequest.this.url);
            // Example: params {status: "a b", count: 5} give base?status=a+b, because only String
            // values are appended and count is an Integer. Entries follow HashMap iteration, so
            // their order is unspecified.
            if(httpMethod.equalsIgnoreCase("get")){
                url.append("?");
                for (Map.Entry<String, Object> entry : SinaWeiboRequest.this.params.entrySet()) {
                    String key = entry.getKey();
                    Object rawValue = entry.getValue();
                    if(rawValue instanceof String){
                        String value;
                        try {
                            value = URLEncoder.encode((String)rawValue, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            value = (String)rawValue;
                        }
                        url.append(key).append("=").append(value).append("&");
                    }
                }
                // Drops the trailing '&', or the '?' itself when no String param was added, so an
                // empty map yields the bare url.
                url.deleteCharAt(url.length() - 1);
            }
            
            String jsonString = null;
            HttpURLConnection conn = null;
            DataOutputStream out = null;
            try {
                // Methods other than GET and POST get neither query string nor body, and the
                // connection keeps its default GET method.
                boolean isPostMethod = httpMethod.equalsIgnoreCase("post");
                URL connectURL = new URL(url.toString());
                conn = (HttpURLConnection) connectURL.openConnection();
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");

                conn.setUseCaches(false);
                
                byte[] rawData = null;
                if(isPostMethod) {
                    ArrayList<Object> body = postBodyHasRawData();
                    // postBodyHasRawData always puts true here, so every POST is sent with the
                    // multipart Content-Type.
                    boolean hasRawData = (Boolean)body.get(0);
                    rawData = (byte[])body.get(1);
                    
                    if(hasRawData) {
                        String contentType = new StringBuilder(64)
                            .append("multipart/form-data; ")
                            .append("boundary=")
                            .append(sinaWeiboRequestStringBoundary).toString();
                        conn.setRequestProperty("Content-Type", contentType);
                        
                    }
                    
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                }

                // The body is written only after setDoOutput and setRequestMethod, because
                // getOutputStream starts sending the request.
                if(isPostMethod && rawData != null) {
                    out = new DataOutputStream(conn.getOutputStream());
                    out.write(rawData, 0, rawData.length);
                    out.flush();
                    out.close();
                }

                int responseCode = conn.getResponseCode();
                // Only exactly 200 is read; any other status, including other 2xx codes, reports
                // failure and leaves jsonString null.
                if (responseCode == 200) {
                    jsonString = inputStream2String(conn.getInputStream());
                } else {
                    // publishProgress from the worker thread makes onProgressUpdate run on the UI
                    // thread.
                    publishProgress(CODE_JSONERROR);                        
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                publishProgress(CODE_JSONERROR);
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(CODE_JSONERROR);
            } finally {
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(conn != null) {
                    conn.disconnect();
                }
            }
            // Each null return follows a publishProgress call, so onPostExecute skips the success
            // callback and the delegate gets just one of its two calls.
            if(jsonString != null) {
                try {
                    return new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    publishProgress(CODE_JSONERROR);
                }
            }
            return null;
        }
        
        /**
         * Reads 128 bytes at a time until read returns -1 at end of stream, gathering everything
         * in memory.
         */
        public String inputStream2String(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[128];
            while (true) {
                int count = in.read(data, 0, data.length);
                if (count <= 0)
                    break;
                bos.write(data, 0, count);
            }
            data = bos.toByteArray();
            // Decoding only after all bytes are gathered keeps multibyte UTF-8 characters intact
            // when they straddle two 128-byte chunks.
            return new String(data, "utf-8");
        }

        // Builds the multipart body; returns [hasRawData, body bytes].
        private ArrayList<Object> postBodyHasRawData() {
            StringBuilder mBuilder = new StringBuilder();
            StringBuilder mBuilderBody = new StringBuilder();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : SinaWeiboRequest.this.params.entrySet()) {
                mBuilderBody.setLength(0);
                mBuilder.setLength(0);
                Object rawValue = entry.getValue();
                String key = entry.getKey();

                // Image parts are compressed to PNG and always carry the filename image.png with
                // an image/png type.
                if (rawValue instanceof HUIImage) {
                    HUIImage uiImage = (HUIImage)rawValue;
                    
                    byte[] bitmapByte = bitmapToBytes(uiImage.mBitmap);
                    mBuilderBody.append("--").append(sinaWeiboRequestStringBoundary).append("\r\n");
                    mBuilderBody.append("Content-Disposition: form-data; name=\"").append(key).append("\"; filename=\"image.png\"\r\n");
                    mBuilderBody.append("Content-Type: image/png\r\nContent-Transfer-Encoding: binary\r\n\r\n");
                    try {
                        bos.write(mBuilderBody.toString().getBytes("utf-8"));
                        bos.write(bitmapByte);

                        mBuilderBody.setLength(0);
                        mBuilderBody.append("\r\n");
                        bos.write(mBuilderBody.toString().getBytes("utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if(rawValue instanceof byte[]) {
                    mBuilderBody.append("--").append(sinaWeiboRequestStringBoundary).append("\r\n");
                    mBuilderBody.append("Content-Disposition: form-data; name=\"").append(key).append("\"; filename=\"file\"\r\n");
                    mBuilderBody.append("Content-Transfer-Encoding: binary\r\n\r\n");
                    try {
                        bos.write(mBuilderBody.toString().getBytes("utf-8"));
                        bos.write((byte[])rawValue);

                        mBuilderBody.setLength(0);
                        mBuilderBody.append("\r\n");
                        bos.write(mBuilderBody.toString().getBytes("utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Types outside these four, such as Long or Double, leave value null and add
                    // no part.
                    String value = null;
                    if(rawValue instanceof String) {
                        value = (String) rawValue;
                    } else if(rawValue instanceof Float) {
                        value = ((Float) rawValue).toString();
                    } else if(rawValue instanceof Boolean) {
                        value = ((Boolean) rawValue).toString();
                    } else if(rawValue instanceof Integer) {
                        value = ((Integer) rawValue).toString();
                    }
                    if(value != null) {
                        mBuilder.append("--").append(sinaWeiboRequestStringBoundary).append("\r\n");
                        mBuilder.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
                        try {
                            // The value is URL-encoded inside the part, so "a b" is sent as "a+b".
                            String encodeString = URLEncoder.encode(value, "utf-8");
                            mBuilder.append(encodeString).append("\r\n");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            mBuilder.append(value).append("\r\n");
                        }
                        try {
                            bos.write(mBuilder.toString().getBytes("utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The closing delimiter ends the body, after the last part.
            byte[] end = ("--" + sinaWeiboRequestStringBoundary + "--\r\n").getBytes(Charset.forName("utf-8"));
            bos.write(end, 0, end.length);
            // Fixed pair read by doInBackground: index 0 is the Boolean flag, index 1 the body
            // bytes; the casts there depend on this order.
            ArrayList<Object> body = new ArrayList<Object>(2);
            body.add(true);
            body.add(bos.toByteArray());
            return body;
        }
        
        public byte[] bitmapToBytes(Bitmap bm) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes a single code, so only the first value is checked.
            if(values[0] == CODE_JSONERROR) {
                mDelegate.failedWithError();
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A null result means failure was already reported through onProgressUpdate.
            if(result != null) {
                mDelegate.didFinishLoadingWithResult(result);
            }
        }
    }

}
