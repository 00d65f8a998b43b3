/*
 * SAX handler that turns each element named s into a CitySuggestion and appends it to a list the
 * caller owns, keeping only those for which isInvalid returns false.
 */
package com.bravavo.mercury.utils.filter;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * city suggestion xml parser
 *
 */
final class CitySuggestionXmlHandler extends DefaultHandler {
    /**
     * Filled in place as parsing runs and never cleared by the handler.
     */
    final ArrayList<CitySuggestion> citySuggestions;

    CitySuggestionXmlHandler(ArrayList<CitySuggestion> citySuggestions) {
        super();
        this.citySuggestions = citySuggestions;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Matches on the local name, ignoring case; attribute k becomes the name and a non-empty
        // attribute d the details, and isInvalid must run after both are read because it parses
        // the details to fill woeid and count.
        if ("s".equalsIgnoreCase(localName) && attributes != null) {
            CitySuggestion city = new CitySuggestion();
            for (int i = 0; i < attributes.getLength(); i++) {
                if ("k".equalsIgnoreCase(attributes.getLocalName(i))) {
                    city.name = attributes.getValue(i);
                } else if ("d".equalsIgnoreCase(attributes.getLocalName(i))) {
                    String details = attributes.getValue(i);
                    if (!TextUtils.isEmpty(details))
                        city.details = details;
                }
            }
            if (!city.isInvalid())
                citySuggestions.add(city);
        }
    }
}
