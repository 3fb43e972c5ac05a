/* Small replacement for ksoap2 (HttpTransportSE), written for this app's callers. */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/** POSTs the envelope as SOAP 1.1; an HTTP error status or a soap:Fault throws. */
public class HttpTransportSE {

    private static final int TIMEOUT = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            int code = c.getResponseCode();
            Element response = null;
            try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Document doc = f.newDocumentBuilder().parse(in);
                response = firstChild(child(doc.getDocumentElement(), "Body"), null);
            } catch (Exception e) {
                if (code < 400) {
                    throw new IOException("bad SOAP response from " + url, e);
                }
            }
            if (response != null && "Fault".equals(localName(response))) {
                // A fault throws here from call(), whereas ksoap2 stores it in bodyIn and throws
                // it from getResponse().
                throw new SoapFault(text(child(response, "faultcode")), text(child(response, "faultstring")));
            }
            if (code >= 400 || response == null) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            Element result = firstChild(response, "Result");
            if (result == null) {
                result = firstChild(response, null);
            }
            // The element's whole text content becomes one SoapPrimitive even when it has child
            // elements, where ksoap2 would give a SoapObject. For a response holding Status and
            // then GetUserResult, the child whose name ends in Result is chosen over the first
            // one.
            envelope.bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
        } finally {
            c.disconnect();
        }
    }

    private static String localName(Node n) {
        String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    /** First element child whose local name ends with suffix (any, if null). */
    private static Element firstChild(Element parent, String suffix) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (suffix == null || localName(n).endsWith(suffix))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        Element e = firstChild(parent, name);
        return e != null && localName(e).equals(name) ? e : null;
    }

    private static String text(Element e) {
        return e == null ? "" : e.getTextContent();
    }
}
