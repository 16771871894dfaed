/*
 * Reflection helpers. One loads a class by name and calls its static no-argument getInstance to
 * obtain an instance. The other finds a method by name on a platform object and invokes it. Both
 * catch reflection failures, log them and print the stack trace, then return null instead of
 * throwing.
 */
package com.mellerel.framework.util;

import com.mellerel.framework.platform.MelleRelPlatformTemplate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassUtil {
	private static String sLogTag = ClassUtil.class.getSimpleName();
	
	/**
	 * Returns null for a null or empty name, or when lookup or invocation fails. Otherwise it
	 * returns whatever getInstance returns.
	 */
	public static Object getInstance(String classname) {
		Object object = null;
		Class clazz = null;
		try {
			MelleRelLog.d(sLogTag, "classname = " + classname);
			if(classname != null && !classname.equals("")) {
				clazz = Class.forName(classname);
				// A null parameter-type array selects the public, zero-argument getInstance. The
				// Class passed as receiver is ignored when that method is static.
				Method method = clazz.getMethod("getInstance", null);
				object = method.invoke(clazz, null);
			}
		} catch (ClassNotFoundException e) {
			MelleRelLog.d(sLogTag, classname + " ClassNotFoundException,ignore it,catched");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			MelleRelLog.d(sLogTag, classname + ".getInstance() MethodNotFoundException,ignore it,catched");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			MelleRelLog.d(sLogTag, classname + " IllegalArgumentException,ignore it,catched");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			MelleRelLog.d(sLogTag, classname + " IllegalAccessException,ignore it,catched");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			MelleRelLog.d(sLogTag, classname + " InvocationTargetException,ignore it,catched");
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Only methods declared by the object's own runtime class are searched, not inherited ones.
	 * The first one returned with a matching name is invoked with params, so overloads are not
	 * told apart by argument types. The result is null for a void method, a failed call or an
	 * unknown name.
	 */
	public static Object callFunction(MelleRelPlatformTemplate object,
			String functionName, Object... params) {
		Object retObject = null;
		Method[] methods = object.getClass().getDeclaredMethods();
		boolean flag = false;
		for(int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if(method.getName().equals(functionName)) {
				flag = true;
				if(method != null) {
					try {
						retObject = method.invoke(object, params);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						break;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						break;
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						break;
					}
				}
				// The search stops after the first name match, whether or not the call succeeded.
				break;
			}
		}
		// Logged only when no declared method had that name; invocation failures are only printed.
		if(!flag) {
			MelleRelLog.e("callFunction", "unknow functionName = " + functionName);			
		}
		return retObject;
	}
}
