// Stand-in for the ksoap2 library, written for this project: a small working SOAP 1.1 client
// that offers only the members the app calls. Not the original ksoap2 code.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes a SoapObject as a SOAP 1.1 request and reads the reply into {@link #bodyIn}.
 *
 * <p>Request: {@code <soap:Envelope><soap:Body><Operation xmlns="ns"><Param>text</Param>...}.
 * With {@link #dotNet} the parameter elements are in the operation's namespace (what ASP.NET
 * services expect); without it they are unqualified. Values are written as their toString()
 * text, XML-escaped, without xsi:type; null values as {@code <Param xsi:nil="true" />}.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /** When true, parameter elements are written in the operation's namespace. */
    public boolean dotNet;

    private Object bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Sets the request object (a SoapObject) that the next call sends. */
    public void setOutputSoapObject(Object soapObject) {
        this.bodyOut = soapObject;
    }

    @Override
    public byte[] createRequest() throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("no SoapObject set with setOutputSoapObject");
        }
        SoapObject op = (SoapObject) bodyOut;
        boolean hasNs = op.namespace != null && !op.namespace.isEmpty();
        StringBuilder x = new StringBuilder(256);
        x.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        x.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS)
                .append("\" xmlns:xsi=\"").append(XSI_NS)
                .append("\" xmlns:xsd=\"").append(XSD_NS).append("\">");
        x.append("<soap:Body>");
        String opTag;
        if (dotNet || !hasNs) {
            opTag = op.name;
            x.append('<').append(opTag);
            if (hasNs) {
                x.append(" xmlns=\"").append(escape(op.namespace, true)).append('"');
            }
        } else {
            opTag = "n0:" + op.name;
            x.append('<').append(opTag)
                    .append(" xmlns:n0=\"").append(escape(op.namespace, true)).append('"');
        }
        x.append('>');
        for (int i = 0; i < op.propertyNames.size(); i++) {
            String name = op.propertyNames.get(i);
            Object value = op.propertyValues.get(i);
            if (value == null) {
                x.append('<').append(name).append(" xsi:nil=\"true\" />");
            } else {
                x.append('<').append(name).append('>')
                        .append(escape(value.toString(), false))
                        .append("</").append(name).append('>');
            }
        }
        x.append("</").append(opTag).append('>');
        x.append("</soap:Body></soap:Envelope>");
        return x.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object parseResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception | AbstractMethodError ignored) {
                // not supported by every parser; external entities are also blocked below
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setEntityResolver((publicId, systemId) -> new InputSource(new ByteArrayInputStream(new byte[0])));
            b.setErrorHandler(new DefaultHandler()); // no stderr output; fatal errors throw
            doc = b.parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("reply is not well-formed XML: " + e.getMessage(), e);
        }
        Element env = doc.getDocumentElement();
        if (env == null || !ENV_NS.equals(env.getNamespaceURI()) || !"Envelope".equals(env.getLocalName())) {
            throw new IOException("reply is not a SOAP 1.1 envelope");
        }
        Element body = null;
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ENV_NS.equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName())) {
                body = (Element) n;
                break;
            }
        }
        if (body == null) {
            throw new IOException("SOAP reply has no Body");
        }
        Element content = firstChildElement(body);
        if (content == null) {
            throw new IOException("SOAP reply has an empty Body");
        }
        if (ENV_NS.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
            return new SoapFault(childText(content, "faultcode"), childText(content, "faultstring"));
        }
        return readObject(content, content.getLocalName());
    }

    /** Builds a SoapObject whose properties are the child elements of e, in order. */
    private static SoapObject readObject(Element e, String name) {
        SoapObject o = new SoapObject(e.getNamespaceURI(), name);
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                o.addProperty(c.getLocalName(), readValue(c));
            }
        }
        return o;
    }

    /** Text of a leaf element, a nested SoapObject, an empty "anyType{}" object, or null for nil. */
    private static Object readValue(Element c) {
        if (firstChildElement(c) != null) {
            return readObject(c, SoapObject.ANY_TYPE);
        }
        String nil = c.getAttributeNS(XSI_NS, "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        String text = c.getTextContent();
        if (text == null || text.isEmpty()) {
            return new SoapObject(c.getNamespaceURI(), SoapObject.ANY_TYPE);
        }
        return text;
    }

    private static Element firstChildElement(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return null;
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '\r': b.append("&#13;"); break;
                case '"':
                    b.append(attribute ? "&quot;" : "\"");
                    break;
                default: b.append(ch);
            }
        }
        return b.toString();
    }
}
