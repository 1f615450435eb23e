package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A plain stand-in for the game's server: writes one reply in the wire format described at the top
 * of jallano.Parser (repeated: int eventId, tagged value).
 */
public class Reply {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	/** An object the client builds with one of its constructors and then a list of method calls. */
	public static class Obj {
		final String cls;
		final Object[] ctor;
		final List<Object[]> calls = new ArrayList<>();

		public Obj(String cls, Object... ctor) {
			this.cls = cls;
			this.ctor = ctor;
		}

		/** name, then the arguments */
		public Obj call(String name, Object... args) {
			calls.add(new Object[] { name, args });
			return this;
		}
	}

	/** A typed array: type is the client's element class name, or "int" / "[I". */
	public static class Arr {
		final String type;
		final Object[] items;

		public Arr(String type, Object... items) {
			this.type = type;
			this.items = items;
		}
	}

	/** A util.HashList on the client (insertion ordered). */
	public static class Keyed extends LinkedHashMap<String, Object> {
	}

	/** A coordinate the client multiplies by its zoom. */
	public static class Zoomed {
		final int value;

		public Zoomed(int value) {
			this.value = value;
		}
	}

	/** GameLogic.actionName[index] on the client. */
	public static class Action {
		final int index;

		public Action(int index) {
			this.index = index;
		}
	}

	public Reply ev(int id, Object value) {
		try {
			out.writeInt(id);
			value(value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	public byte[] toBytes() {
		return bytes.toByteArray();
	}

	private void str(String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	private void value(Object v) throws IOException {
		if (v == null) {
			out.writeByte(0);
		} else if (v instanceof String) {
			out.writeByte(1);
			str((String) v);
		} else if (v instanceof Integer) {
			out.writeByte(2);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte(3);
			out.writeLong((Long) v);
		} else if (v instanceof Boolean) {
			out.writeByte(4);
			out.writeByte((Boolean) v ? 1 : 0);
		} else if (v instanceof Float) {
			out.writeByte(5);
			out.writeFloat((Float) v);
		} else if (v instanceof byte[]) {
			out.writeByte(6);
			out.writeInt(((byte[]) v).length);
			out.write((byte[]) v);
		} else if (v instanceof String[]) {
			value(new Arr("java.lang.String", (Object[]) v));
		} else if (v instanceof int[]) {
			int[] a = (int[]) v;
			Object[] items = new Object[a.length];
			for (int i = 0; i < a.length; i++) {
				items[i] = a[i];
			}
			value(new Arr("int", items));
		} else if (v instanceof int[][]) {
			value(new Arr("[I", (Object[]) v));
		} else if (v instanceof Arr) {
			out.writeByte(7);
			str(((Arr) v).type);
			out.writeInt(((Arr) v).items.length);
			for (Object o : ((Arr) v).items) {
				value(o);
			}
		} else if (v instanceof List) {
			out.writeByte(8);
			out.writeInt(((List<?>) v).size());
			for (Object o : (List<?>) v) {
				value(o);
			}
		} else if (v instanceof Map) {
			out.writeByte(v instanceof Keyed ? 9 : 10);
			out.writeInt(((Map<?, ?>) v).size());
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				str((String) e.getKey());
				value(e.getValue());
			}
		} else if (v instanceof Obj) {
			Obj o = (Obj) v;
			out.writeByte(11);
			str(o.cls);
			args(o.ctor);
			out.writeInt(o.calls.size());
			for (Object[] c : o.calls) {
				str((String) c[0]);
				args((Object[]) c[1]);
			}
		} else if (v instanceof Zoomed) {
			out.writeByte(12);
			out.writeInt(((Zoomed) v).value);
		} else if (v instanceof Action) {
			out.writeByte(13);
			out.writeInt(((Action) v).index);
		} else {
			throw new IllegalArgumentException("cannot send " + v.getClass());
		}
	}

	private void args(Object[] a) throws IOException {
		out.writeInt(a.length);
		for (Object o : a) {
			value(o);
		}
	}

	/** a java.util.Vector on the client */
	public static Vector<Object> vec(Object... items) {
		Vector<Object> v = new Vector<>();
		for (Object o : items) {
			v.add(o);
		}
		return v;
	}

	/** a java.util.Hashtable on the client */
	public static Hashtable<String, Object> table() {
		return new Hashtable<>();
	}
}
