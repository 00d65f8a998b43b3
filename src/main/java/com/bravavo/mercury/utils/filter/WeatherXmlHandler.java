/*
 * SAX handler that copies weather values from element attributes into the JSONObject that
 * WeatherFetcher.toWeatherJson later serializes: city from the location element, temp from the
 * condition element, and temp1, temp2, weather and code from forecast elements.
 */
package com.bravavo.mercury.utils.filter;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.bravavo.mercury.utils.DateUtils;

/**
 * weather xml parser
 *
 */
final class WeatherXmlHandler extends DefaultHandler {
    final JSONObject root;

    WeatherXmlHandler(JSONObject root) {
        super();
        this.root = root;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        try {
            // Elements are matched on their qualified name, prefix included, ignoring case.
            if ("yweather:location".equalsIgnoreCase(qName)) {
                if (attributes != null && attributes.getLength() > 0)
                    root.put("city", attributes.getValue("city"));
            } else if ("yweather:condition".equalsIgnoreCase(qName)) {
                if (attributes != null && attributes.getLength() > 0)
                    root.put("temp", attributes.getValue("temp") + "℃");
            } else if ("yweather:forecast".equalsIgnoreCase(qName)) {
                if (attributes != null && attributes.getLength() > 0) {
                    // Each forecast whose day passes DateUtils.isWeekdayName overwrites the values
                    // of an earlier one, so the last such forecast in the document wins.
                    if (DateUtils.isWeekdayName(attributes.getValue("day"))) {
                        root.put("temp1", attributes.getValue("high") + "℃");
                        root.put("temp2", attributes.getValue("low") + "℃");
                        root.put("weather", attributes.getValue("text"));
                        root.put("code", attributes.getValue("code"));
                    }
                }
            }
        } catch (Exception e) {
            // A failed put is logged per element so parsing carries on with later elements.
            e.printStackTrace();
        }
    }
}
