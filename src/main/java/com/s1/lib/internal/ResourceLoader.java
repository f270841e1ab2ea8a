package com.s1.lib.internal;

import android.content.Context;

/**
 * The older name of ResourceManager, with its method names.
 */
public class ResourceLoader extends ResourceManager {
    private static ResourceLoader sDefault;

    public ResourceLoader(Context context) {
        super(context);
    }

    /** A loader with no folders, for the configuration. */
    public static synchronized ResourceLoader getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new ResourceLoader(context.getApplicationContext());
        }
        return sDefault;
    }

    public void addResourceDirs(String dir, String[] subs) {
        addFolders(dir, subs);
    }

    public void addValueFiles(String dir, String type, String[] files) {
        addValues(dir, type, files);
    }

    public void addResources(String dir, String type, String[] files) {
        addValues(dir, type, files);
    }
}
