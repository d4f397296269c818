/*
 * Keeps one class loader per driver jar, shared process-wide through a static table keyed by the
 * jar's canonical path; new loaders are created as child-first loaders inside a privileged block.
 */
package ZalraTro;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Hashtable;

public class DriverClassLoader extends URLClassLoader {
  private static Hashtable loaders = new Hashtable();

  public DriverClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  public static DriverClassLoader forPath(String jarPath) throws Exception {
    String key = Utils.toCacheKey(Utils.canonicalPath(jarPath));
    DriverClassLoader loader = null;

    // Lookup, creation and URL registration all happen under one lock on the table, so concurrent
    // calls for the same jar get the same loader.
    synchronized(loaders) {
      File jar = new File(jarPath);
      URL url = jar.toURL();
      if (loaders.containsKey(key)) {
        loader = (DriverClassLoader)loaders.get(key);
      } else {
        loader = create(new URL[]{url}, Thread.currentThread().getContextClassLoader());
        loaders.put(key, loader);
      }

      // This also runs for a freshly created loader; the duplicate check in addURL makes that call
      // a no-op.
      loader.addURL(url);
    }
    return loader;
  }

  @Override
  public void addURL(URL url) {
    if (!Arrays.asList(getURLs()).contains(url)) {
      super.addURL(url);
    }
  }

  public static DriverClassLoader create(final URL[] urls, final ClassLoader parent) {
    return (DriverClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
      public DriverClassLoader createLoader() {
        return new ChildFirstClassLoader(urls, parent);
      }

      @Override
      public Object run() {
        return this.createLoader();
      }
    });
  }

}
