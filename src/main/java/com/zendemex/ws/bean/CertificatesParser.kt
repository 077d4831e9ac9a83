/*
 * A certificate's name and number, either possibly null, plus its image strings.
 */
package com.zendemex.ws.bean

data class CertificatesParser(val name: String?, val number: String?, val images: List<String>)
