/*
 * One cooperating psychiatrist's name, company and mobile number, each of which may be null.
 */
package com.zendemex.ws.bean

data class TogetherPsychiatristsParser(val name: String?, val company: String?, val mobile: String?)
