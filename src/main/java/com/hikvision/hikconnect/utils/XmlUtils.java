package com.hikvision.hikconnect.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** XML of the device commands: a bean's fields as child elements, and single values read by element name. */
public final class XmlUtils {
    private static final XmlMapper MAPPER = XmlMapper.builder()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .build();

    public static String toXml(Object bean) throws IOException {
        return MAPPER.writeValueAsString(bean);
    }

    public static <T> T fromXml(String xml, Class<T> type) throws IOException {
        return MAPPER.readValue(xml, type);
    }

    /** The text of the first element named nodeName in any namespace, or null when absent or not XML. */
    public static String getNodeValue(String xml, String nodeName) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList nodes = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                    .getElementsByTagNameNS("*", nodeName);
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
        } catch (Exception e) {
            return null;
        }
    }
}
