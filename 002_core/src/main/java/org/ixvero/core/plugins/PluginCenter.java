/*
 * Keeps two static registries and sends IData to them: IPlugin objects keyed by MIME type, and
 * IUserDataPlugin objects keyed by type. Plugins are registered directly through addPlugin or
 * found by addJarPlugins. That method adds a jar to a growing chain of class loaders, then has
 * addJarResourcesPlugins create each class in the jar and register those that implement either
 * interface. Registering a second plugin under an existing key replaces the first.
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
     * Each addJarPlugins call replaces this with a child loader, so classes from every jar added
     * earlier stay reachable through parent delegation.
     */
    public static URLClassLoader urlClassLoader = new URLClassLoader(new URL[] {},
        PluginCenter.class.getClassLoader());
    private static Hashtable<String, IPlugin> pluginsCache =
        new Hashtable<String, IPlugin>();
    private static Hashtable<String, IUserDataPlugin> userDataPluginsCache =
        new Hashtable<String, IUserDataPlugin>();

    /**
     * Transforms data according to the plugin associated with the Mime type if
     * found. Otherwise, it returns the same object received.
     */
    public static Object transformData(IData data, String mimeType) {
        return pluginsCache.get(mimeType) == null ? data : pluginsCache.get(
            mimeType).transformData(data);
    }

    public static IUserData getUserData(IData data) {
        // Looks the plugin up by the data's type; if none is registered, the result is null.
        return userDataPluginsCache.get(data.getDataType()) == null ? null :
            userDataPluginsCache.get(data.getDataType()).getUserData(data);
    }

    public static void addPlugin(IPlugin plugin) {
        pluginsCache.put(plugin.getMimeType(), plugin);
    }

    public static void addPlugin(IUserDataPlugin plugin) {
        userDataPluginsCache.put(plugin.getType(), plugin);
    }

    public static void addJarPlugins(File jar) {
        try {
            URL url = jar.toURI().toURL();
            // Modificar el ClassLoader
            URL[] oldURLs = urlClassLoader.getURLs();
            URL[] newURLs = null;
            boolean found = false;
            for(int i = 0; i < oldURLs.length; i++) {
                if(oldURLs[i].toExternalForm().equals(url.toExternalForm())) {
                    found = true;
                    newURLs = oldURLs;
                    break;
                }
            }
            // If the jar is already listed, the list stays unchanged, but a new child loader is
            // still created.
            if(!found) {
                newURLs = new URL[oldURLs.length + 1];
                System.arraycopy(oldURLs, 0, newURLs, 0, oldURLs.length);
                newURLs[oldURLs.length] = url;
            }
            urlClassLoader = URLClassLoader.newInstance(newURLs, urlClassLoader);
            // Extraer los plugins
            addJarResourcesPlugins(new URL("jar:" + jar.toURI().toURL().
                toExternalForm() + "!/"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void addJarResourcesPlugins(URL
                                                 jarUrl) throws IOException, MalformedURLException {
        JarURLConnection jarConnection = (JarURLConnection)jarUrl.
            openConnection();
        JarEntry entry = null;
        Object obj = null;
        String name = null;
        for(Enumeration entries = jarConnection.getJarFile().entries();
            entries.hasMoreElements(); ) {
            entry = (JarEntry)entries.nextElement();
            if(entry.isDirectory())
                continue;
            try {
                // Turns an entry path into a class name by replacing slashes with dots and cutting
                // off the last six characters, the length of ".class".
                name = entry.getName().replaceAll("/", ".");
                name = name.substring(0, name.length() - ".class".length());
                // Each class is built through its no-argument constructor. Entries that are not
                // loadable classes, or whose loading or construction throws an exception or
                // LinkageError, are skipped silently.
                obj = urlClassLoader.loadClass(name).newInstance();
                if(obj instanceof IPlugin)
                    addPlugin((IPlugin)obj);
                else if(obj instanceof IUserDataPlugin)
                    addPlugin((IUserDataPlugin)obj);
            } catch(Exception | LinkageError e) {}            
        }
    }
}
