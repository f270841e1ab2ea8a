package com.s1.lib.plugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.utils.LogUtil;

/**
 * Finds plugins by name. The names and their classes are listed in the asset
 * skynet/plugin_config.properties (name=fully.qualified.Class); each plugin is the instance its
 * class's static getInstance() returns. A listed class that is not in the build is skipped, and
 * findPlugin returns null for its name. onInitialize runs once per plugin, on the first
 * loadAllPlugins or findPlugin.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    static final String CONFIG_FILE = "skynet/plugin_config.properties";

    private static PluginManager sInstance;

    private Context mContext;
    private LinkedHashMap<String, String> mClassNames;
    private final LinkedHashMap<String, Plugin> mPlugins = new LinkedHashMap<String, Plugin>();
    private final ArrayList<Plugin> mInitialized = new ArrayList<Plugin>();

    private PluginManager() {
    }

    /** The one manager; the first non-null context given is kept as its application context. */
    public static synchronized PluginManager getDefault(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        if (context != null && sInstance.mContext == null) {
            sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SkynetCache.get(sInstance.mContext);
        }
        return sInstance;
    }

    private Context getContext() {
        return mContext != null ? mContext : SkynetCache.get().getApplicationContext();
    }

    private synchronized Map<String, String> getClassNames() {
        if (mClassNames == null) {
            LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        getContext().getAssets().open(CONFIG_FILE), "UTF-8"));
                try {
                    String line;
                    while ((line = r.readLine()) != null) {
                        line = line.trim();
                        int eq = line.indexOf('=');
                        if (eq > 0 && !line.startsWith("#")) {
                            names.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                        }
                    }
                } finally {
                    r.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "can not read " + CONFIG_FILE, e);
                return names;
            }
            mClassNames = names;
        }
        return mClassNames;
    }

    /** The plugin of that name, created through getInstance() but not initialized; null when absent. */
    public synchronized Plugin findPluginWithoutInit(String name) {
        Plugin plugin = mPlugins.get(name);
        if (plugin != null || !getClassNames().containsKey(name)) {
            return plugin;
        }
        String className = getClassNames().get(name);
        try {
            Class<?> cls = Class.forName(className);
            Method m = cls.getMethod("getInstance");
            plugin = (Plugin) m.invoke(null);
            mPlugins.put(name, plugin);
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "plugin " + name + " (" + className + ") is not in this build");
            getClassNames().remove(name);
        } catch (Exception e) {
            LogUtil.e(TAG, "plugin " + name + " (" + className + ") can not be created", e);
        } catch (LinkageError e) {
            LogUtil.e(TAG, "plugin " + name + " (" + className + ") can not be loaded", e);
        }
        return plugin;
    }

    /** The initialized plugin of that name; null when absent. */
    public Plugin findPlugin(String name) {
        Plugin plugin = findPluginWithoutInit(name);
        if (plugin != null) {
            initialize(plugin);
        }
        return plugin;
    }

    /** Runs onInitialize once; a plugin whose onInitialize failed is tried again next time. */
    private synchronized void initialize(Plugin plugin) {
        if (mInitialized.contains(plugin)) {
            return;
        }
        mInitialized.add(plugin);
        try {
            plugin.initialize(getContext());
        } catch (RuntimeException e) {
            mInitialized.remove(plugin);
            throw e;
        }
    }

    public boolean loadAllPlugins() {
        return loadAllPlugins(false);
    }

    /**
     * Creates and initializes every listed plugin that is not yet initialized; with reload the
     * initialized ones run onInitialize again. False when a plugin failed (see the log).
     */
    public boolean loadAllPlugins(boolean reload) {
        if (reload) {
            synchronized (this) {
                mInitialized.clear();
            }
        }
        boolean ok = true;
        for (String name : new ArrayList<String>(getClassNames().keySet())) {
            try {
                findPlugin(name);
            } catch (Exception e) {
                LogUtil.e(TAG, "plugin " + name + " failed to initialize", e);
                ok = false;
            }
        }
        return ok;
    }

    /** Every listed plugin of the given type, initialized. */
    public ArrayList<PluginInterface> findAllPlugins(Class<?> type) {
        ArrayList<PluginInterface> list = new ArrayList<PluginInterface>();
        for (String name : new ArrayList<String>(getClassNames().keySet())) {
            Plugin plugin = findPlugin(name);
            if (type.isInstance(plugin)) {
                list.add(plugin);
            }
        }
        return list;
    }

    /** Hands the intent to each loaded plugin with an onNewIntent(Intent) that the facade does not reach. */
    public void onNewIntent(Intent intent) {
        ArrayList<Plugin> plugins;
        synchronized (this) {
            plugins = new ArrayList<Plugin>(mInitialized);
        }
        for (Plugin plugin : plugins) {
            // Lifecycle plugins and "noUi" get the intent from the facade's own tasks.
            if (plugin instanceof OnLifeCycleListener || plugin instanceof UserLoginInterface) {
                continue;
            }
            try {
                plugin.getClass().getMethod("onNewIntent", Intent.class).invoke(plugin, intent);
            } catch (NoSuchMethodException e) {
                // this plugin takes no intents
            } catch (Exception e) {
                LogUtil.e(TAG, plugin.getClass().getSimpleName() + ".onNewIntent failed", e);
            }
        }
    }
}
