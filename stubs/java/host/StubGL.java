// Stand-in for the device's OpenGL ES 1.1 context, for running the engine off a device.
// It draws nothing: every call answers 0, false or null, except the glGen* calls, which fill in
// unique ids.
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public final class StubGL {
	private StubGL() {}

	/**
	 * A new GL stand-in; it also implements GL11ExtensionPack.
	 */
	public static GL11 create() {
		return (GL11) Proxy.newProxyInstance(StubGL.class.getClassLoader(),
				new Class<?>[] { GL11.class, GL11ExtensionPack.class }, new Handler());
	}

	private static class Handler implements InvocationHandler {
		private int lastId = 0;

		public synchronized Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("hashCode") && args == null) {
				return System.identityHashCode(proxy);
			}
			if (name.equals("equals") && args != null && args.length == 1) {
				return proxy == args[0];
			}
			if (name.equals("toString") && args == null) {
				return "StubGL@" + Integer.toHexString(System.identityHashCode(proxy));
			}
			// glGenTextures(int n, int[] ids, int offset) and the like.
			if (name.startsWith("glGen") && args != null && args.length == 3 && args[1] instanceof int[]) {
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					// Ids run on across all glGen* kinds; GL keeps a separate namespace per kind.
					ids[(Integer) args[2] + i] = ++lastId;
				}
				return null;
			}
			Class<?> type = method.getReturnType();
			if (type == boolean.class) return false;
			if (type == int.class) return 0;
			return null;
		}
	}
}
