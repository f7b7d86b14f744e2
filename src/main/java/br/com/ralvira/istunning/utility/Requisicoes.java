/*
 * Sends HTTP requests to a web service with Apache HttpClient and wraps each outcome in a
 * TransactionTransport. A caller either sets URL, method and parameters through the constructor
 * and then calls request(), or passes them to the synchronized request overload, which stores them
 * in the same fields. Both then branch to a form-encoded POST or a query-string GET. Status 200
 * gives code 3 with the body, other statuses code 2 with the body, and an exception caught in
 * either path code 1. MultiPartRequest stands apart: it uploads a byte array with text fields and
 * turns failures into ServerNotAvailable.
 */
package br.com.ralvira.istunning.utility;

import android.net.Uri;
import android.util.Log;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.TransactionTransport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Requisicoes {

    /**
     * Only POST is tested against the method field, so GET, MULTIPART or any other int takes the
     * GET path.
     */
    public static final int POST = 0, GET = 1, MULTIPART = 2;
    private final String TAG = Requisicoes.class.getName();
    /**
     * Content type for every text part of a multipart upload, so parameter values go out as UTF-8
     * plain text.
     */
    private final ContentType utf8 = ContentType.create("text/plain", MIME.UTF8_CHARSET);
    /**
     * The three-argument request overwrites these settings, so a later request() call repeats
     * whatever that call last stored.
     */
    private String urlWebService;
    private HttpClient client;
    private Map<String, String> params;
    private int method;
    /**
     * Outcome of the latest call, shared by all methods of an instance and reset to null at the
     * start of each one.
     */
    private TransactionTransport result;

    /**
     * Leaves URL and params null and method at 0, which equals POST.
     */
    public Requisicoes() {
    }

    public Requisicoes(String urlWebService,
                       int method,
                       Map<String, String> params) {

        this.urlWebService = urlWebService;
        this.params = params;
        this.method = method;
    }

    /**
     * Synchronized on the instance so two callers of this overload cannot interleave the settings
     * they store; the URL and params are logged only when IStunning.DEBUG is set.
     */
    public synchronized TransactionTransport request(String urlWebService,
                                        int method,
                                        Map<String, String> params) throws ServerNotAvailable {

        this.urlWebService = urlWebService;
        this.params = params;
        this.method = method;

        if (IStunning.DEBUG) {
        	Log.i(TAG, "URL Webservice: " + urlWebService);
            Log.i(TAG, "Params: " + params);
        }

        return method == POST ? requestPost() : requestGet();
    }

    /**
     * Not synchronized and logs nothing, unlike the overload above.
     */
    public TransactionTransport request() throws ServerNotAvailable {
        return method == POST ? requestPost() : requestGet();
    }

    /**
     * Posts params as a UTF-8 form body through a new client on each call; for example {a=1, b=x
     * y} is sent as a=1&b=x+y. Because the loop is inside the try, a null params map ends as code
     * 1.
     */
    private TransactionTransport requestPost() throws ServerNotAvailable {

        client  = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlWebService);

        result = null;

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<>();

            for (Map.Entry<String, String> entry : this.params.entrySet()) {

                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (statusCode == 200) {
                result = new TransactionTransport(3, responseString);
            } else {
                result = new TransactionTransport(2, responseString);
            }

            if (IStunning.DEBUG) {
                Log.i(TAG, "Post response: " + statusCode + " - " + responseString);
            }

        } catch (Exception e) {

            if (IStunning.DEBUG) {
                Log.e(TAG, "Exception");
                e.printStackTrace();
            }

            result = new TransactionTransport(1);
        }

        return result;
    }

    /**
     * Appends each param as an encoded query parameter, so a base URL with {id=5} gains ?id=5.
     * This runs before the try, so a null params map or unparsable URL throws out of the method
     * instead of becoming code 1.
     */
    private TransactionTransport requestGet() throws ServerNotAvailable {

        client  = new DefaultHttpClient();
        result = null;

        Uri.Builder b = Uri.parse(urlWebService).buildUpon();

        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            b.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        String url = b.build().toString();

        HttpGet httpGet = new HttpGet(url);

        try {

            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (statusCode == 200) {
                result = new TransactionTransport(3, responseString);
            } else {
                result = new TransactionTransport(2, responseString);
            }

            if (IStunning.DEBUG) {
                Log.i(TAG, "Post response: " + statusCode + " - " + responseString);
            }

        } catch (Exception e) {

            if (IStunning.DEBUG) {
                Log.e(TAG, "Exception");
                e.printStackTrace();
            }

            result = new TransactionTransport(1);
        }

        return result;
    }

    /**
     * Uses a local client and ignores the URL, method and params fields. The image goes in a part
     * named Filedata with file name img. A 200 reply gives code 3 with no body; any other status
     * reads the body into code 2.
     */
    public TransactionTransport MultiPartRequest(String url, byte[] img, Map<String, String> params) throws ServerNotAvailable {

        String responseString = "";
        result = null;

        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            ByteArrayBody image = new ByteArrayBody(img, "img");
            builder.addPart("Filedata", image);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addTextBody(entry.getKey(), entry.getValue(), utf8);
            }

            HttpEntity entity = builder.build();

            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            StatusLine statusLine = response.getStatusLine();

            if (statusLine.getStatusCode() == 200) {
                result = new TransactionTransport(3);
            } else {

                BufferedReader reader;
                String output;
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // Lines are joined with no separator, so a body of two lines a and b becomes ab.
                while ((output = reader.readLine()) != null) {

                    responseString += output;

                    if (IStunning.DEBUG) {
                        Log.i(Requisicoes.class.getName(), output);
                    }
                }

                result = new TransactionTransport(2, responseString);
            }

        } catch (Exception e) {

            if (IStunning.DEBUG) {
                e.printStackTrace();
            }

            throw new ServerNotAvailable();
        }

        return result;
    }
}
