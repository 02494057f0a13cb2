package com.renvoria.entity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Writes a Date as "yyyy-MM-dd HH:mm:ss" (see DateDeserializer for the way back).
 */
public class CustomDateSerializer extends JsonSerializer<Date> {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException, JsonProcessingException {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		jgen.writeString(new SimpleDateFormat(PATTERN).format(value));
	}
}
