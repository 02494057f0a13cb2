/*
 * Looks up an int constant by field name through reflection.
 */
package com.renvoria.main.utils;

import java.lang.reflect.Field;

public class ResourceMan
{
	public static int getResId(String variableName, Class<?> c)
	{
		try
		{
			Field idField = c.getDeclaredField(variableName);
			// For a static field the object argument is ignored. A missing, non-int or
			// inaccessible field yields -1.
			return idField.getInt(idField);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}
}
