/*
 * Keeps two static plugin registries and fills them directly or by scanning a jar file. One
 * registry is keyed by MIME type and transforms data; the other is keyed by data type and extracts
 * user data. addJarPlugins adds the jar to a chained class loader, then passes a jar: URL to
 * addJarResourcesPlugins. That method creates an instance of each loadable class in the jar and
 * registers the ones implementing IPlugin or IUserDataPlugin. When no plugin matches, the lookups
 * return the input unchanged or null.
 */
package org.ixvero.core.plugins;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;

import org.ixvero.core.common.IData;
import org.ixvero.core.userdata.IUserData;

public abstract class PluginCenter {
	
	/**
	 * Every addJarPlugins call replaces this with a new child loader whose parent is the previous
	 * one, so classes from earlier jars stay reachable through the parent chain.
	 */
	public static URLClassLoader urlClassLoader = new URLClassLoader(new URL[] {}, PluginCenter.class.getClassLoader());
	
	private static Hashtable<String, IPlugin> pluginsCache = new Hashtable<>();
	private static Hashtable<String, IUserDataPlugin> userDataPluginsCache = new Hashtable<>();
	
	
	
	public static Object transformData(IData data, String mimeType) {
		// With no plugin registered for mimeType, the same data object is returned untransformed.
		return (pluginsCache.get(mimeType) == null)?data:pluginsCache.get(mimeType).transformData(data);
	}
	
	
	public static IUserData getUserData(IData data ) {
		// A null result means no user-data plugin is registered for this data's type.
		return (userDataPluginsCache.get( data.getDataType() ) == null )
				? null
				: userDataPluginsCache.get(data.getDataType()).getUserData( data );
	}
	
	
	/**
	 * A later plugin reporting the same MIME type replaces the earlier one; the same holds per
	 * type in the user-data registry.
	 */
	public static void addPlugin(IPlugin plugin) {
		pluginsCache.put(plugin.getMimeType(), plugin);
	}
	
	
	public static void addPlugin(IUserDataPlugin plugin) {
		userDataPluginsCache.put( plugin.getType() , plugin );
	}
	
	
	public static void addJarPlugins(File jar) {
		try {
			URL url = jar.toURI().toURL();
			URL[] oldURLs = urlClassLoader.getURLs();
			URL[] newURLs = null;
			boolean found = false;
			
			// Comparing external forms keeps a jar from being listed twice; when found, the
			// current URL array is reused unchanged.
			for (int i=0; i<oldURLs.length; i++)
				if (oldURLs[i].toExternalForm().equals(url.toExternalForm())) {
					found = true;
					newURLs = oldURLs;
					break;
				}
			
			if (!found) {
				newURLs = new URL[oldURLs.length + 1];
				System.arraycopy(oldURLs, 0, newURLs, 0, oldURLs.length);
				newURLs[oldURLs.length] = url;
			}
			
			urlClassLoader = URLClassLoader.newInstance(newURLs, urlClassLoader);
			
			addJarResourcesPlugins( new URL("jar:" 
					+ jar.toURI().toURL().toExternalForm() + "!/" ) 
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void addJarResourcesPlugins( URL jarUrl ) 
			throws IOException, MalformedURLException {
		
		JarURLConnection jarConnection = (JarURLConnection) jarUrl.openConnection();
		JarEntry entry = null;
		Object obj = null;
		String name = null;
		
		Enumeration entries = jarConnection.getJarFile().entries();
		
		while ( entries.hasMoreElements() ) {
			entry = (JarEntry) entries.nextElement();
			
			if (entry.isDirectory()) { continue; }
			
			try {
				name = entry.getName().replaceAll("/", ".");
				// Each non-directory entry loses its last six characters, so org/x/Foo.class
				// becomes org.x.Foo; other entries give names that fail to load and land in the
				// catch.
				name = name.substring( 0, name.length() - ".class".length() );
				// Requires an accessible no-argument constructor.
				obj = urlClassLoader.loadClass( name ).newInstance();

				// IPlugin is tested first, so a class implementing both interfaces is registered
				// only as an IPlugin; objects implementing neither are discarded.
				if ( obj instanceof IPlugin ) {
					addPlugin( (IPlugin) obj );
				} else if ( obj instanceof IUserDataPlugin ) {
					addPlugin( (IUserDataPlugin) obj );
				}
			} catch (Exception | LinkageError e) { /* entries that are not instantiable classes are skipped */ }
		}
	}
	
	
}
