/*
 * Builds StAX event objects for the standard XMLEventFactory API, stamping each with the Location
 * most recently given to setLocation. Every start-element overload turns its string or QName
 * arguments into a QName and funnels into newStartElement, and the string end-element overloads
 * route through the QName form of createEndElement. All text events are CharactersEventImpl.
 */
package org.codehaus.stax2.ri;

import com.ctc.wstx.compat.QNameCreator;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Comment;
import javax.xml.stream.events.DTD;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityDeclaration;
import javax.xml.stream.events.EntityReference;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.ProcessingInstruction;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;

import org.codehaus.stax2.ri.evt.EntityReferenceEventImpl;
import org.codehaus.stax2.ri.evt.NamespaceEventImpl;
import org.codehaus.stax2.ri.evt.ProcInstrEventImpl;
import org.codehaus.stax2.ri.evt.StartDocumentEventImpl;
import org.codehaus.stax2.ri.evt.StartElementEventImpl;
import org.codehaus.stax2.ri.evt.AttributeEventImpl;
import org.codehaus.stax2.ri.evt.CharactersEventImpl;
import org.codehaus.stax2.ri.evt.CommentEventImpl;
import org.codehaus.stax2.ri.evt.DTDEventImpl;
import org.codehaus.stax2.ri.evt.EndDocumentEventImpl;
import org.codehaus.stax2.ri.evt.EndElementEventImpl;

public abstract class Stax2EventFactoryImpl extends XMLEventFactory {
    /**
     * Read by every create method at the moment an event is built; it stays null until setLocation
     * is called, so events made before that get a null location.
     */
    public Location mLocation;

    /**
     * Single path for all start-element overloads; callers without attributes, namespaces or
     * context pass null for them.
     */
    public StartElement newStartElement(QName qName, Iterator it, Iterator it2, NamespaceContext namespaceContext) {
        return StartElementEventImpl.construct(this.mLocation, qName, it, it2, namespaceContext);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Attribute createAttribute(QName qName, String str) {
        return new AttributeEventImpl(this.mLocation, qName, str, true);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Characters createCData(String str) {
        return new CharactersEventImpl(this.mLocation, str, true);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Characters createCharacters(String str) {
        return new CharactersEventImpl(this.mLocation, str, false);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Comment createComment(String str) {
        return new CommentEventImpl(this.mLocation, str);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public DTD createDTD(String str) {
        // The text is the whole document type declaration.
        return new DTDEventImpl(this.mLocation, str);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public EndDocument createEndDocument() {
        return new EndDocumentEventImpl(this.mLocation);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public EndElement createEndElement(QName qName, Iterator it) {
        return new EndElementEventImpl(this.mLocation, qName, it);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public EntityReference createEntityReference(String str, EntityDeclaration entityDeclaration) {
        return new EntityReferenceEventImpl(this.mLocation, entityDeclaration);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Characters createIgnorableSpace(String str) {
        return CharactersEventImpl.createIgnorableWS(this.mLocation, str);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Namespace createNamespace(String str) {
        return NamespaceEventImpl.constructDefaultNamespace(this.mLocation, str);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public ProcessingInstruction createProcessingInstruction(String str, String str2) {
        return new ProcInstrEventImpl(this.mLocation, str, str2);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Characters createSpace(String str) {
        return CharactersEventImpl.createNonIgnorableWS(this.mLocation, str);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartDocument createStartDocument() {
        return new StartDocumentEventImpl(this.mLocation, null, null, false, false);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartElement createStartElement(String str, String str2, String str3) {
        return newStartElement(QNameCreator.create(str2, str3, str), null, null, null);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public void setLocation(Location location) {
        this.mLocation = location;
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Attribute createAttribute(String str, String str2) {
        return new AttributeEventImpl(this.mLocation, str, null, null, str2, true);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public EndElement createEndElement(String str, String str2, String str3) {
        return createEndElement(QNameCreator.create(str2, str3, str), null);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Attribute createAttribute(String str, String str2, String str3, String str4) {
        return new AttributeEventImpl(this.mLocation, str3, str2, str, str4, true);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public Namespace createNamespace(String str, String str2) {
        return NamespaceEventImpl.constructNamespace(this.mLocation, str, str2);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartDocument createStartDocument(String str) {
        return new StartDocumentEventImpl(this.mLocation, str, null, false, false);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartElement createStartElement(String str, String str2, String str3, Iterator it, Iterator it2) {
        return newStartElement(QNameCreator.create(str2, str3, str), it, it2, null);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public EndElement createEndElement(String str, String str2, String str3, Iterator it) {
        return createEndElement(QNameCreator.create(str2, str3, str), it);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartDocument createStartDocument(String str, String str2) {
        return new StartDocumentEventImpl(this.mLocation, str, str2, false, false);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartElement createStartElement(String str, String str2, String str3, Iterator it, Iterator it2, NamespaceContext namespaceContext) {
        return newStartElement(QNameCreator.create(str2, str3, str), it, it2, namespaceContext);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartDocument createStartDocument(String str, String str2, boolean z) {
        return new StartDocumentEventImpl(this.mLocation, str, str2, true, z);
    }

    @Override // javax.xml.stream.XMLEventFactory
    public StartElement createStartElement(QName qName, Iterator it, Iterator it2) {
        return newStartElement(qName, it, it2, null);
    }
}
