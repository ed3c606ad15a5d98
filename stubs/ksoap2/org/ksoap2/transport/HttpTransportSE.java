// Stand-in for the ksoap2 library, written for this project: a small working SOAP 1.1 client
// that offers only the members the app calls. Not the original ksoap2 code.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/** Sends a SOAP 1.1 envelope to a URL with an HTTP POST and reads the reply. */
public class HttpTransportSE {

    /** Connect and read timeout in milliseconds. */
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * POSTs the envelope's request with Content-Type "text/xml; charset=utf-8" and
     * SOAPAction: "soapAction", then sets envelope.bodyIn to the response element (a
     * SoapObject) or, for a SOAP Fault (HTTP 200 or 500), to a SoapFault without throwing it.
     * Throws IOException (e.g. SocketTimeoutException) on network errors, on an HTTP error
     * status without a fault, or on a reply that is not a SOAP envelope; bodyIn is then null.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        envelope.bodyIn = null;
        byte[] request = envelope.createRequest();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setUseCaches(false);
        c.setDoOutput(true);
        c.setDoInput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
        c.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = c.getOutputStream()) {
            out.write(request);
        }
        int status = c.getResponseCode();
        boolean ok = status >= 200 && status < 300;
        InputStream in = ok ? c.getInputStream() : c.getErrorStream();
        byte[] reply = in == null ? new byte[0] : readAll(in);
        if (ok) {
            envelope.bodyIn = envelope.parseResponse(new ByteArrayInputStream(reply));
            return;
        }
        Object parsed = null;
        if (reply.length > 0) {
            try {
                parsed = envelope.parseResponse(new ByteArrayInputStream(reply));
            } catch (IOException notSoap) {
                // fall through to the HTTP status error
            }
        }
        if (parsed instanceof SoapFault) {
            envelope.bodyIn = parsed;
            return;
        }
        throw new IOException("HTTP request failed, HTTP status: " + status);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        }
    }
}
