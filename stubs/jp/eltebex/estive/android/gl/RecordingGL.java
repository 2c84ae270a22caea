/*
 * Stand-in for OpenGL ES 1 (GL10, GL11 and GL11Ext), which needs a device's GL driver: a plain GL that
 * records each call with its arguments, hands out texture names from glGenTextures and answers no error.
 * It draws nothing; what the engine asked it to draw stays readable in calls.
 */
package jp.eltebex.estive.android.gl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class RecordingGL {

	/** One GL call: the method's name and its arguments (arrays copied as they were passed). */
	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		public int arg(int index) {
			return ((Number) args[index]).intValue();
		}
	}

	/** The calls since the last clear, in order. */
	public final List<Call> calls = new ArrayList<Call>();

	/** The GL to hand to the renderer: a GL10 that is also a GL11 and a GL11Ext. */
	public final GL10 gl;

	private int lastTextureName;

	public RecordingGL() {
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.invoke(this, args);
					}
					return call(method, args == null ? new Object[0] : args);
				});
	}

	private Object call(Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = ++lastTextureName;
			}
		}
		Object[] copy = args.clone();
		for (int i = 0; i < copy.length; i++) {
			if (copy[i] instanceof int[]) {
				copy[i] = ((int[]) copy[i]).clone();
			}
		}
		calls.add(new Call(method.getName(), copy));
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		return type == int.class ? GL10.GL_NO_ERROR : null;
	}
}
