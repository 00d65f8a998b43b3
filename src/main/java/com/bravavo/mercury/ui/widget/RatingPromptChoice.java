/*
 * Three choices a rating prompt offers: reviews, feedback, or cancel.
 */
package com.bravavo.mercury.ui.widget;

public enum RatingPromptChoice {
    REVIEWS,
    FEEDBACK,
    CANCEL
}
