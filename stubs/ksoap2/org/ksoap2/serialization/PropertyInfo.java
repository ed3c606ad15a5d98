// Stand-in for the ksoap2 library, written for this project: a small working SOAP 1.1 client
// that offers only the members the app calls. Not the original ksoap2 code.
package org.ksoap2.serialization;

/** A named request parameter, added to a request with SoapObject.addProperty(PropertyInfo). */
public class PropertyInfo {

    String name;
    Object value;
    /** Kept for completeness; the value is always sent as its text, without an xsi:type. */
    Object type;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
