/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: reads a plugin's strings and images from the app's assets, laid out as
 * <dir>/<type>/<file>: strings from Android-style values xml files, drawables from image files.
 */
package com.privebex.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.privebex.lib.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceLoader {
	private final Context context;
	private final List<String> stringFiles = new ArrayList<String>();
	private final HashMap<String, String> drawableFiles = new HashMap<String, String>();
	private final HashMap<String, String> strings = new HashMap<String, String>();

	public ResourceLoader(Context context) {
		this.context = context;
	}

	public void addSource(String dir, String type, String[] files) {
		addResourceFiles(dir, type, files);
	}

	public void addResourceFiles(String dir, String type, String[] files) {
		for (String file : files) {
			String path = dir + "/" + type + "/" + file;
			if ("string".equals(type)) {
				stringFiles.add(path);
			} else {
				drawableFiles.put(file, path);
			}
		}
	}

	public void addResourceDir(String dir, String[] types) {
		for (String type : types) {
			try {
				String[] files = context.getAssets().list(dir + "/" + type);
				if (files != null) {
					addResourceFiles(dir, type, files);
				}
			} catch (IOException e) {
				LogUtil.error("ResourceLoader", "no " + dir + "/" + type);
			}
		}
	}

	public void load() {
		for (String path : stringFiles) {
			try {
				InputStream in = context.getAssets().open(path);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
						String name = parser.getAttributeValue(null, "name");
						strings.put(name, parser.nextText());
					}
				}
				in.close();
			} catch (Exception e) {
				LogUtil.error("ResourceLoader", "can not read " + path + ": " + e);
			}
		}
	}

	public String getString(String name) {
		return strings.get(name);
	}

	/** Null when the image is not among the assets. */
	public Drawable getDrawable(String name) {
		String path = drawableFiles.get(name);
		if (path == null) {
			return null;
		}
		try {
			InputStream in = context.getAssets().open(path);
			Drawable d = Drawable.createFromStream(in, name);
			in.close();
			return d;
		} catch (IOException e) {
			return null;
		}
	}
}
