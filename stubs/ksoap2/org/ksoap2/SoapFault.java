// Stand-in for the ksoap2 library, written for this project: a small working SOAP 1.1 client
// that offers only the members the app calls. Not the original ksoap2 code.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault received from the server. HttpTransportSE.call stores it in
 * SoapEnvelope.bodyIn (it does not throw it), so the app's cast of bodyIn to SoapObject fails
 * and its "bodyIn instanceof SoapFault" branch runs.
 */
public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    private final String faultcode;
    private final String faultstring;

    /** Used by the envelope parser. */
    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
