/* Small replacement for ksoap2 (SoapPrimitive), written for this app's callers. */
package org.ksoap2.serialization;

/** A result element's text; toString() gives it. */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
