/*
 * Stateless helpers for null and positive-value checks, trimming, regex matching, collecting
 * validation messages, and converting between strings and Date, java.sql.Time and Timestamp. The
 * conversions catch every exception and return null instead of throwing. Each call builds its own
 * SimpleDateFormat, so no formatter instance is shared between calls or threads. The logger is
 * registered under the ExtractionDAOImpl class name, so the output from toTime appears under that
 * logger.
 */
package mx.es.archetype.batch.utils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import mx.es.archetype.batch.dao.impl.ExtractionDAOImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class Utilities {

	/** The logger. */
	private static final Logger log = LogManager.getLogger(ExtractionDAOImpl.class);

	/**
	 * Validate is not null.
	 *
	 * @param obj the obj
	 * @return true, if successful
	 */
	public boolean isNotNull(final Object obj) {
		return obj != null;
	}

	/**
	 * Trim.
	 *
	 * @param obj the obj
	 * @return the string
	 */
	public String trim(final Object obj) {
		// Null maps to "" so callers such as validateRegex never pass null onward.
		return obj != null ? obj.toString().trim() : "";
	}

	/**
	 * To time.
	 *
	 * @param hora the hora
	 * @param formato the formato
	 * @return the time
	 */
	public Time toTime(String hora, String formato) {
		log.info("Convirtiendo hora: {}, con formato: {}", hora, formato);
		SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat(formato);
		try {
			// For a pattern with only time fields, SimpleDateFormat fills in the epoch date, so
			// the Time carries the time of day on that date in the default zone.
			return new Time(HOUR_FORMAT.parse(hora).getTime());
		} catch (Exception e) {
			log.error(e.toString());
			return null;
		}

	}


	/**
	 * To date.
	 *
	 * @param fecha the fecha
	 * @param formato the formato
	 * @return the date
	 */
	public Date toDate(String fecha, String formato) {

		SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(formato);

		try {
			// A null fecha or text not matching formato both end in the catch and return null.
			return DATE_FORMAT.parse(fecha);
		} catch (Exception e) {
			return null;
		}

	}
	
	public Date addDay(Date fecha) {
//		sumo 1 dia 
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(fecha);
	    
	    // Adds one calendar day in the default time zone, rolling over month and year ends, e.g.
	    // the last day of December becomes the first of January.
	    calendar.add(Calendar.DAY_OF_YEAR, 1);
	    
	    return calendar.getTime();
	}
	
	/**
	 * To date string.
	 *
	 * @param fecha the fecha
	 * @param formato the formato
	 * @return the string
	 */
	public String toDateString(Date fecha, String formato) {

		SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(formato);

		try {
			return DATE_FORMAT.format(fecha);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * To timestamp.
	 *
	 * @param fecha the fecha
	 * @param formato the formato
	 * @return the timestamp
	 */
	public Timestamp toTimestamp(String fecha, String formato) {

		try {

			// Input must be in yyyy-MM-dd HH:mm:ss.SSS form. Formatting with formato and parsing
			// back drops any field formato lacks. For example, formato "yyyy-MM-dd" turns
			// 13:45:10.250 on a day into midnight of that day.
			SimpleDateFormat origenFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			SimpleDateFormat destineFormat = new SimpleDateFormat(formato);
			Date d = origenFormat.parse(fecha);
			String finalDate = destineFormat.format(d);
			return new Timestamp(destineFormat.parse(finalDate).getTime());

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Validate is greater than zero.
	 *
	 * @param acquiring the integer
	 * @return true, if successful
	 */
	public boolean isGreaterThanZero(final Integer acquiring) {
		return acquiring != null && acquiring > 0;
	}

	/**
	 * Validate is greater than zero.
	 *
	 * @param acquiring the long
	 * @return true, if successful
	 */
	public boolean isGreaterThanZero(final Long acquiring) {
		return acquiring != null && acquiring > 0;
	}

	/**
	 * Validate regex.
	 *
	 * @param string the string
	 * @param regex  the regex
	 * @return true, if the string matches
	 */
	public boolean validateRegex(final String string, final String regex) {
		// Both sides are trimmed and null becomes "", and Pattern.matches requires the whole
		// string to match.
		return Pattern.matches(trim(regex), trim(string));
	}

	/**
	 * Check condition.
	 *
	 * @param condition the condition
	 * @param message   the message
	 * @param messages  the messages
	 */
	public void checkCondition(final boolean condition, final String message, final List<String> messages) {

		// A null list or message makes the call a no-op; otherwise the message is added only when
		// the condition is false.
		if (messages == null || message == null) {
			return;
		}

		if (!condition) {
			messages.add(message);
		}

	}

}
