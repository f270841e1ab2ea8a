/*
 * Loads user module descriptions from the asset skynet/user/usermodule_config.xml and serves them
 * by module id or as a list. The constructor does all the work: it builds a Parser, whose own
 * constructor runs a SAX parse over the asset. For each userModule element, startElement builds a
 * UserModule and stores it in two places: a SparseArray keyed by moduleId and a list in document
 * order. mContext must be assigned before the Parser is created, because the Parser reads the
 * assets through it. Lookups afterwards only read those two collections, and any parse or
 * validation failure surfaces as a RuntimeException thrown from the constructor.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dornero.android.user.bean.UserModule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * AssetsUserModuleProvider实现<br/>
 */
class AssetsUserModuleProviderImpl implements UserModuleProvider {

	private Context mContext;

	private Parser mParser;

	public AssetsUserModuleProviderImpl(Context cxt) {
		mContext = cxt;
		mParser = new Parser();
	}

	public UserModule getModule(int moduleId) {
		// Returns null when no module with that id was parsed; with a duplicate id the later
		// element replaces the earlier one here, while the list keeps both.
		return mParser.getMethodMap().get(moduleId);
	}

	public List<UserModule> getAllModules() {
		// Returns the parser's own list object, in XML order, not a copy.
		return mParser.getAllMethods();
	}

	/**
	 * Parser<br/>
	 */
	private class Parser extends DefaultHandler {
		// 以id为key的map
		private SparseArray<UserModule> mMethodsMap = new SparseArray<UserModule>();

		private List<UserModule> mMethodsCollection = new ArrayList<UserModule>();

		Parser() {
			try {
				AssetManager am = mContext.getAssets();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(am.open("skynet/user/usermodule_config.xml"), this);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a missing asset or a rethrown validation error, becomes
				// an unchecked exception, so constructing the provider fails.
				throw new RuntimeException("usermodule_config.xml can not be parsed");
			}
		}

		/**
		 * 文档visit开始
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (qName.equals("userModule")) {
				UserModule entry = new UserModule();
				// moduleId is required; parseInt throws NumberFormatException when it is absent or
				// non-numeric, which aborts the whole parse.
				entry.moduleId = Integer.parseInt(attributes.getValue("moduleId"));
				entry.description = attributes.getValue("description");
				//判断是否需要初始化
				String needUserLoginStr = attributes.getValue("init");
				// Only "true" in any letter case or "1" sets init; any other value, or no
				// attribute, leaves it false.
				if ("true".equalsIgnoreCase(needUserLoginStr) || "1".equals(needUserLoginStr)) {
					entry.init = true;
				}
				String value = attributes.getValue("flag");
				try {
					// The flag is read as hex after dropping its first two characters, e.g. "0x1F"
					// gives 31; a missing, too short or non-hex value is rethrown with the module
					// id.
					entry.flag = Integer.parseInt(value.substring(2), 16);
				} catch (Exception e) {
					throw new RuntimeException("no flag or invalid flag for module " +entry.moduleId);
				}
				entry.className = attributes.getValue("className");
				if (TextUtils.isEmpty(entry.className)) {
					throw new RuntimeException("no className  for module " +entry.moduleId);
				}
				// snsType is optional and stays 0 when absent or empty, but a non-numeric value is
				// an error.
				String snsTypeStr = attributes.getValue("snsType");
				if (!TextUtils.isEmpty(snsTypeStr)) {
					try {
						entry.snsType = Integer.parseInt(snsTypeStr);
					} catch (Exception e) {
						throw new RuntimeException(" invalid snsType for module " +entry.moduleId);
					}
				}
				entry.version = attributes.getValue("version");
				entry.resourcePath = attributes.getValue("resourcePath");
				entry.iconNormal = attributes.getValue("iconNormal");
				entry.iconOnClick = attributes.getValue("iconOnClick");
				mMethodsMap.put(entry.moduleId, entry);
				mMethodsCollection.add(entry);

			}

		}

		public SparseArray<UserModule> getMethodMap() {
			return mMethodsMap;
		}

		public List<UserModule> getAllMethods() {
			return mMethodsCollection;
		}

	}

}
