package com.s1.lib.internal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.s1.lib.utils.LogUtil;

/**
 * A plugin's own resources, read from its assets folders: values files (<string name=..>,
 * <color name=..>) and image files looked up by file name. Register the folders and files, then
 * load().
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";
    private static final String[] IMAGE_ENDINGS = { "", ".png", ".9.png", ".jpg" };

    protected final Context mContext;
    private final ArrayList<String> mFolders = new ArrayList<String>();
    private final ArrayList<String[]> mValueFiles = new ArrayList<String[]>();
    private final HashMap<String, String> mStrings = new HashMap<String, String>();
    private final HashMap<String, String> mColors = new HashMap<String, String>();
    private final HashMap<String, Drawable> mDrawables = new HashMap<String, Drawable>();

    public ResourceManager(Context context) {
        mContext = context;
    }

    /** One values file of the given type ("string", "color") in dir. */
    public void addXml(String dir, String type, String file) {
        mValueFiles.add(new String[] { type, dir + "/" + file });
    }

    public void addValues(String dir, String type, String[] files) {
        for (String file : files) {
            addXml(dir, type, file);
        }
    }

    /** Image folders dir/sub, searched in the order they are added. */
    public void addFolders(String dir, String[] subs) {
        for (String sub : subs) {
            mFolders.add(dir + "/" + sub);
        }
    }

    public void load() {
        for (String[] f : mValueFiles) {
            readValues(f[0], f[1]);
        }
    }

    private void readValues(String type, String path) {
        try {
            InputStream in = mContext.getAssets().open(path);
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    if (ev != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = p.getName();
                    String name = p.getAttributeValue(null, "name");
                    if (name == null || !(tag.equals(type) || tag.equals("string") || tag.equals("color"))) {
                        continue;
                    }
                    String value = p.nextText();
                    (tag.equals("color") ? mColors : mStrings).put(name, value);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "can not read " + path, e);
        }
    }

    public String getString(String key) {
        return mStrings.get(key);
    }

    /** The colour of that name, 0 when there is none. */
    public int getColor(String key) {
        String c = mColors.get(key);
        try {
            return c == null ? 0 : Color.parseColor(c.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The image of that file name (the ending may be left out), null when no folder has it. */
    public synchronized Drawable getDrawable(String name) {
        Drawable d = mDrawables.get(name);
        if (d != null) {
            return d.getConstantState().newDrawable(mContext.getResources());
        }
        for (String folder : mFolders) {
            for (String ending : IMAGE_ENDINGS) {
                try {
                    InputStream in = mContext.getAssets().open(folder + "/" + name + ending);
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            d = new BitmapDrawable(mContext.getResources(), bitmap);
                            mDrawables.put(name, d);
                            return d.getConstantState().newDrawable(mContext.getResources());
                        }
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // not in this folder
                }
            }
        }
        LogUtil.w(TAG, "no image " + name);
        return null;
    }

    /** A value of the SDK's configuration (skynet/config.properties), "" when there is none. */
    public String getConfig(String key) {
        return ConfigLoader.getInstance(mContext).getConfig(key);
    }
}
