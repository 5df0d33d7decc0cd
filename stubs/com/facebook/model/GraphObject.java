package com.facebook.model;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for com.facebook.model.GraphObject of the Facebook SDK 3 (not served here): a graph
 * object backed by a JSON object. Typed views (GraphUser, OpenGraphAction) read and write the same
 * JSON object: getFirstName() reads "first_name".
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);

	final class Factory {

		private Factory() {
		}

		public static GraphObject create(JSONObject json) {
			return create(json, GraphObject.class);
		}

		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			return create(new JSONObject(), graphObjectClass);
		}

		public static <T extends GraphObject> T create(final JSONObject json, Class<T> graphObjectClass) {
			InvocationHandler handler = new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					String name = method.getName();
					int count = args == null ? 0 : args.length;
					if (method.getDeclaringClass() == Object.class) {
						if (name.equals("equals"))
							return proxy == args[0];
						if (name.equals("hashCode"))
							return System.identityHashCode(proxy);
						return json.toString();
					}
					if (name.equals("getInnerJSONObject"))
						return json;
					if (name.equals("getProperty"))
						return json.opt((String) args[0]);
					if (name.startsWith("get") && count == 0)
						return json.opt(propertyName(name));
					// Setters and every other call throw here, unlike the SDK, whose proxy writes
					// setX(value) into the JSON object.
					throw new UnsupportedOperationException(name);
				}
			};
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(), new Class<?>[] { graphObjectClass }, handler));
		}

		private static String propertyName(String accessor) {
			// getFirstName -> first_name
			return accessor.substring(3).replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
		}
	}
}
