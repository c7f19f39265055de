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

	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.p < j.s.length())
			throw j.error("trailing text");
		return v;
	}

	private RuntimeException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + p);
	}

	private void ws() {
		while (p < s.length() && Character.isWhitespace(s.charAt(p)))
			p++;
	}

	private Object value() {
		ws();
		if (p >= s.length())
			throw error("end of text");
		char c = s.charAt(p);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			p++;
			ws();
			if (s.charAt(p) == '}') {
				p++;
				return m;
			}
			while (true) {
				ws();
				String k = string();
				ws();
				expect(':');
				m.put(k, value());
				ws();
				if (s.charAt(p++) == '}')
					return m;
				if (s.charAt(p - 1) != ',')
					throw error("',' or '}' expected");
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p++;
			ws();
			if (s.charAt(p) == ']') {
				p++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				if (s.charAt(p++) == ']')
					return l;
				if (s.charAt(p - 1) != ',')
					throw error("',' or ']' expected");
			}
		}
		if (c == '"')
			return string();
		if (s.startsWith("true", p)) {
			p += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", p)) {
			p += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", p)) {
			p += 4;
			return null;
		}
		int start = p;
		while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0)
			p++;
		String num = s.substring(start, p);
		if (num.length() == 0)
			throw error("value expected");
		if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0)
			return Long.valueOf(num);
		return Double.valueOf(num);
	}

	private void expect(char c) {
		if (p >= s.length() || s.charAt(p) != c)
			throw error("'" + c + "' expected");
		p++;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (p >= s.length())
				throw error("unterminated string");
			char c = s.charAt(p++);
			if (c == '"')
				return b.toString();
			if (c == '\n' || c == '\r')
				throw error("raw line break in string");
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(p++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				b.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
				p += 4;
				break;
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

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
