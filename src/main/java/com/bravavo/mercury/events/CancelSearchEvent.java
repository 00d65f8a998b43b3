package com.bravavo.mercury.events;

/**
 * Event with no data: the search screen is to close without a result.
 */
public class CancelSearchEvent {
}
