/*
 * Loads classes from its own URLs before asking the parent, so its classes win over same-named
 * ones the parent can see.
 */
package ZalraTro;

import java.net.URL;

final class ChildFirstClassLoader extends DriverClassLoader
{
	ChildFirstClassLoader(URL[] classpath, ClassLoader parent)
	{
		super(classpath, parent);
	}

	@Override
	public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
		{
			int i = name.lastIndexOf('.');
			if (i != -1)
			{
				sm.checkPackageAccess(name.substring(0, i));
			}
		}

		// The per-name lock keeps two threads from finding and defining the same class at once.
		synchronized (getClassLoadingLock(name))
		{
			Class<?> c = findLoadedClass(name);
			if (c == null)
			{
				try
				{
					// check this loader's own classpath first
					c = findClass(name);
				}
				catch (ClassNotFoundException e)
				{
				}
			}
			// A local miss, seen as the swallowed ClassNotFoundException, falls back to the
			// inherited loadClass.
			if (c == null)
			{
				c = super.loadClass(name, resolve);
			}

			return c;
		}
	}
}
