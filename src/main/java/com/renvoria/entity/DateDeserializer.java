/*
 * Turns a JSON value into a Date: integer tokens are read as milliseconds, blank text gives null,
 * and other text is tried against each pattern in PATTERNS in order. The first pattern that parses
 * wins; if none does, a JsonParseException points at the parser's current location.
 */
package com.renvoria.entity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Reads a Date written as "yyyy-MM-dd HH:mm:ss" (CustomDateSerializer), as "yyyy-MM-dd" or as
 * milliseconds since 1970. A blank string gives null.
 */
public class DateDeserializer extends JsonDeserializer<Date> {

	/**
	 * Order matters: parse(String) need not consume the whole text, so the date-only pattern would
	 * also accept a full timestamp and drop its time; trying the full pattern first keeps the
	 * time.
	 */
	private static final String[] PATTERNS = { CustomDateSerializer.PATTERN, "yyyy-MM-dd" };

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
			return new Date(jp.getLongValue());
		}
		String text = jp.getText();
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		text = text.trim();
		for (String pattern : PATTERNS) {
			try {
				// A new formatter per attempt, since SimpleDateFormat instances are not safe to
				// share between threads.
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them into the next year.
				format.setLenient(false);
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new JsonParseException("Not a date: \"" + text + "\"", jp.getCurrentLocation());
	}
}
