/*
 * Holds the content type, subtype, transfer encoding and charset of one MIME part, tied to the
 * MimeCodec that owns it.
 */
package com.bravavo.mercury.utils.db;

class MimePart {
    final MimeCodec owner;
    String type;
    String subtype;
    String encoding;
    String charset;

    MimePart(MimeCodec owner) {

         this.owner = owner;
    }
}
