package unnamed;

import javax.xml.stream.Location;
import javax.xml.stream.events.Namespace;

import org.codehaus.stax2.ri.evt.NamespaceEventImpl;

/** stax2's NamespaceEventImpl, with the default-namespace constructor public and its factory as create. */
public class NamespaceImpl extends NamespaceEventImpl {
    public NamespaceImpl(Location location, String namespaceURI) {
        super(location, namespaceURI);
    }

    public static Namespace create(Location location, String prefix, String namespaceURI) {
        return constructNamespace(location, prefix, namespaceURI);
    }
}
