// Stand-in for outside code that can't be had: replaces the query criteria of the application
// server's shared utility library (obvatia.util.SelectionCriteria). The original turned the
// conditions into a database query; here the in-memory store applies them to its objects with
// matches(...).
package obvatia.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public class SelectionCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;
	public static final int GREATER = 3;
	/** Greater or equal; for dates: on or after. */
	public static final int GREATER_OR_EQUAL = 4;
	public static final int LESS = 5;
	/** Less or equal; for dates: on or before. */
	public static final int LESS_OR_EQUAL = 6;
	/** SQL like: % any text, _ one character, case-insensitive. */
	public static final int LIKE = 7;

	/** The connector the portal passes; all conditions must hold. */
	public static final int AND = 9;

	private final List<Condition> conditions = new ArrayList<>();

	public void addCondition(String field, int operator, String value, int connector) {
		conditions.add(new Condition(field, operator, value, connector));
	}

	public void addCondition(String field, int operator, long value, int connector) {
		conditions.add(new Condition(field, operator, Long.valueOf(value), connector));
	}

	public void addCondition(String field, int operator, java.util.Date value, int connector) {
		conditions.add(new Condition(field, operator, value, connector));
	}

	/**
	 * True when every condition holds for the object whose field values fieldValue gives. A
	 * condition without a value (a null date, say) restricts nothing; a field without a value
	 * (null) fails every condition that has one.
	 */
	public boolean matches(Function<String, Object> fieldValue) {
		for (Condition condition : conditions) {
			if (!condition.matches(fieldValue.apply(condition.field))) {
				return false;
			}
		}
		return true;
	}

	public static class Condition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String field;
		private final int operator;
		private final Object value;
		private final int connector;

		public Condition(String field, int operator, Object value, int connector) {
			this.field = field;
			this.operator = operator;
			this.value = value;
			this.connector = connector;
		}

		public boolean matches(Object actual) {
			if (value == null) {
				return true;
			}
			if (actual == null) {
				return false;
			}
			if (operator == LIKE) {
				return likePattern(String.valueOf(value)).matcher(String.valueOf(actual)).matches();
			}
			int cmp = compare(actual, value);
			switch (operator) {
			case EQUAL:
				return cmp == 0;
			case NOT_EQUAL:
				return cmp != 0;
			case GREATER:
				return cmp > 0;
			case GREATER_OR_EQUAL:
				return cmp >= 0;
			case LESS:
				return cmp < 0;
			case LESS_OR_EQUAL:
				return cmp <= 0;
			default:
				throw new IllegalArgumentException("Unknown operator " + operator + " for " + field);
			}
		}

		@Override
		public String toString() {
			return field + " " + operator + " " + value;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object actual, Object expected) {
		Object a = normalize(actual);
		Object e = normalize(expected);
		// a date compared with a date and time, or with a yyyyMMdd long, is compared as a date
		if (a instanceof LocalDate || e instanceof LocalDate) {
			a = toDate(a);
			e = toDate(e);
		}
		if (a instanceof BigDecimal && e instanceof String) {
			e = toNumber((String) e);
		} else if (a instanceof String && e instanceof BigDecimal) {
			a = toNumber((String) a);
		}
		if (a != null && e != null && a.getClass() == e.getClass() && a instanceof Comparable) {
			return ((Comparable) a).compareTo(e);
		}
		return String.valueOf(normalize(actual)).compareTo(String.valueOf(normalize(expected)));
	}

	private static Object normalize(Object o) {
		if (o instanceof java.sql.Date) {
			return ((java.sql.Date) o).toLocalDate();
		}
		if (o instanceof Timestamp) {
			return ((Timestamp) o).toLocalDateTime();
		}
		if (o instanceof java.util.Date) {
			return LocalDateTime.ofInstant(((java.util.Date) o).toInstant(), ZoneId.systemDefault());
		}
		if (o instanceof Number) {
			return new BigDecimal(o.toString()).stripTrailingZeros();
		}
		if (o instanceof Character || o instanceof Enum) {
			return o.toString();
		}
		return o;
	}

	private static Object toDate(Object o) {
		if (o instanceof LocalDateTime) {
			return ((LocalDateTime) o).toLocalDate();
		}
		if (o instanceof BigDecimal) {
			LocalDate d = ABSDateUtils.toLocalDate(((BigDecimal) o).longValue());
			return d != null ? d : o;
		}
		if (o instanceof String) {
			try {
				return LocalDate.parse((String) o);
			} catch (RuntimeException ex) {
				return o;
			}
		}
		return o;
	}

	private static Object toNumber(String s) {
		try {
			return new BigDecimal(s.trim()).stripTrailingZeros();
		} catch (NumberFormatException ex) {
			return s;
		}
	}

	private static Pattern likePattern(String like) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : like.toCharArray()) {
			if (c == '%' || c == '_') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '%' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}
}
