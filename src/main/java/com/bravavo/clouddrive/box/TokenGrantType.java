/*
 * Selects which token request body TokenRequest.create builds: a code exchange or a refresh.
 */
package com.bravavo.clouddrive.box;

enum TokenGrantType {
    CODE, REFRESH_TOKEN
}
