// Stand-in for the remote portal's web services: one handler answers one method or path.
package portal;

@FunctionalInterface
public interface Handler {
    /** Returns the answer: for SOAP and form posts the JSON text put inside the XML reply, else the raw body. */
    String handle(Req r) throws Exception;
}
