/* Small replacement for ksoap2 (SoapSerializationEnvelope), written for this app's callers. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Every caller sets it: the request is always written the .NET way, in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first child of the response element (a SoapPrimitive), or null when there is none. */
    public Object getResponse() throws SoapFault {
        return bodyIn;
    }

    /** The request body as SOAP 1.1 XML. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body>");
        String method = escape(request.getName());
        sb.append('<').append(method).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (Object[] p : request.properties) {
            String name = escape(String.valueOf(p[0]));
            if (p[1] == null) {
                sb.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                sb.append('<').append(name).append('>').append(escape(p[1].toString())).append("</").append(name).append('>');
            }
        }
        return sb.append("</").append(method).append("></v:Body></v:Envelope>").toString();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
