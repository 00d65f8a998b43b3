package com.bravavo.mercury.events;

/**
 * Event with no data: the search screen is to show its search engine tab.
 */
public class SelectSearchEngineTabEvent {
}
