/*
 * Tiny JSON reader and writer for the stub content server (StubServer), so that the server needs
 * only the JDK. Objects read as LinkedHashMap, arrays as ArrayList, integers as Long, other numbers
 * as Double. The reader is lenient the way the app's posts need: raw tabs inside strings (the
 * phoneType of every post carries them) are kept as they are; a raw line break is refused.
 */
package com.calbedor.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	public static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.skipSpace();
		if (j.pos < j.text.length())
			throw j.error("trailing text");
		return v;
	}

	private RuntimeException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private Object value() {
		skipSpace();
		if (pos >= text.length())
			throw error("end of text");
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (text.charAt(pos) == '}') {
				pos++;
				return m;
			}
			while (true) {
				skipSpace();
				String k = string();
				skipSpace();
				expect(':');
				m.put(k, value());
				skipSpace();
				if (text.charAt(pos++) == '}')
					return m;
				if (text.charAt(pos - 1) != ',')
					throw error("',' or '}' expected");
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (text.charAt(pos) == ']') {
				pos++;
				return l;
			}
			while (true) {
				l.add(value());
				skipSpace();
				if (text.charAt(pos++) == ']')
					return l;
				if (text.charAt(pos - 1) != ',')
					throw error("',' or ']' expected");
			}
		}
		if (c == '"')
			return string();
		if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		// Any run of sign, digit, dot and exponent characters is taken, so +5, 01 or 1., which RFC
		// 8259 rejects, still parse; malformed runs throw NumberFormatException, not error().
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		String num = text.substring(start, pos);
		if (num.length() == 0)
			throw error("value expected");
		if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0)
			return Long.valueOf(num);
		return Double.valueOf(num);
	}

	private void expect(char c) {
		if (pos >= text.length() || text.charAt(pos) != c)
			throw error("'" + c + "' expected");
		pos++;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (pos >= text.length())
				throw error("unterminated string");
			char c = text.charAt(pos++);
			if (c == '"')
				return b.toString();
			// Other raw control characters below U+0020 are kept as well, though RFC 8259 requires
			// every one of them to be escaped.
			if (c == '\n' || c == '\r')
				throw error("raw line break in string");
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				b.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			// An escape that RFC 8259 does not define, such as backslash-x, yields the bare
			// character instead of failing.
			default: b.append(e);
			}
		}
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			Iterator<?> it = ((Map<?, ?>) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			List<?> l = (List<?>) v;
			for (int i = 0; i < l.size(); i++) {
				if (i > 0)
					b.append(',');
				write(b, l.get(i));
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String text) {
		b.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else if (c == '\t')
				b.append("\\t");
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
