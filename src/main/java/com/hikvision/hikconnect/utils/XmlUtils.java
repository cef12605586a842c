package com.hikvision.hikconnect.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;

/** XML of the device commands sent through the transmission API: a bean's fields as child elements. */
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
}
