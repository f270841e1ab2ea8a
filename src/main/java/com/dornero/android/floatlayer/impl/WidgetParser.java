/*
 * Parses the asset skynet/floatlayer/widget_config.xml with SAX inside the constructor, this
 * handler receiving the events, and keeps a Widget built from the attributes of a widget element.
 * Read getWidget after construction; it stays null if the file has no widget element.
 */
package com.dornero.android.floatlayer.impl;

import android.content.Context;
import android.content.res.AssetManager;

import com.dornero.android.floatlayer.bean.Widget;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WidgetParser extends DefaultHandler {

	private Widget widget;

	public WidgetParser(Context mContext) {
		try {
			AssetManager am = mContext.getAssets();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(am.open("skynet/floatlayer/widget_config.xml"), this);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a number parse error raised in startElement, ends
			// construction with this exception.
			throw new RuntimeException("widget_config.xml can not be parsed");
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each widget element replaces the previous one, so with several only the last remains.
		if (qName.equals("widget")) {
			widget = new Widget();
			widget.setDesc(attributes.getValue("description"));
			// A missing delay, initX or initY throws NumberFormatException; parseBoolean gives
			// false for a missing or non-true value.
			widget.setDelay(Long.parseLong(attributes.getValue("delay")));
			widget.setMoveable(Boolean.parseBoolean(attributes
					.getValue("moveable")));
			widget.setVisibility(Boolean.parseBoolean(attributes
					.getValue("visibility")));
			widget.setInitX(Integer.parseInt(attributes.getValue("initX")));
			widget.setInitY(Integer.parseInt(attributes.getValue("initY")));
		}

	}

	public Widget getWidget() {
		return widget;
	}

	public void setWidget(Widget widget) {
		this.widget = widget;
	}

}
