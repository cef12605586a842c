package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;

import org.codehaus.stax2.ri.evt.StartElementEventImpl;

/** stax2's StartElementEventImpl, with its factory as create. */
public class StartElementImpl extends StartElementEventImpl {
    protected StartElementImpl(Location location, QName name, ArrayList<Attribute> attrs,
                               ArrayList<Namespace> nsDecls, NamespaceContext parentNsCtxt) {
        super(location, name, attrs, nsDecls, parentNsCtxt);
    }

    public static StartElement create(Location location, QName name, Iterator<?> attrs, Iterator<?> nsDecls,
                                      NamespaceContext parentNsCtxt) {
        return construct(location, name, attrs, nsDecls, parentNsCtxt);
    }
}
