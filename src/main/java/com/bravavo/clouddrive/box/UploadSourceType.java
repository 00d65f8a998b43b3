/*
 * Tells FileUpload whether to build its body from a remote URL or from a local file.
 */
package com.bravavo.clouddrive.box;

enum UploadSourceType {
    URL, FILE
}
