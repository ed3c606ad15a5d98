// Stand-in for the ksoap2 library, written for this project: a small working SOAP 1.1 client
// that offers only the members the app calls. Not the original ksoap2 code.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * A SOAP envelope: the request body goes out, {@link #bodyIn} holds what came back.
 * Only SOAP 1.1 ({@link #VER11}) is supported.
 */
public abstract class SoapEnvelope {

    /** Version code for SOAP 1.1, the only version this client speaks. */
    public static final int VER11 = 110;

    /**
     * Body of the last reply: the response element as a SoapObject, or a {@link SoapFault}
     * when the server answered with a fault. Null before a call and after a failed one.
     */
    public Object bodyIn;

    protected SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 (VER11 = 110) is supported, got " + version);
        }
    }

    /** Builds the complete request document (UTF-8). Called by the transport, not by the app. */
    public abstract byte[] createRequest() throws IOException;

    /**
     * Parses a reply document and returns the new value for {@link #bodyIn}: the response
     * element or a {@link SoapFault}. Throws IOException if the reply is not a SOAP envelope.
     * Called by the transport, not by the app.
     */
    public abstract Object parseResponse(InputStream in) throws IOException;
}
