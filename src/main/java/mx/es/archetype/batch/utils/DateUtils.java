/*
 * Static helpers that turn text into dates. stringToDate parses with the given pattern and throws
 * ParseException on text that does not fit it. convertStringToTimestamp parses with the given
 * pattern, or yyyy-MM-dd HH:mm:ss when none is given, and, like the conversions in Utilities,
 * logs the failure and returns null instead of throwing.
 */
package mx.es.archetype.batch.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils {

	private static final Logger log = LoggerFactory.getLogger(DateUtils.class);

	private static final String DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date stringToDate(String value, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(value);
	}

	public static Timestamp convertStringToTimestamp(String value) {
		return convertStringToTimestamp(value, DEFAULT_TIMESTAMP_FORMAT);
	}

	public static Timestamp convertStringToTimestamp(String value, String format) {
		try {
			return new Timestamp(stringToDate(value, format).getTime());
		} catch (ParseException e) {
			log.error("Formato de fecha incorrecto: {} - formato esperado: {}", value, format);
			return null;
		}
	}
}
