// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields with findViewById and wires @OnClick methods as click listeners.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	public static void inject(View view) {
		injectObject(view, new Finder(view, null));
	}

	public static void inject(Activity activity) {
		injectObject(activity, new Finder(null, activity));
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, new Finder(view, null));
	}

	private static void injectObject(Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View v = finder.findViewById(inject.value());
				if (v == null)
					continue;
				try {
					field.setAccessible(true);
					field.set(handler, v);
				} catch (Exception e) {
					Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName(), e);
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null)
					continue;
				method.setAccessible(true);
				ClickListener listener = new ClickListener(handler, method);
				for (int id : onClick.value()) {
					View v = finder.findViewById(id);
					if (v != null)
						v.setOnClickListener(listener);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return c == Object.class || name.startsWith("android.") || name.startsWith("java.")
				|| name.startsWith("javax.") || name.startsWith("com.android.");
	}

	private static class Finder {
		private final View view;
		private final Activity activity;

		Finder(View view, Activity activity) {
			this.view = view;
			this.activity = activity;
		}

		View findViewById(int id) {
			if (view != null)
				return view.findViewById(id);
			return activity.findViewById(id);
		}
	}

	private static class ClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				if (method.getParameterTypes().length == 0)
					method.invoke(handler);
				else
					method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				if (cause instanceof Error)
					throw (Error) cause;
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
