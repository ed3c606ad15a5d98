// Stand-in for the ksoap2 library, written for this project: a small working SOAP 1.1 client
// that offers only the members the app calls. Not the original ksoap2 code.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with an ordered list of named properties. As a request it is the operation
 * element (one child element per property); as a reply it is the response element, whose
 * properties are its child elements: text children are Strings, children with element
 * children are nested SoapObjects, and empty children are empty SoapObjects that print as
 * "anyType{}".
 */
public class SoapObject {

    /** Name given to objects parsed from a reply below the response element (no type info). */
    static final String ANY_TYPE = "anyType";

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds a property; a null value is sent as an xsi:nil element, others as their toString(). */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /** Adds the property's current name and value. */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        return addProperty(propertyInfo.name, propertyInfo.value);
    }

    /** Value of the property at index (0 = first child); IndexOutOfBoundsException if absent. */
    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /** Text like "name{prop=value; prop2=value2; }"; an empty parsed element gives "anyType{}". */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder().append(name).append('{');
        for (int i = 0; i < propertyNames.size(); i++) {
            b.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return b.append('}').toString();
    }
}
