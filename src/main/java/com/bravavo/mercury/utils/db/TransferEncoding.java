/*
 * Transfer encodings that parseEncoding recognises; Null stands for any other value.
 */
package com.bravavo.mercury.utils.db;

enum TransferEncoding {
    Null,
    Base64,
    QuotedPrintable
}
